// Stand-in for the MVP framework (not served): the data side of a screen.
package com.jess.arms.mvp;

public interface IModel {
    void onDestroy();
}
