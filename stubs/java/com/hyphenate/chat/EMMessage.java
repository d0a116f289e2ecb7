// Stand-in for the Hyphenate IM SDK (com.hyphenate.chat): one chat message, sent or received.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {
    public enum Type { TXT, IMAGE, VIDEO, VOICE }

    public enum Direct { SEND, RECEIVE }

    private final String msgId = UUID.randomUUID().toString();
    private final Type type;
    private final Direct direct;
    private final String from;
    private final String to;
    private final EMMessageBody body;
    private final long msgTime = System.currentTimeMillis();
    private final Map<String, Object> ext = new HashMap<>();
    private boolean unread;
    private EMCallBack statusCallback;

    private EMMessage(Type type, Direct direct, String from, String to, EMMessageBody body) {
        this.type = type;
        this.direct = direct;
        this.from = from;
        this.to = to;
        this.body = body;
        this.unread = direct == Direct.RECEIVE;
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        return new EMMessage(Type.TXT, Direct.SEND, EMClient.getInstance().getCurrentUser(), to,
                new EMTextMessageBody(content));
    }

    public static EMMessage createVoiceSendMessage(String filePath, int timeLength, String to) {
        return new EMMessage(Type.VOICE, Direct.SEND, EMClient.getInstance().getCurrentUser(), to,
                new EMVoiceMessageBody(new File(filePath), timeLength));
    }

    /**
     * Stand-in only: a text message written by the peer `from` to the current user, to be handed to
     * EMChatManager.deliverMessage.
     */
    public static EMMessage createTxtReceiveMessage(String content, String from) {
        return new EMMessage(Type.TXT, Direct.RECEIVE, from, EMClient.getInstance().getCurrentUser(),
                new EMTextMessageBody(content));
    }

    public String getMsgId() {
        return msgId;
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    /** The other side of the chat: the receiver of a sent message, the sender of a received one. */
    public String getUserName() {
        return direct == Direct.SEND ? to : from;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public boolean isUnread() {
        return unread;
    }

    /**
     * In this stub only code in the same package can clear the flag, so callers mark messages read
     * through EMConversation.markAllMessagesAsRead. In the Hyphenate SDK, setUnread is public.
     */
    void setUnread(boolean unread) {
        this.unread = unread;
    }

    public void setAttribute(String name, String value) {
        ext.put(name, value);
    }

    public String getStringAttribute(String name, String defaultValue) {
        Object value = ext.get(name);
        return value instanceof String ? (String) value : defaultValue;
    }

    public Map<String, Object> ext() {
        return ext;
    }

    /** Told whether EMChatManager.sendMessage delivered this message. */
    public void setMessageStatusCallback(EMCallBack callback) {
        this.statusCallback = callback;
    }

    EMCallBack getMessageStatusCallback() {
        return statusCallback;
    }
}
