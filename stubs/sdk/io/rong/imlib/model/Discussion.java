// Replacement of RongCloud's Discussion: an ad-hoc group chat kept by the IM server.
package io.rong.imlib.model;

public class Discussion {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
