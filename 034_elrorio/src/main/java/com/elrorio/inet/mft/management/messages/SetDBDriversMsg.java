/*
 * Holds a String array of drivers as a management message. createOutgoing gets a new id from the
 * session before it constructs the message, while the assembler's restore passes in an id it
 * already has.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class SetDBDriversMsg extends ManagerMsg {

    public static SetDBDriversMsg createOutgoing(Session session, String[] drivers) {
        return new SetDBDriversMsg(session, new GetIdRequest(session).fire().getId(), drivers);
    }

    private final String[] drivers;

    public SetDBDriversMsg(Session session, long id, String[] drivers) {        // see .Assembler#restore()
        super(session, id);
        // The array is kept by reference, not copied, so later changes made by the caller or
        // through getDrivers show up in the message.
        Assert.notNull(drivers); this.drivers = drivers;
    }

    public String[] getDrivers() {
        return drivers;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        // For id 7 this yields strings[1] with "7" appended.
        return strings[1] + id;
    }

    /**
     * Dispatch casts the handler to SetDBDriversMsg$Handler, so passing any other handler type
     * throws ClassCastException.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((SetDBDriversMsg$Handler) eventHandler).handle(this);
    }

    private static final String strings[] = new String[] {
            decodeString(toCharKey("")),
            decodeString(toCharKey("")),
    };

    private static char[] toCharKey(String in) {char[] chars = in.toCharArray(); if (chars.length < 2) {chars[0] ^= 0x4;} return chars;}
    private static String decodeString(char[] chars) {final int n = chars.length; for (int i = 0; n > i; ++i) {switch (i % 5) {case 0: chars[i] ^= 0x37; break;case 1: chars[i] ^= 0x20; break;case 2: chars[i] ^= 0x70; break;case 3: chars[i] ^= 0x71; break;case 4: chars[i] ^= 0x4; break;}} return new String(chars).intern();}
}
