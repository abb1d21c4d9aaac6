/* Plain stand-in for RongCloud IMLib's Message (the SDK cannot run here): one text message of a conversation, sent or received. */
package io.rong.imlib.model;

public class Message {
    public enum MessageDirection {
        SEND, RECEIVE
    }

    private final MessageDirection messageDirection;
    private final String content;

    public Message(MessageDirection messageDirection, String content) {
        this.messageDirection = messageDirection;
        this.content = content;
    }

    public MessageDirection getMessageDirection() {
        return messageDirection;
    }

    /**
     * Gives plain text here, while RongCloud's Message gives a MessageContent object.
     */
    public String getContent() {
        return content;
    }
}
