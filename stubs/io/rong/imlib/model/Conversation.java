/* Plain stand-in for RongCloud IMLib's Conversation (the SDK cannot run here): the conversation types. */
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType {
        /**
         * Only two types exist here, while RongCloud also defines CHATROOM, SYSTEM and others.
         */
        PRIVATE("private"), GROUP("group");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
