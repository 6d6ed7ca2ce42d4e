// Stand-in for the RongCloud IM SDK (io.rong.imlib.model), not served by any registry.
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE, GROUP
    }
}
