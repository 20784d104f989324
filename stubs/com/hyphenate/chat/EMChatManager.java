// Stand-in for the Hyphenate SDK (a sign-in and messaging cloud service and a camera device, not served in a form that runs here).
// Conversations are kept in memory for the run; no service delivers messages here.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {
    private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();

    public void loadAllConversations() {
    }

    // Nothing arrives from a service, so a message listener is never called.
    public void addMessageListener(EMMessageListener listener) {
    }

    public void removeMessageListener(EMMessageListener listener) {
    }

    public EMConversation getConversation(String username) {
        EMConversation conversation = conversations.get(username);
        if (conversation == null) {
            conversation = new EMConversation();
            conversations.put(username, conversation);
        }
        return conversation;
    }

    public void saveMessage(EMMessage message) {
        getConversation(message.getTo()).messages.add(message);
    }

    // With no service to deliver to, a sent message stays in its conversation.
    public void sendMessage(EMMessage message) {
        saveMessage(message);
    }
}
