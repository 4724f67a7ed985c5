// Stand-in for the app-update SDK (not served): an app-provided update dialog.
package com.ss.android.update;

public interface IUpdateMainDialog {
    void showMainDialog();

    boolean isShowMainDialog();

    void isAutoUpdate(boolean isAuto);
}
