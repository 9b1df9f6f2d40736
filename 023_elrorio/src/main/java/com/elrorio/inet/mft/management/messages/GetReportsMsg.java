package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * @see com.elrorio.inet.mft.management.common.ManagerMsg
 */
public class GetReportsMsg extends ManagerMsg {

    private final String domainName;
    private static final String[] names = new String[]{
            decode(prepare("")),
            decode(prepare(""))
    };

    public static GetReportsMsg createOutgoing(Session connection, String domainName) {
        long id = new GetIdRequest(connection).fire().getId();
        return new GetReportsMsg(connection, id, domainName);
    }

    public GetReportsMsg(Session connection, long id, String domainName) {
        super(connection, id);

        Assert.notNull(domainName);

        this.domainName = domainName;
    }

    public String getDomainName() {
        return domainName;
    }

    @Override
    public String getName() {
        return names[0];
    }

    @Override
    public String getParametersString() {
        return names[1] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    // Strings are kept masked and unmasked when the class loads.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 4;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 116;
                    break;
                default:
                    key = 4;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(GetReportsMsg event);
    }
}
