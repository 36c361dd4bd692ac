// Replacement of RongCloud's UriFragment: a kit fragment driven by a rong:// URI (set before or after its view exists).
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;

public abstract class UriFragment extends Fragment implements Handler.Callback {
    private Uri uri;

    public void setUri(Uri uri) {
        this.uri = uri;
        if (getView() != null) {
            initFragment(uri);
        }
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (uri != null) {
            initFragment(uri);
        }
    }

    /** Shows what the URI names; called once the view exists. */
    protected abstract void initFragment(Uri uri);
}
