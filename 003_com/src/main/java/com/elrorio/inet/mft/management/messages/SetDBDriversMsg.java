/*
 * Carries an array of database driver names as a manager message. createOutgoing gets an id by
 * firing a GetIdRequest on the session. The constructor, which takes an explicit id, checks the
 * array with Assert.notNull and stores it. The message name and parameter prefix come from a
 * two-entry static table, and accept hands the message to its own handler type.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class SetDBDriversMsg extends ManagerMsg {
    private final String[] drivers;

    /**
     * Allocates a new id for each call, so two outgoing messages with the same drivers still have
     * different ids.
     */
    public static SetDBDriversMsg createOutgoing(Session connection, String[] drivers) {
        return new SetDBDriversMsg(connection, new GetIdRequest(connection).fire().getId(), drivers);
    }

    public SetDBDriversMsg(Session connection, long id, String[] drivers) {
        super(connection, id);
        Assert.notNull(drivers);
        this.drivers = drivers;
    }

    /**
     * Returns the stored array reference, not a copy, so edits by the caller change the message's
     * payload.
     */
    public String[] getDrivers() {
        return drivers;
    }

    @Override
    public String getName() {
        // The name uses entry 1 and the parameter prefix uses entry 0.
        return literals[1];
    }

    @Override
    public String getParametersString() {
        // The id follows the prefix as decimal digits.
        return literals[0] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((SetDBDriversMsg$Handler) handler).handle(this);
    }

    private static final String[] literals;

    static {
        literals = new String[]{
            decode(prepareChars("")),
            decode(prepareChars(""))
        };
    }

    /**
     * Only inputs shorter than two characters get an XOR with 05 before decode.
     */
    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        //noinspection ImplicitNumericConversion
        if (chars.length < 2) chars[0] ^= 05;
        return chars;
    }

    private static String decode(char[] chars) {
        // The key cycles every five characters. Index 2, for example, takes 0x4e.
        for (int i = 0, n = chars.length; i < n; i++) {
            switch (i % 5) {
                case 0:  chars[i] ^= 0x30; break;
                case 1:  chars[i] ^= 0x70; break;
                case 2:  chars[i] ^= 0x4e; break;
                case 3:  chars[i] ^= 0x41; break;
                case 4:  chars[i] ^= 05; break;
            }
        }
        // Equal decoded text shares one interned instance.
        return new String(chars).intern();
    }

}
