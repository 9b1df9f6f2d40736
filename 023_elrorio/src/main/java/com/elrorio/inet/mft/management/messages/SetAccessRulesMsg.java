/*
 * A management message asking for a set of IP access rules to be applied to a named domain.
 * createOutgoing gets a new id from the session through GetIdRequest, while the public constructor
 * takes an id that is already known, such as one the assembler has just read. The domain name and
 * rules are asserted non-null and then kept in final fields. getName and getParametersString take
 * their text from a labels table built at class initialization. accept dispatches to the nested
 * Handler.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class SetAccessRulesMsg extends ManagerMsg {

    private final String           domainName;
    private final IPAccessRule[] rules;

    /**
     * Each call fires a GetIdRequest on c and uses the id from its result, so every outgoing
     * message gets its id from the session.
     */
    static public SetAccessRulesMsg createOutgoing(Session c, String domainName, IPAccessRule[] rules) {
        return new SetAccessRulesMsg(c, (new GetIdRequest(c)).fire().getId(), domainName, rules);
    }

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

    /**
     * Returns the same array the constructor received, so changes made to its elements are seen
     * through this message.
     */
    public IPAccessRule[] getRules() {
        return rules;
    }

    @Override
    public String getName() {
        return labels[1];
    }

    @Override
    public String getParametersString() {
        // The label at index 0 is followed by the numeric id.
        return labels[0] + id;
    }

    /**
     * Works only with handlers that implement Handler; any other handler causes a
     * ClassCastException.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    /**
     * The labels are decoded once, when the class loads; index 1 is the name and index 0 is the
     * parameter prefix.
     */
    private static final String[] labels = new String[] {
        decrypt(toCharBuffer("")),
        decrypt(toCharBuffer(""))
    };

    private static char[] toCharBuffer(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7a;
        }
        return chars;
    }

    // Decodes an XOR-masked string constant.
    private static String decrypt(char[] chars) {
        // XORs each char with one of five keys chosen by i % 5; index 4 falls to the default key.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 122;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(SetAccessRulesMsg event);
    }
}
