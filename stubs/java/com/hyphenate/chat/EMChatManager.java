// Stand-in for the Hyphenate IM SDK (com.hyphenate.chat): an in-memory chat client. Sent messages
// are stored in their conversation; deliverMessage hands a peer's message to the listeners.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    /** The conversation with this peer, opened when there is none yet. */
    public synchronized EMConversation getConversation(String username) {
        EMConversation conversation = conversations.get(username);
        // A missing conversation is always created here, unlike the SDK's one-argument
        // getConversation, which returns null when no conversation with that id exists yet.
        if (conversation == null) {
            conversation = new EMConversation(username);
            conversations.put(username, conversation);
        }
        return conversation;
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<>(conversations);
    }

    /** Conversations live in memory only, so they are all loaded already. */
    public void loadAllConversations() {
    }

    public synchronized void markAllConversationsAsRead() {
        for (EMConversation conversation : conversations.values()) {
            conversation.markAllMessagesAsRead();
        }
    }

    public void addMessageListener(EMMessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * Stores the message in the conversation with its receiver. It is delivered only while a user
     * is logged in; its status callback is told either way.
     */
    public void sendMessage(EMMessage message) {
        // The message status callback runs synchronously on the calling thread before sendMessage
        // returns, whereas the SDK sends the message asynchronously and reports success or error
        // later from its own thread.
        getConversation(message.getTo()).insertMessage(message);
        EMCallBack callback = message.getMessageStatusCallback();
        if (callback == null) {
            return;
        }
        if (EMClient.getInstance().isConnected()) {
            callback.onSuccess();
        } else {
            callback.onError(201, "not logged in");
        }
    }

    /**
     * Stand-in only: a peer's message arrives. It is stored unread in the conversation with its
     * sender and handed to every listener on the calling thread.
     */
    public void deliverMessage(EMMessage message) {
        getConversation(message.getFrom()).insertMessage(message);
        List<EMMessage> messages = Collections.singletonList(message);
        for (EMMessageListener listener : listeners) {
            listener.onMessageReceived(messages);
        }
    }

    synchronized void clear() {
        conversations.clear();
    }
}
