/*
 * Collects InfoMessage fields through chained setters. Unset ints stay 0 and an unset header stays
 * null, so InfoMessage leaves them out.
 */
package app.ble.protocol.proto;

/** Builds an InfoMessage. */
public final class InfoBuilder {
    Header header;
    int localSystem, mode, timeZoneOffset, timeStamp;

    public InfoBuilder setHeader(Header header) {
        this.header = header;
        return this;
    }

    public InfoBuilder setLocalSystem(int localSystem) {
        this.localSystem = localSystem;
        return this;
    }

    public InfoBuilder setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public InfoBuilder setTimeZoneOffset(int timeZoneOffset) {
        this.timeZoneOffset = timeZoneOffset;
        return this;
    }

    public InfoBuilder setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
        return this;
    }

    /**
     * The values are copied into the message, so changing the builder afterwards does not alter a
     * message already built.
     */
    public InfoMessage build() {
        return new InfoMessage(this);
    }
}
