// Stand-in for the account SDK (not served): security hook (no members are called).
package com.ss.android.account.sec;

public interface IAccountSec {
}
