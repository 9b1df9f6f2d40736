package com.elrorio.inet;

import com.elrorio.inet.events.Event2;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class PacketEvent extends Event2 {

    private final Bytes packet;

    private static final String[] strings = {unmask(prepare("")), unmask(prepare(""))};

    public PacketEvent(Connection2 connection, Bytes packet) {
        super(connection);

        Assert.notNull(packet);

        this.packet = packet;
    }

    public Bytes getPacket() {
        return packet;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[1] + PacketStrings.encode(packet);
    }

    @Override
    protected void accept(EventHandler handler) {
        ((PacketEventListener)handler).onPacketEvent(this);
    }

	private static char[] prepare(String in) {
		char[] buffer = in.toCharArray();
		if (buffer.length < 2)
			buffer[0] ^= 40;
		return buffer;
	}

	private static String unmask(char[] in) {
		for (int i = 0, n = in.length; i < n; i++) {
			switch (i % 5) {
				case 0: in[i] ^= 33; break;
				case 1: in[i] ^= 71; break;
				case 2: in[i] ^= 96; break;
				case 3: in[i] ^= 124; break;
				default: in[i] ^= 40;
			}
		}
		return new String(in).intern();
	}
}
