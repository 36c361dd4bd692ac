// Replacement of RongCloud's PhotoFragment: shows a picture with zoom (loaded by Picasso); a remote one is downloaded to the cache first and the file is reported.
package io.rong.imkit.tools;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.squareup.picasso.Picasso;

import uk.co.senab.photoview.PhotoView;

public class PhotoFragment extends Fragment {
    private ImageView image;

    public interface PhotoDownloadListener {
        void onDownloaded(Uri file);

        void onDownloadError();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        image = new PhotoView(getActivity());
        image.setBackgroundColor(0xFF000000);
        return image;
    }

    /** Shows uri (a local file or content URI at once, an http one once downloaded); the listener gets the local copy. */
    public void initPhoto(final Uri uri, Uri thumbUri, final PhotoDownloadListener listener) {
        String scheme = uri.getScheme();
        if (scheme == null || !scheme.startsWith("http")) {
            Picasso.with(getActivity()).load(uri).into(image);
            listener.onDownloaded(uri);
            return;
        }
        if (thumbUri != null && thumbUri.getScheme() != null && !thumbUri.getScheme().startsWith("http")) {
            Picasso.with(getActivity()).load(thumbUri).into(image);
        }
        final File file = new File(getActivity().getCacheDir(), "photo_" + Integer.toHexString(uri.toString().hashCode()) + ".jpg");
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!file.exists()) {
                        download(uri.toString(), file);
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                Picasso.with(getActivity()).load(file).into(image);
                            }
                            listener.onDownloaded(Uri.fromFile(file));
                        }
                    });
                } catch (IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadError();
                        }
                    });
                }
            }
        }, "photo-download").start();
    }

    private static void download(String url, File file) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        File part = new File(file.getPath() + ".part");
        try {
            InputStream in = c.getInputStream();
            OutputStream out = new FileOutputStream(part);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
            if (!part.renameTo(file)) {
                throw new IOException("cannot keep " + file);
            }
        } finally {
            c.disconnect();
            part.delete();
        }
    }
}
