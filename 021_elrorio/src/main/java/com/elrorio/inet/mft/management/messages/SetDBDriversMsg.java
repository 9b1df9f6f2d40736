package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class SetDBDriversMsg extends ManagerMsg {
    
    private static final String[] strings = new String[]{
            decode(toChars("")),
            decode(toChars(""))
    };
    
    public static SetDBDriversMsg createOutgoing(Session session, String[] drivers) {
        return new SetDBDriversMsg(session, new GetIdRequest(session).fire().getId(), drivers);
    }
    
    private final String[] drivers;

    public SetDBDriversMsg(Session session, long id, String[] drivers) {
        super(session, id);
        Assert.notNull(drivers);
        this.drivers = drivers;
    }
    
    public String[] getDrivers() {
        return drivers;
    }
    
    @Override
    public String getName() {
        return strings[1];
    }
    
    @Override
    public String getParametersString() {
        return strings[0] + id;
    }
    
    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }
    
    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3a;
        }
        return chars;
    }
    
    // XOR-decodes an obfuscated string literal with a repeating five-value mask
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 4;
                    break;
                case 1:
                    mask = 47;
                    break;
                case 2:
                    mask = 51;
                    break;
                case 3:
                    mask = 50;
                    break;
                default:
                    mask = 58;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
    

    public interface Handler extends EventHandler {
        void handle(SetDBDriversMsg event);
    }
}
