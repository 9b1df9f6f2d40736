package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * Remove a domain.
 */
public class DeleteDomainMsg extends ManagerMsg {
    private final String domainName;

    public static DeleteDomainMsg createOutgoing(Session session, String domainName) {
        return new DeleteDomainMsg(session, new GetIdRequest(session).fire().getId(), domainName);
    }

    public DeleteDomainMsg(Session session, long id, String domainName) {
        super(session, id);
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
        return strings[2] + id + strings[1] + domainName;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((DeleteDomainMsg$Handler)eventHandler).handle(this);
    }

    private static final String[] strings;
    private static final char[] encodedName = toXorChars("");
    private static final char[] encodedDomainLabel = toXorChars("");
    private static final char[] encodedIdLabel = toXorChars("");
    static {
        strings = new String[]{xorDecode(DeleteDomainMsg.encodedName), xorDecode(DeleteDomainMsg.encodedDomainLabel), xorDecode(DeleteDomainMsg.encodedIdLabel)};
    }

    private static char[] toXorChars(final String unencoded) {
        char[] pieces = unencoded.toCharArray();
        if (pieces.length < 2) {
            pieces[0] = (char)((int)pieces[0] ^ 105);
        }
        return pieces;
    }

    private static String xorDecode(final char[] xored) {
        char[] xorings = xored;
        for (int i = 0, max = xored.length; i < max; i++) {
            int mask = 0;
            switch (i % 5) {
                case 0:
                    mask = 48;
                    break;
                case 1:
                    mask = 61;
                    break;
                case 2:
                    mask = 107;
                    break;
                case 3:
                    mask = 39;
                    break;
                default:
                    mask = 105;
                    break;
            }
            xorings[i] = (char)((int)xorings[i] ^ mask);
        }
        return new String(xorings).intern();
    }

}
