/*
 * Declares an empty public class with no fields or methods.
 */
package com.hpplay.sdk.sink.http;

public class EmptyHolder {

}
