/*
 * Asks for the access rules of one named domain, carried as a manager message with a session and
 * id. createOutgoing fetches a fresh id through GetIdRequest and then builds the message. Display
 * strings come from a static table rewritten once at class load, and accept hands the message to a
 * GetAccessRulesMsg$Handler.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class GetAccessRulesMsg extends ManagerMsg {

    private final String domainName;

    public static GetAccessRulesMsg createOutgoing(Session session, String domainName) {
        // Firing the id request comes first because the constructor needs the id.
        return new GetAccessRulesMsg(session, new GetIdRequest(session).fire().getId(), domainName);
    }

    public GetAccessRulesMsg(Session session, long id, String domainName) {
        super(session, id);
        // The domain name must be non-null, and it is kept as given.
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public String getDomainName() {
        return domainName;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        // Concatenation turns the long id into decimal text, so id 15 ends the result with 15.
        return strings[1] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((GetAccessRulesMsg$Handler) handler).handle(this);
    }

    private static final String[] strings = {
        "",
        ""
    };

    private static char[] toKeyedChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 50);

        return chars;
    }

    // Reverses the position-dependent XOR applied to the stored text.
    private static String xorDecode(char chars[]) {
        for (int i = 0, len = chars.length; i < len; i++) {
            char c = chars[i];
            // Indices 0 and 1 share the key 51, and index 5 again uses 51 because 5 % 5 = 0.
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 51);
                    break;
                case 1:
                    c = (char) (c ^ 51);
                    break;
                case 2:
                    c = (char) (c ^ 72);
                    break;
                case 3:
                    c = (char) (c ^ 36);
                    break;
                default:
                    c = (char) (c ^ 50);
                    break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }

    static {
        strings[0] = xorDecode(toKeyedChars(strings[0]));
        strings[1] = xorDecode(toKeyedChars(strings[1]));
    }
}
