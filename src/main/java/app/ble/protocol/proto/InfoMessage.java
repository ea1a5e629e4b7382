/*
 * Builds the phone-information message through InfoBuilder and encodes it field by field. The
 * header goes in nested, and each int field is written only when it is non-zero.
 */
package app.ble.protocol.proto;

import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The phone's information for a device (message type 20003): field 1 the header, 2 the local
 * system, 3 the mode, 4 the time-zone offset in hours, 5 the time in epoch seconds. Fields holding
 * 0 are left out of the encoding, as protocol buffers do.
 */
public final class InfoMessage {
    public final Header header;
    public final int localSystem, mode, timeZoneOffset, timeStamp;

    /**
     * Package-private, so an InfoMessage is built only through InfoBuilder.
     */
    InfoMessage(InfoBuilder builder) {
        this.header = builder.header;
        this.localSystem = builder.localSystem;
        this.mode = builder.mode;
        this.timeZoneOffset = builder.timeZoneOffset;
        this.timeStamp = builder.timeStamp;
    }

    public static InfoBuilder newBuilder() {
        return new InfoBuilder();
    }

    /** The wire encoding. */
    public byte[] toBytes() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            CodedOutputStream coded = CodedOutputStream.newInstance(out);
            // The header's own encoding is written as a length-delimited field. A null header
            // leaves field 1 out.
            if (header != null) coded.writeByteArray(1, header.toBytes());
            if (localSystem != 0) coded.writeInt32(2, localSystem);
            if (mode != 0) coded.writeInt32(3, mode);
            // An offset of 0 is not written at all, so the receiver sees the default. Negative
            // offsets are written in the 10-byte varint form that protocol buffers use for
            // negative int32.
            if (timeZoneOffset != 0) coded.writeInt32(4, timeZoneOffset);
            // The epoch seconds must fit in an int.
            if (timeStamp != 0) coded.writeInt32(5, timeStamp);
            coded.flush();
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
