// Stand-in for the Hyphenate IM SDK (com.hyphenate.exceptions): a call placed while not logged in.
package com.hyphenate.exceptions;

public class EMServiceNotReadyException extends HyphenateException {
    public EMServiceNotReadyException(String message) {
        super(message);
    }
}
