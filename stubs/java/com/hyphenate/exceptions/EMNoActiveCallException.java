// Stand-in for the Hyphenate IM SDK (com.hyphenate.exceptions): answering or ending with no call.
package com.hyphenate.exceptions;

public class EMNoActiveCallException extends HyphenateException {
    public EMNoActiveCallException(String message) {
        super(message);
    }
}
