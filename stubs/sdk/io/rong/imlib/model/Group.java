/* Stand-in for the IM SDK's group model. */
package io.rong.imlib.model;

import android.net.Uri;

public class Group {
    private final String name;

    public Group(String id, String name, Uri portraitUri) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
