package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class DeleteReportMsg extends ManagerMsg {

    private static final String[] strings = new String[]{ 
        decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare(""))
    };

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
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[2] + id + strings[3] + domainName + strings[1] + reportName;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    // Decoding of the obfuscated string constants.
    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x51;
        }
        return cs;
    }

    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 41;
                    break;
                case 1:
                    mask = 52;
                    break;
                case 2:
                    mask = 80;
                    break;
                case 3:
                    mask = 62;
                    break;
                default:
                    mask = 81;
                    break;
            }
            cs[i] = (char) (cs[i] ^ mask);
        }
        return new String(cs).intern();
    }

    public interface Handler extends EventHandler {
        void handle(DeleteReportMsg event);
    }
}
