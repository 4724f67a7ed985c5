// Stand-in for AndroidAutoSize (not served): a screen that keeps the system density.
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
