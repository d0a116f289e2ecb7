// Stand-in for the Hyphenate IM SDK (com.hyphenate.chat): a voice message's recording and length.
package com.hyphenate.chat;

import java.io.File;

public class EMVoiceMessageBody extends EMMessageBody {
    private final String localUrl;
    private final int length;

    public EMVoiceMessageBody(File localFile, int length) {
        this.localUrl = localFile.getPath();
        this.length = length;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    /** Length in seconds. */
    public int getLength() {
        return length;
    }

    @Override
    public String toString() {
        return "voice:" + localUrl + "," + length + "s";
    }
}
