package com.elrorio.inet.telnet;

import java.util.Hashtable;

public class TelnetDataReceivedFactory {

    private TelnetDataReceivedFactory() {}

    /**
     * Method getDataReceivedEvent
     *
     * @param source AN Object
     * @param data   AN String
     */
    public static TelnetDataReceivedEvent getDataReceivedEvent(Object source, String data) {
        TelnetDataReceivedEvent delta = (TelnetDataReceivedEvent)cache.get(data);
        if (TelnetAdapter.state == 0) {
	        if (delta == null) {
	            delta = new TelnetDataReceivedEvent(source, data);
	            cache.put(data, delta);
	        }
        }
        return delta;
    }
    private static Hashtable cache;

    static
    {
        cache = new Hashtable();
    }
}
