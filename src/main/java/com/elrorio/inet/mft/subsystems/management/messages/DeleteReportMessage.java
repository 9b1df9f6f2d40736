package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class DeleteReportMessage implements Message<DeleteReportMessage.Handler> {
    private String domainName;
    private String reportName;
    private static final String[] parts;
    static {
        parts = new String[] {
            decode(toXorChars("")),
            decode(toXorChars(""))
        };
    }

    @SuppressWarnings("unused")
    public DeleteReportMessage(String domainName, String reportName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(reportName);
        this.reportName = reportName;
    }


    @SuppressWarnings("unused")
    public DeleteReportMessage() {
        this("", "");
    }
    
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }
    

    @SuppressWarnings("unused")
    public String getDomainName() {
        return domainName;
    }
    
    @SuppressWarnings("unused")
    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    @SuppressWarnings("unused")
    public String getReportName() {
        return reportName;
    }
    
    @SuppressWarnings("unused")
    public void setReportName(String reportName) {
        Assert.notNull(reportName);
        this.reportName = reportName;
    }

    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(parts[1])
          .append(domainName)
          .append('\'')
          .append(parts[0])
          .append(reportName)
          .append('\'')
          .append('}');
        return sb.toString();
    }

    
    // single-character strings get an extra XOR before decoding
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x11;
        }
        return chars;
    }
    
    
    // reverses the rotating XOR applied to the string constants
    private static String decode(char[] buf) {
        final int caLength = buf.length;
        for (int i = 0; caLength > i; i++) {
            final int c = buf[i];
            switch (i % 5) {
            case 0:
                buf[i] = (char) (c ^ 0x49);
                break;
            case 1:
                buf[i] = (char) (c ^ 0x4a);
                break;
            case 2:
                buf[i] = (char) (c ^ 0x76);
                break;
            case 3:
                buf[i] = (char) (c ^ 0x65);
                break;
            default:
                buf[i] = (char) (c ^ 0x11);
            }
        }
        return new String(buf).intern();
    }
    

    public static interface Handler extends Message.HandlerBase {
        void handle(DeleteReportMessage deleteReportMessage, ManagementConnection connection);
    }
}
