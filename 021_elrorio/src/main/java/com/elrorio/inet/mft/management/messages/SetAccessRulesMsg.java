/*
 * Asks the receiver to set the IP access rules of a named domain. A sender creates it through
 * createOutgoing, which obtains a fresh id from the session; the assembler's restore uses the
 * public constructor with the id it was given. Domain name and rules are final and are checked for
 * null once, in the constructor. accept dispatches the message to a SetAccessRulesMsg.Handler.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * Manager message setting the IP access rules of a domain.
 *
 */
public class SetAccessRulesMsg extends ManagerMsg {

    private final String domainName;
    /**
     * Kept as the caller's array without copying, and getRules returns the same reference; an
     * empty array is accepted.
     */
    private final IPAccessRule[] rules;
    private static final String[] strings = {
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))};


    /**
     * Fires a GetIdRequest on the session before building the message, so the id request happens
     * even if the constructor then rejects a null name or rule array.
     */
    public static SetAccessRulesMsg createOutgoing(Session session, String domainName, IPAccessRule[] rules) {
        return new SetAccessRulesMsg(session, new GetIdRequest(session).fire().getId(), domainName, rules);
    }
    
    public SetAccessRulesMsg(Session session, long id, String domainName, IPAccessRule[] rules) {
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
        // Only the id is appended to the fixed text; the domain name and rules are not shown.
        return strings[1] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        // Throws ClassCastException if the handler is not a SetAccessRulesMsg.Handler.
        Handler   inboundMessageHandler = (Handler) handler;
        inboundMessageHandler.handle(this);
    }
    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length<2) chars[0]^=113;
        return chars;
    }
    // XOR-decodes an obfuscated string constant with a repeating five-value key
    private static String decodeString(char[] encryptedChars) {
        int end = encryptedChars.length;
        char[] chars = encryptedChars;
            for (int i = 0; end > i; ++i) {
                switch (i % 5) {
                    case 0:
                        chars[i] = (char)(chars[i] ^ 74);
                        break;
                    case 1:
                        chars[i] = (char)(chars[i] ^ 122);
                        break;
                    case 2:
                        chars[i] = (char)(chars[i] ^ 124);
                        break;
                    case 3:
                        chars[i] = (char)(chars[i] ^ 59);
                        break;
                    default:
                        chars[i] = (char)(chars[i] ^ 113);
                        break;
                }
            }
            return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(SetAccessRulesMsg event);
    }
}
