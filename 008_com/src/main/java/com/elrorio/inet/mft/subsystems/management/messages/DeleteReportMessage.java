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
    }

    @Override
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

    public interface Handler extends Message.HandlerBase {

        void handle(DeleteReportMessage message, ManagementConnection connection);
    }

    @Override
    public String toString() {
        return strings[0] + domainName + '\'' +
                strings[1] + reportName + '\'' +
                '}';
    }

    // XOR-obfuscated labels used by toString
    private static final String[] strings = {
        decrypt(toXorChars("")),
        decrypt(toXorChars(""))
    };
    
    private static char[] toXorChars(final String thisString) {
        char[] stringChars = thisString.toCharArray();
        
        if (stringChars.length < 2) {
            stringChars[0] ^= 0x6a;
        }
        
        return stringChars;
    }
    
    private static String decrypt(final char[] cipherChars) {
        
        char[] encryptedStringChars = cipherChars;
        final char[] keys = new char[]{66, 60, 101, 58, 106};
        final int keyLen = 5;
        for (int i = 0, len = encryptedStringChars.length; i < len; i++) {
            char cipherChar = encryptedStringChars[i];
            char plaintextChar = (char) (cipherChar ^ keys[i % keyLen ] );
            encryptedStringChars[i] = plaintextChar;
        }
        
        String decryptedString = new String(encryptedStringChars);
        
        return decryptedString.intern();
    }
    
}
