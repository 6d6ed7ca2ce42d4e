// Stand-in for the RongCloud IM SDK (io.rong.imlib), not served by any registry: thrown by
// RongIMClient.registerMessageType for a content class without a MessageTag.
package io.rong.imlib;

public class AnnotationNotFoundException extends Exception {

    public AnnotationNotFoundException(String message) {
        super(message);
    }
}
