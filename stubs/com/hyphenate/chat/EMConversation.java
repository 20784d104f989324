// Stand-in for the Hyphenate SDK (a sign-in and messaging cloud service and a camera device, not served in a form that runs here).
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    final List<EMMessage> messages = new ArrayList<EMMessage>();

    public List<EMMessage> getAllMessages() {
        return messages;
    }
}
