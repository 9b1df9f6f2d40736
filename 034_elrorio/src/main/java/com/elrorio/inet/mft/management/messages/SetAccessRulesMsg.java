package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class SetAccessRulesMsg extends ManagerMsg {
    
    private final String domainName;
    private final IPAccessRule[] rules;
    
    private static final String[] strings = {
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
    };

    public static SetAccessRulesMsg createOutgoing(Session session,
                                                   String domainName,
                                                   IPAccessRule[] rules) {
        return new SetAccessRulesMsg(session, new GetIdRequest(session).fire().getId(),
                domainName, rules);
    }

    public SetAccessRulesMsg(Session session, long id,
                             String domainName,
                             IPAccessRule[] rules) {
        super(session, id);
        Assert.notNull(domainName);
        this.domainName = domainName;

        Assert.notNull(rules);
        this.rules = rules;
    }

    public String getDomainName() {
        return domainName;
    }

    public IPAccessRule[] getRules() {
        return rules;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[1] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((SetAccessRulesMsg$Handler) handler).handle(this);
    }

    private static char[] toXorChars(String s) {
        final int scrambleKey = (112);
        final int stringLength = 2;
        char[] chars = s.toCharArray();
        if (chars.length < stringLength) {
            chars[0] = (char) (chars[0] ^ scrambleKey);
        }
        return chars;
    }

    // Reverses the XOR scrambling of string literals.
    private static String decrypt(char[] chars) {
        char[] cs = chars;
        for (int i = 0, length = cs.length; i < length; i++) {
            int xorKey = 112;
            switch (i % 5) {
                case 0:
                    xorKey = 49;
                    break;
                case 1:
                    xorKey = 107;
                    break;
                case 2:
                    xorKey = 65;
                    break;
                case 3:
                    xorKey = 58;
                    break;
            }
            cs[i] ^= xorKey;
        }
        return new String(cs).intern();
    }
}
