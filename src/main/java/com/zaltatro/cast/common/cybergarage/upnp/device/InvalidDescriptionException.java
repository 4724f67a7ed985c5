/*
 * Checked exception carrying a message about a rejected description.
 */
package com.zaltatro.cast.common.cybergarage.upnp.device;

public class InvalidDescriptionException extends Exception {
    public InvalidDescriptionException(String message) {
        super(message);
    }
}
