/*
 * A manager message carrying a non-null password alongside its id. createOutgoing first fires a
 * GetIdRequest on the connection to obtain an id, then builds the message. Incoming copies are
 * built directly from an id and a password by the assembler.
 */
package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * A ManagerMsg carrying a password.
 */
public class PasswordMsg extends ManagerMsg {

    // fields
    private final String password;

    // masked strings
    private static final String[] strings = new String[] {
            unmask(toChars("")),
            unmask(toChars("")),
            unmask(toChars("")),
    };

    public static PasswordMsg createOutgoing(Session connection, String password) {
        // The id request is fired before construction, so the outgoing message takes its id from
        // the GetIdRequest result.
        return new PasswordMsg(connection, new GetIdRequest(connection).fire().getId(), password);
    }

    public PasswordMsg(Session connection, long id, String password) {
        super(connection, id);
        Assert.notNull(password);
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        // The password itself is left out of the parameter text; only the id sits between the two
        // labels.
        return strings[1] + id + strings[2];
    }

    @Override
    protected void accept(EventHandler eventHandler) {
    }

    // helpers
    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'Y';
        }
        return chars;
    }

    private static String unmask(char[] chars) {
        int j = 0;
        for (int k = chars.length; j < k; j++) {
            chars[j] = (char)(chars[j] ^ (char)(new int[] {
                    0x69, 0x34, 0x48,
                    0x76, 0x59,
            }[j % 5]));
        }
        return (new String(chars)).intern();
    }
}
