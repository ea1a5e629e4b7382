/*
 * Runs the owning DeviceConnection's initialize() on this thread, printing the stack trace if
 * interrupted.
 */
package app.ble.protocol;

public class InitTask implements Runnable {
	public final DeviceConnection owner;

	public InitTask(final DeviceConnection instance) {
		this.owner = instance;
	}
	
	@Override
	public void run() {
		try {
			this.owner.initialize();
		} catch (InterruptedException ise) {
			ise.printStackTrace();
		}
	}
}
