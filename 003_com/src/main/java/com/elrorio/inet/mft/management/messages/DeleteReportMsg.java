package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.ManagerConnection;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class DeleteReportMsg extends ManagerMsg {

    private final String domainName;

    private final String reportName;

    public static DeleteReportMsg createOutgoing(ManagerConnection connection, String domainName, String reportName) {
        return new DeleteReportMsg(
            connection,
            new GetIdRequest(connection).fire().getId(),
            domainName,
            reportName);
    }

    public DeleteReportMsg(ManagerConnection connection, long id, String domainName, String reportName) {
        super(connection, id);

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
        return labels[0];
    }

    @Override
    public String getParametersString() {
        return labels[1]
            + id
            + labels[2]
            + domainName
            + labels[3]
            + reportName;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((DeleteReportMsg$Handler)handler).handle(this);
    }

    private static final String[] labels = {
        decodeString(toCharsWithMask("")),
        decodeString(toCharsWithMask("")),
        decodeString(toCharsWithMask("")),
        decodeString(toCharsWithMask("")),
    };

    private static char[] toCharsWithMask(String anInput) {
        char[] chars = anInput.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 4;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            char ch = chars[i];
            int mask;
            switch (i % 5) {
            case 0:
                mask = 0x10;
                break;
            case 1:
                mask = 0x54;
                break;
            case 2:
                mask = 94;
                break;
            case 3:
                mask = 126;
                break;
            default:
                mask = 4;
            }
            ch ^= mask;
            chars[i] = ch;
        }
        return new String(chars).intern();
    }
}
