/*
 * A manager message whose only content is its id. Its name and parameter text come from a masked
 * label table decoded at class load. accept passes the message to an OkMsg.Handler, which any
 * handler receiving this event must implement.
 */
package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.EventHandler;

/**
 * A ManagerMsg that carries no data besides its id.
 */
public class OkMsg extends ManagerMsg {

    // masked strings
    private static final String[] strings = new String[] {
            unmask(toChars("")),
                    unmask(toChars("")),
    };

    public OkMsg(Session connection, long id) {
        super(connection, id);
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        // The parameter text is a label followed by the id; for example, id 42 ends the text with
        // 42.
        return strings[0] + id;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        // A handler of any other type makes this cast throw ClassCastException.
        Handler handler = (Handler)eventHandler;
        handler.handle(this);
    }

    // helpers
    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'L';
        }
        return chars;
    }

    private static String unmask(char[] chars) {
        int j = 0;
        for (int k = chars.length; j < k; j++) {
            // Each char is XORed with key entry j % 5, and the result is interned.
            chars[j] = (char)(chars[j] ^ (char)(new int[] {
                    0x53, 0x68, 0x58,
                    0x3D, 0x4C,
            }[j % 5]));
        }
        return (new String(chars)).intern();
    }

    public interface Handler extends EventHandler {
        void handle(OkMsg event);
    }
}
