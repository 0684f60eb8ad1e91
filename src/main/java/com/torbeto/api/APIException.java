/*
 * Checked exception carrying the server's error message, so callers must handle a failed answer.
 */
package com.torbeto.api;

/**
 * An answer of the server whose status is not 1; the message is the server's msg.
 */
public class APIException extends Exception {
    public APIException(int status, String msg) {
        super(msg);
    }
}
