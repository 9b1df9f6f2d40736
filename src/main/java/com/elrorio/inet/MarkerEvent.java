package com.elrorio.inet;

import com.elrorio.inet.events.Event2;
import com.elrorio.util.event.EventHandler;

public final class MarkerEvent extends Event2 {

    private static final String strings = unmask(prepare(""));

    public MarkerEvent(Connection2 connection) {
        super(connection);
    }

    @Override
    public String getName() {
        return strings;
    }

    @Override
    public String getParametersString() {
        return "";
    }

    @Override
    protected void accept(EventHandler handler) {
        ((MarkerEventListener)handler).onMarkerEvent(this);
    }

	private static char[] prepare(String in) {
		char[] buffer = in.toCharArray();
		if (buffer.length < 2)
			buffer[0] ^= 103;
		return buffer;
	}

	private static String unmask(char[] in) {
		for (int i = 0, n = in.length; i < n; i++) {
			switch (i % 5) {
				case 0: in[i] ^= 86; break;
				case 1: in[i] ^= 72; break;
				case 2: in[i] ^= 20; break;
				case 3: in[i] ^= 115; break;
				default: in[i] ^= 103;
			}
		}
		return new String(in).intern();
	}
}
