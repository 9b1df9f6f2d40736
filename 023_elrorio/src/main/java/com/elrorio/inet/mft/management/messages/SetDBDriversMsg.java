/*
 * A management message carrying an array of database driver names. createOutgoing gets a new id
 * from the session with GetIdRequest, while the constructor accepts an id that is already known.
 * The array is asserted non-null and then kept as a final field. Unlike the other messages here,
 * getName uses labels index 0 and getParametersString uses index 1. accept dispatches to the
 * nested Handler.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class SetDBDriversMsg extends ManagerMsg {

    private final String[] drivers;

    static public SetDBDriversMsg createOutgoing(Session c, String[] drivers) {
        // Fires a GetIdRequest on c and uses the id from its result.
        return new SetDBDriversMsg(c, (new GetIdRequest(c)).fire().getId(), drivers);
    }

    public SetDBDriversMsg(Session connection, long id, String[] drivers) {
        super(connection, id);

        Assert.notNull(drivers);
        this.drivers = drivers;
    }

    /**
     * Returns the array held by this message itself, so changes to its elements are visible here.
     */
    public String[] getDrivers() {
        return drivers;
    }

    @Override
    public String getName() {
        return labels[0];
    }

    @Override
    public String getParametersString() {
        // The parameter prefix is the label at index 1, followed by the numeric id.
        return labels[1] + id;
    }

    /**
     * The handler must implement Handler, otherwise the cast throws ClassCastException.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    private static final String[] labels = new String[] {
        decrypt(toCharBuffer("")),
        decrypt(toCharBuffer(""))
    };

    private static char[] toCharBuffer(String s) {
        char[] chars = s.toCharArray();
        // The extra XOR applies only when the string has a single char.
        if (chars.length < 2) {
            chars[0] ^= 0x20;
        }
        return chars;
    }

    // Decodes an XOR-masked string constant.
    private static String decrypt(char[] chars) {
        // Each char is XORed with one of five keys chosen by i % 5; for example, index 3 uses the
        // case 3 key and index 8 does too.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 32;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(SetDBDriversMsg event);
    }
}
