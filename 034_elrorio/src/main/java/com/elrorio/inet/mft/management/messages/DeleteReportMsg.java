package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class DeleteReportMsg extends ManagerMsg {
    private final String domainName;
    private final String reportName;

    public static DeleteReportMsg createOutgoing(Session session, String domainName, String reportName) {
        return new DeleteReportMsg(session, new GetIdRequest(session).fire().getId(), domainName, reportName);
    }

    public DeleteReportMsg(Session session, long id, String domainName, String reportName) {
        super(session, id);
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(reportName);
        this.reportName = reportName;
    }

    public String getDomainName() {
        return domainName;
    }

    public String getReportName() {
        return reportName;
    }

    @Override
    public String getName() {
        return strings[3];
    }

    @Override
    public String getParametersString() {
        return strings[1] + id + strings[0] + domainName + strings[2] + reportName;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((DeleteReportMsg$Handler)eventHandler).handle(this);
    }

    private static final String[] strings;
    private static final char[] encodedDomainLabel = toXorChars("");
    private static final char[] encodedIdLabel = toXorChars("");
    private static final char[] encodedReportLabel = toXorChars("");
    private static final char[] encodedName = toXorChars("");
    static {
        strings = new String[]{xorDecode(DeleteReportMsg.encodedDomainLabel), xorDecode(DeleteReportMsg.encodedIdLabel), xorDecode(DeleteReportMsg.encodedReportLabel), xorDecode(DeleteReportMsg.encodedName)};
    }

    private static char[] toXorChars(final String unencoded) {
        char[] pieces = unencoded.toCharArray();
        if (pieces.length < 2) {
            pieces[0] = (char)((int)pieces[0] ^ 121);
        }
        return pieces;
    }

    private static String xorDecode(final char[] xored) {
        char[] xorings = xored;
        for (int i = 0, max = xored.length; i < max; i++) {
            int mask = 0;
            switch (i % 5) {
                case 0:
                    mask = 40;
                    break;
                case 1:
                    mask = 69;
                    break;
                case 2:
                    mask = 65;
                    break;
                case 3:
                    mask = 58;
                    break;
                default:
                    mask = 121;
                    break;
            }
            xorings[i] = (char)((int)xorings[i] ^ mask);
        }
        return new String(xorings).intern();
    }

}
