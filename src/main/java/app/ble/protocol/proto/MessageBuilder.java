/*
 * Collects a Message2's header and body. The body defaults to EMPTY so toBytes can test it without
 * a null check.
 */
package app.ble.protocol.proto;

import com.google.protobuf.ByteString;

/** Builds a Message2. */
public final class MessageBuilder {
    Header header;
    /**
     * Message2.toBytes calls isEmpty() on this field, so passing null to setBody would make
     * encoding throw.
     */
    ByteString body = ByteString.EMPTY;

    public MessageBuilder setHeader(Header header) {
        this.header = header;
        return this;
    }

    public MessageBuilder setBody(ByteString body) {
        this.body = body;
        return this;
    }

    public Message2 build() {
        return new Message2(this);
    }
}
