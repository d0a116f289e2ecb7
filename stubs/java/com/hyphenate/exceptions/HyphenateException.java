// Stand-in for the Hyphenate IM SDK (com.hyphenate.exceptions): an IM call that failed.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    public HyphenateException(String message) {
        super(message);
    }
}
