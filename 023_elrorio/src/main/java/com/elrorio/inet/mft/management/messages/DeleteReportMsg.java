package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * Request to delete a report.
 */
public class DeleteReportMsg extends ManagerMsg {

    private final String domainName;
    private final String reportName;

    public static DeleteReportMsg createOutgoing(Session connection, String domainName, String reportName) {
        long id = (new GetIdRequest(connection)).fire().getId();
        return new DeleteReportMsg(connection, id, domainName, reportName);
    }

    public DeleteReportMsg(Session connection, long requestId, String domainName, String reportName) {
        super(connection, requestId);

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
        return new StringBuilder().append(strings[0]).append(id).append(strings[2]).append(domainName).append(strings[1]).append(reportName).toString();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    // Single-character strings are pre-masked with an extra key
    private static char[] toCharKey(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x68;
        }
        return cs;
    }

    // XOR-decodes an obfuscated string constant with a repeating five-value key
    private static String decodeString(char[] cs) {
        int length = cs.length;
        for (int i = 0; i < length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 78;
                    break;
                case 1:
                    mask = 92;
                    break;
                case 2:
                    mask = 84;
                    break;
                case 3:
                    mask = 44;
                    break;
                default:
                    mask = 104;
                    break;
            }
            cs[i] = (char) (cs[i] ^ mask);
        }
        return new String(cs).intern();
    }

    private static final String[] strings = new String[]{
        DeleteReportMsg.decodeString(DeleteReportMsg.toCharKey("")), DeleteReportMsg.decodeString(DeleteReportMsg.toCharKey("")), DeleteReportMsg.decodeString(DeleteReportMsg.toCharKey("")), DeleteReportMsg.decodeString(DeleteReportMsg.toCharKey(""))
    };

    public interface Handler extends EventHandler {
        void handle(DeleteReportMsg event);
    }
}
