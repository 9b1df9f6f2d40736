/*
 * Carries a list of database driver names as a manager message and dispatches it to a
 * DBDriversMsg$Handler through accept. Outgoing instances come from createOutgoing, which asks the
 * session for a new id. Incoming instances are built directly with an id already known. The static
 * string table is filled once at class load.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class DBDriversMsg extends ManagerMsg {

    private final String[] drivers;
    private static final String[] strings;

    static {
        strings = new String[]{
                decode(toXorChars("")),
                decode(toXorChars("")),
        };
    }

    /**
     * Fires a GetIdRequest on the session and uses the returned id, so each call costs one request
     * before the message exists.
     */
    public static DBDriversMsg createOutgoing(Session session, String[] drivers) {
        return new DBDriversMsg(session, new GetIdRequest(session).fire().getId(), drivers);
    }

    /**
     * Used directly when the id is already known; the drivers array is checked non-null and stored
     * without copying.
     */
    public DBDriversMsg(Session session, long id, String[] drivers) {
        super(session, id);
        Assert.notNull(drivers);
        this.drivers = drivers;
    }

    public String[] getDrivers() {
        return drivers;
    }

    /**
     * Unlike the other messages here, the name is strings[0] and the parameter prefix is
     * strings[1], so the table order matters.
     */
    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[1] + id;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((DBDriversMsg$Handler) eventHandler).handle(this);
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        // strings shorter than two characters get an extra XOR on their first character
        if (chars.length < 2) {
            chars[0] ^= 0x6A;
        }
        return chars;
    }

    /**
     * Position i is XORed with KEY[i % 5], so positions 0 and 5 share KEY[0]. The result is
     * interned.
     */
    private static String decode(final char[] encrypted) {
        // XOR with a repeating five-character key
        final char[] KEY = new char[]{'g', '\u001D', 'b', ' ', 'j'};

        char[] decrypted = encrypted;
        for (int i = 0, length = decrypted.length; i < length; i++) {
            decrypted[i] ^= KEY[i % KEY.length];
        }

        return new String(decrypted).intern();
    }

}
