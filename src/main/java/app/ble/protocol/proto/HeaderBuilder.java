/*
 * Keeps the type until build(). An unset type stays 0, which Header leaves out of its encoding.
 */
package app.ble.protocol.proto;

/** Builds a Header. */
public final class HeaderBuilder {
    int type;

    public HeaderBuilder setType(int type) {
        this.type = type;
        return this;
    }

    public Header build() {
        return new Header(this);
    }
}
