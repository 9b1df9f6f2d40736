/*
 * A manager message with no payload beyond its session and id. createOutgoing gets a fresh id by
 * firing a GetIdRequest on the session before building the message. The public constructor is used
 * when the id is already known, for example when QuitMsg$Assembler restores a message.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.event.EventHandler;

public class QuitMsg extends ManagerMsg {

	public static QuitMsg createOutgoing(Session conn) {
		// fire() runs before the constructor, so the id request is completed before the message
		// exists.
		return new QuitMsg(conn, new GetIdRequest(conn).fire().getId());
	}

	public QuitMsg(Session conn, long id) {
		super(conn, id);
	}

	@Override
	protected void accept(EventHandler eventHandler) {
		((QuitMsg$Handler)eventHandler).handle(this);
	}

	@Override
	public String getName() {
		return strings[0];
	}

	@Override
	public String getParametersString() {
        // Appends the id to text-table entry 1.
        return strings[1] + id;
    }

	/**
	 * The trailing comma is legal Java, and the array still has two entries.
	 */
	private static final String[] strings = new String[] {
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
    };

    // single-character strings get an extra XOR before decoding
    private static char[] encodeChars(String str) {
        char[] ca = str.toCharArray();
        if (ca.length < 2)
            ca[0] = (char) ((int) ca[0] ^ 0x64);
        return ca;
    }

    // XORs each character with a five-value rotating key
    private static String decodeString(char[] ca) {
        // XORs each character with a key that repeats every five positions, then interns the
        // string.
        for (int i = 0, n = ca.length; i < n; i++) {
            int xorValue;
            switch (i % 5) {
                case 0: 
            		xorValue = 97;
                    break;
                case 1:
                    xorValue = 104;
                    break;
                case 2:
                    xorValue = 90;
                    break;
                case 3:
                    xorValue = 12;
                    break;
                default:
                    xorValue = 100;
                    break;
            }
            ca[i] = (char) ((int) ca[i] ^ xorValue);
        }
        return new String(ca).intern();
    }
}
