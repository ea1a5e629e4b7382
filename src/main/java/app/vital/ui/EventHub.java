package app.vital.ui;

public class EventHub {

    /**
     * One static instance, shared by every class that reaches EventHub.bus.
     */
    public static d.i.a.b_2 bus  = new d.i.a.b_2(d.i.a.i.a);


}
