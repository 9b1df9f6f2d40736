/*
 * Asks for a set of IP access rules to be applied to a named domain, as a manager message.
 * createOutgoing first fires a GetIdRequest on the session to get an id, then builds the message.
 * The public constructor is for callers that already have an id, such as the assembler when it
 * restores a message. Both payload fields are checked with Assert.notNull and fixed at
 * construction. getName, getParametersString and accept give the message's text and its handler
 * dispatch.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class SetAccessRulesMsg extends ManagerMsg {
    private final String domainName;
    private final IPAccessRule[] rules;

    public static SetAccessRulesMsg createOutgoing(Session connection, String domainName, IPAccessRule[] rules) {
        // The id comes from the GetIdRequest result for this session, not from the caller. This is
        // the only difference from calling the constructor directly.
        return new SetAccessRulesMsg(connection, new GetIdRequest(connection).fire().getId(), domainName, rules);
    }

    /**
     * The checks run in order, so a null domain name is reported before the rules are checked.
     */
    public SetAccessRulesMsg(Session connection, long id, String domainName, IPAccessRule[] rules) {
        super(connection, id);
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(rules);
        this.rules = rules;
    }

    public String getDomainName() {
        return domainName;
    }

    public IPAccessRule[] getRules() {
        // Returns the stored array itself, so changes a caller makes to its elements show through
        // the message.
        return rules;
    }

    @Override
    public String getName() {
        // Here the name is the second table entry and the parameter prefix is the first, the
        // reverse of some sibling messages.
        return literals[1];
    }

    @Override
    public String getParametersString() {
        return literals[0] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((SetAccessRulesMsg$Handler) handler).handle(this);
    }

    private static final String[] literals;

    static {
        literals = new String[]{
            decode(prepareChars("")),
            decode(prepareChars(""))
        };
    }

    /**
     * Inputs shorter than two characters get one XOR with 0x5a before decode.
     */
    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        //noinspection ImplicitNumericConversion
        if (chars.length < 2) chars[0] ^= 0x5a;
        return chars;
    }

    private static String decode(char[] chars) {
        // Five keys cycle by index modulo 5. Index 9, for example, takes the case-4 key.
        for (int i = 0, n = chars.length; i < n; i++) {
            switch (i % 5) {
                case 0:  chars[i] ^= 0x37; break;
                case 1:  chars[i] ^= 0x4e; break;
                case 2:  chars[i] ^= 0x24; break;
                case 3:  chars[i] ^= 0x65; break;
                case 4:  chars[i] ^= 0x5a; break;
            }
        }
        // Interned, so both table entries are canonical String instances.
        return new String(chars).intern();
    }

}
