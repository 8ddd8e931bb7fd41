/*
 * Checked IOException subtype with the four usual constructors, so callers can catch it apart from
 * other I/O failures.
 */
package com.lansavia.exception;

import java.io.IOException;

public class NoSpaceException extends IOException {
    private static final long serialVersionUID = 1L;

    public NoSpaceException() {}
    public NoSpaceException(String message) { super(message); }
    public NoSpaceException(String message, Throwable t) { super(message, t); }
    public NoSpaceException(Throwable t) { super(t); }
}
