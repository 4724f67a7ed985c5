// Stand-in for the MVP framework (not served): the logic of a screen.
package com.jess.arms.mvp;

public interface IPresenter {
    void onStart();

    void onDestroy();
}
