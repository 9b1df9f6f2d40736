/*
 * Heartbeat message with no fields of its own beyond the session and id kept by ManagerMsg.
 * createOutgoing gets a fresh id by firing a GetIdRequest on the session, while the constructor
 * takes an id already known, as the assembler's restore does.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.event.EventHandler;

public class HeartBeatMsg extends ManagerMsg {

    private static final String[] strings = new String[]{decodeString(decodeChars("")),decodeString(decodeChars(""))};

    public static HeartBeatMsg createOutgoing(Session owner) {
        return new HeartBeatMsg(owner, new GetIdRequest(owner).fire().getId());
    }

    public HeartBeatMsg(Session owner, long id) {
        super(owner, id);
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        // The id is appended in decimal after a fixed prefix.
        return strings[0]+id;
    }

    /**
     * The handler must implement HeartBeatMsg.Handler, or the cast throws ClassCastException.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

	private static char[] decodeChars(String s) {
		char[] c = s.toCharArray();
		if (c.length >= 2) {
			return c;
		}
		c[0] ^= 0x14;
		return c;
	}

	private static String decodeString(char[] c) {
		int i, j;
		char k;
		for (i = 0, j = c.length; j>i; ++i) {
			k = c[i];
			switch (i%5) {
				case 0: k ^= 0x18;
					break;
				case 1: k ^= 0x24;
					break;
				case 2: k ^= 0x3d;
					break;
				case 3: k ^= 0x4f;
					break;
				default: k ^= 0x14;
			}
			c[i] = k;
		}
		return new String(c).intern();
	}

    /**
     * Implemented by code that reacts to heartbeats; accept calls it with the message.
     */
    public interface Handler extends EventHandler {
        void handle(HeartBeatMsg event);
    }
}
