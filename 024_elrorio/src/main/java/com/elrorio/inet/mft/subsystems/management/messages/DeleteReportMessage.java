package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class DeleteReportMessage implements Message<DeleteReportMessage.Handler> {
    private String domainName;
    private String reportName;

    public DeleteReportMessage(String domainName, String reportName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(reportName);
        this.reportName = reportName;
    }

    public DeleteReportMessage() {
        this("", "");
    }

    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public String getReportName() {
        return reportName;
    }

    public void setReportName(String reportName) {
        Assert.notNull(reportName);
        this.reportName = reportName;
    }

    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[0]).append(domainName).append('\'').append(STRINGS[1]).append(reportName).append('\'').append('}');
        return sb.toString();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(DeleteReportMessage deleteReportMessage, ManagementConnection connection);
    }

    private static final String[] STRINGS = new String[] {
            decode(toChars("")),
            decode(toChars(""))
    };

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x52;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string literal with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 44;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
