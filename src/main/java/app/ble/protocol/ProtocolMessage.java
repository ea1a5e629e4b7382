/*
 * Pairs an operating directive with its raw command bytes in public mutable fields; toString
 * prints the bytes as signed decimals.
 */
package app.ble.protocol;

import java.util.Arrays;

public class ProtocolMessage {
	public OperatingDirective operatingDirective = null;
    public byte[] commandData = null;

	public ProtocolMessage(OperatingDirective operatingDirectiveIn, byte[] commandDataIn) {
		this.operatingDirective = operatingDirectiveIn;
		this.commandData = commandDataIn;
	}

	@Override
	public String toString() {
		return "ProtocolMessage [operatingDirective=" + operatingDirective + ", commandData=" + Arrays.toString(commandData) + "]";
	}
}
