/*
 * Requests the access rules of a named domain and carries only the domain name beyond ManagerMsg's
 * session and id. createOutgoing fetches a fresh id by firing a GetIdRequest on the session before
 * construction. The assembler rebuilds received messages using an id from the stream. accept
 * dispatches to a Handler, and the name and parameter texts come from a two-entry table decoded
 * once when the class loads.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class GetAccessRulesMsg extends ManagerMsg {
    private final String domainName;


    /**
     * getName reads index 1 and getParametersString reads index 0, so the two entries must keep
     * their positions.
     */
    private static final String[] strings = new String[]{
            decode(toXorChars("")), decode(toXorChars(""))
    };

    public static GetAccessRulesMsg createOutgoing(Session connection, String domainName) {
        // The id comes from the fired GetIdRequest before the constructor runs.
        return new GetAccessRulesMsg(connection, new GetIdRequest(connection).fire().getId(), domainName);
    }

    public GetAccessRulesMsg(Session connection, long id, String domainName) {
        super(connection, id);
        // The name is checked once here and stored in a final field, so it cannot change
        // afterwards.
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public String getDomainName() {
        return domainName;
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        // The prefix followed by the id; for id 21 the text ends in 21.
        return strings[0] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    // Strings are stored XOR-masked with a repeating five-value key.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // Single-character inputs get their first char XORed with 0xe; longer ones pass
            // through.
            chars[0] ^= 0xe;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        // Index i takes the mask for i % 5; for example, index 3 and index 8 both use 89.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 42;
                    break;
                case 1:
                    mask = 41;
                    break;
                case 2:
                    mask = 65;
                    break;
                case 3:
                    mask = 89;
                    break;
                default:
                    mask = 14;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(GetAccessRulesMsg event);
    }
}
