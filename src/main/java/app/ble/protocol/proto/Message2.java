/*
 * Encodes a device command: a nested header plus the command's bytes as the body. It is built only
 * through MessageBuilder.
 */
package app.ble.protocol.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A command for a device (message type 20002): field 1 the header, 2 the body (the command's
 * text). Empty fields are left out of the encoding, as protocol buffers do.
 */
public final class Message2 {
    public final Header header;
    public final ByteString body;

    /**
     * Package-private, so only MessageBuilder creates a Message2.
     */
    Message2(MessageBuilder builder) {
        this.header = builder.header;
        this.body = builder.body;
    }

    public static MessageBuilder newBuilder() {
        return new MessageBuilder();
    }

    /** The wire encoding. */
    public byte[] toBytes() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            CodedOutputStream coded = CodedOutputStream.newInstance(out);
            if (header != null) coded.writeByteArray(1, header.toBytes());
            // body must not be null. MessageBuilder defaults it to EMPTY, so a message built with
            // no body has field 1 only.
            if (!body.isEmpty()) coded.writeBytes(2, body);
            coded.flush();
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
