package com.mitara.giant.account.app;

import com.ss.android.account.sec.IAccountSec;

/**
 * Security hook handed to the account SDK; the device-security SDK itself is set up in
 * AccountInitHelper.initSec.
 */
public class AccountSecImpl implements IAccountSec {
}
