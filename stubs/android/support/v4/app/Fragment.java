// Stand-in for the old support library's Fragment (not served): ARouter's fragment navigation checks for it; no screen of the app is one.
package android.support.v4.app;

import android.os.Bundle;

public class Fragment {
    private Bundle mArguments;

    public void setArguments(Bundle args) {
        mArguments = args;
    }
}
