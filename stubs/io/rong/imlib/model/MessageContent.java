// Stand-in for the RongCloud IM SDK (io.rong.imlib.model), not served by any registry: a message's
// content. A subclass has a MessageTag and a constructor taking the bytes encode() made.
package io.rong.imlib.model;

public abstract class MessageContent {

    public abstract byte[] encode();
}
