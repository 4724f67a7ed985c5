// Stand-in for the Lelink SDK's bundled image loader (not served): the headless fragment that holds an activity's requests.
package com.hpplay.glide.manager;

import android.app.Fragment;

public class RequestManagerFragment extends Fragment {
}
