/*
 * Declares nothing beyond MultipleReverseControl; it is another name for the same per-client
 * contract.
 */
package com.ss.cast.sink.api.control;

public interface IMultipleReverseControl2 extends MultipleReverseControl {
}
