package com.mitara.giant.commonsdk.utils;

/**
 * The result of one PermissionHelper check (permission granted, Bluetooth on, GPS on).
 */
public interface RequestCallback {
    void onResult(boolean granted);
}
