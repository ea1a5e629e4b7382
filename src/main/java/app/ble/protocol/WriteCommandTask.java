/*
 * Sends one queued hex command per timer run to the owning DeviceConnection, advancing its shared
 * commandIndex. Once the list is used up, it marks the owner done, may handle the directive again,
 * and stops the owner's timer.
 */
package app.ble.protocol;

import android.util.Log;

import app.ble.protocol.proto.HexUtil;

import java.util.TimerTask;

public class WriteCommandTask extends TimerTask {    	
	public WriteCommandTask(final DeviceConnection parent) {
    	owner = parent;
    }

	public void run() {
		if (this.owner.commandIndex < this.owner.commands.size()) {
			String hexValue = this.owner.commands.get(this.owner.commandIndex);
			byte[] value = HexUtil.toBytes(hexValue.toCharArray());
			this.owner.sendBytes(value);
		} else {
			Log2.log(this, "Done of write command response...", Log.DEBUG);
			this.owner.done = true;
			
			// For C7, CA and CE the ack flag is cleared and the directive handled again. C9 is
			// handled again only while needsC9 is set and c9Sent is not.
			if (this.owner.directive == OperatingDirective.OPERATING_WRITE_C7_COMMAND_TO_DEVICE ||
				this.owner.directive == OperatingDirective.OPERATING_WRITE_CA_COMMAND_TO_DEVICE ||
				this.owner.directive == OperatingDirective.OPERATING_WRITE_CE_COMMAND_TO_DEVICE) {

				this.owner.ackPending = false;
					this.owner.handleDirective(this.owner.directive);
			} else  if (this.owner.directive == OperatingDirective.OPERATING_WRITE_C9_COMMAND_TO_DEVICE && this.owner.needsC9 && !this.owner.c9Sent) {
				this.owner.handleDirective(this.owner.directive);
			}
			
			// Both this task and the owner's timer stop, so no further runs happen.
			this.cancel();
			this.owner.timer.cancel();
		}
		// The index also advances on the finishing run.
		this.owner.commandIndex++;
	}
	
	public final DeviceConnection owner;
}
