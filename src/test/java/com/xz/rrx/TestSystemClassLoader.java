package com.xz.rrx;

/**
 * The test JVM's system class loader. It hides android.* from code that asks the system class
 * loader by name (RxJava's platform check): there the uninstrumented android-all would be found and
 * android.os.Build fail to initialize. Robolectric's sandbox loads Android's classes itself.
 */
public class TestSystemClassLoader extends ClassLoader {
    public TestSystemClassLoader(ClassLoader parent) {
        super(parent);
    }

    @Override
    public Class<?> loadClass(String name) throws ClassNotFoundException {
        if (name.startsWith("android.os.Build")) throw new ClassNotFoundException(name);
        return super.loadClass(name);
    }
}
