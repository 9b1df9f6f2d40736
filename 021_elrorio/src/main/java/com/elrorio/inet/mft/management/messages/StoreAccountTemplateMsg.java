/*
 * Carries one store request made of a domain name and an AccountTemplate, identified by a session
 * and the id held in ManagerMsg. createOutgoing asks the session for a new id through
 * GetIdRequest. The public constructor is used directly with an id from elsewhere, as the
 * assembler does. Both fields must be non-null and are final. accept dispatches to a
 * StoreAccountTemplateMsg.Handler, and getName and getParametersString read two strings decoded
 * once at class initialisation.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class StoreAccountTemplateMsg extends ManagerMsg {

    private final String domainName;
    private final AccountTemplate template;

    public static StoreAccountTemplateMsg createOutgoing(Session session, String domainName, AccountTemplate template) {
        // The id request is fired before the constructor runs, so a null argument still consumes
        // an id before Assert rejects it.
        return new StoreAccountTemplateMsg(session, new GetIdRequest(session).fire().getId(), domainName, template);
    }

    public StoreAccountTemplateMsg(Session session, long id, String domainName, AccountTemplate template) {
        super(session, id);
        // Domain name and template are each asserted non-null right before assignment, so the
        // first null found stops construction.
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(template);
        this.template = template;
    }

    public String getDomainName() {
        return domainName;
    }

    public AccountTemplate getTemplate() {
        return template;
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        // The result is the first decoded string with the id appended, for example the prefix
        // followed by 3 for message id 3.
        return strings[0] + id;
    }

    /**
     * Dispatch needs a handler that implements this class's Handler interface, otherwise the cast
     * fails with ClassCastException.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    /**
     * getName reads index 1 and getParametersString reads index 0; both values are fixed once the
     * class is loaded.
     */
    private static final String[] strings = { decodeString(toXorChars("")), decodeString(toXorChars("")) };

    // Single-character strings get an extra XOR before decoding.
    private static char[] toXorChars(String xoredString) {
        char[] chars = xoredString.toCharArray();
        // For input shorter than two characters, the first character is XOR-ed with 123 here and
        // again with 51 at index 0 of decodeString.
        if(chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 123);
        }
        return chars;
    }

    // Reverses the XOR obfuscation applied to the string constants.
    private static String decodeString(char[] chars) {
        // The key is chosen by index modulo 5: index 2 uses 126, and index 7 (7 % 5 = 2) uses 126
        // as well.
        for (int i=0, n=chars.length; i<n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 90;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 123;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(StoreAccountTemplateMsg event);
    }
}
