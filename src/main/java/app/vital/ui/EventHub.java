/*
 * Static Otto bus shared by device rows, usable from any thread.
 */
package app.vital.ui;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;


public class EventHub {

    public static Bus bus  = new Bus(ThreadEnforcer.ANY);


}
