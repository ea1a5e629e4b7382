/*
 * Encodes the message header in protocol-buffer form. The result is nested as field 1 of
 * InfoMessage and Message2.
 */
package app.ble.protocol.proto;

import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The header of every protocol-buffer message sent to a device: field 1, the message type. Fields
 * holding 0 are left out of the encoding, as protocol buffers do.
 */
public final class Header {
    public final int type;

    /**
     * Package-private, so a Header is built only through HeaderBuilder.
     */
    Header(HeaderBuilder builder) {
        this.type = builder.type;
    }

    public static HeaderBuilder newBuilder() {
        return new HeaderBuilder();
    }

    /** The wire encoding. */
    public byte[] toBytes() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            CodedOutputStream coded = CodedOutputStream.newInstance(out);
            // A type of 0 produces an empty array. Any other type produces tag byte 0x08 followed
            // by the type as a varint.
            if (type != 0) coded.writeInt32(1, type);
            coded.flush();
            return out.toByteArray();
        } catch (IOException e) {
            // A ByteArrayOutputStream does not fail on write, so this branch is not expected to
            // run.
            throw new IllegalStateException(e);
        }
    }
}
