package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class DeleteResourceMsg extends ManagerMsg {
    private final String domainName;
    private final String resourceName;

    public static DeleteResourceMsg createOutgoing(Session session, String domainName, String resourceName) {
        return new DeleteResourceMsg(session, new GetIdRequest(session).fire().getId(), domainName, resourceName);
    }

    public DeleteResourceMsg(Session session, long id, String domainName, String resourceName) {
        super(session, id);
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(resourceName);
        this.resourceName = resourceName;
    }

    public String getDomainName() {
        return domainName;
    }

    public String getResourceName() {
        return resourceName;
    }

    @Override
    public String getName() {
        return strings[3];
    }

    @Override
    public String getParametersString() {
        return strings[0] + id + strings[2] + domainName + strings[1] + resourceName;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((DeleteResourceMsg$Handler)eventHandler).handle(this);
    }

    private static final String[] strings;
    private static final char[] encodedIdLabel = toXorChars("");
    private static final char[] encodedResourceLabel = toXorChars("");
    private static final char[] encodedDomainLabel = toXorChars("");
    private static final char[] encodedName = toXorChars("");
    static {
        strings = new String[]{xorDecode(DeleteResourceMsg.encodedIdLabel), xorDecode(DeleteResourceMsg.encodedResourceLabel), xorDecode(DeleteResourceMsg.encodedDomainLabel), xorDecode(DeleteResourceMsg.encodedName)};
    }

    private static char[] toXorChars(final String unencoded) {
        char[] pieces = unencoded.toCharArray();
        if (pieces.length < 2) {
            pieces[0] = (char)((int)pieces[0] ^ 56);
        }
        return pieces;
    }

    private static String xorDecode(final char[] xored) {
        char[] xorings = xored;
        for (int i = 0, max = xored.length; i < max; i++) {
            int mask = 0;
            switch (i % 5) {
                case 0:
                    mask = 117;
                    break;
                case 1:
                    mask = 50;
                    break;
                case 2:
                    mask = 86;
                    break;
                case 3:
                    mask = 111;
                    break;
                default:
                    mask = 56;
                    break;
            }
            xorings[i] = (char)((int)xorings[i] ^ mask);
        }
        return new String(xorings).intern();
    }

}
