/*
 * Runnable that runs DeviceConnection.runWork for one connection; an interruption is printed, not
 * rethrown.
 */
package app.ble.protocol;

public class DeviceWorkerTask implements Runnable {
	public final DeviceConnection service;
	
	public DeviceWorkerTask(DeviceConnection service) {
		this.service = service;
	}

	@Override
	public void run() {

		try {
			DeviceConnection.runWork(service);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
