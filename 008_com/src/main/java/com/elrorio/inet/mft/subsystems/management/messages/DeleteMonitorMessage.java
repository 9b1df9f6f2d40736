package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class DeleteMonitorMessage implements Message<DeleteMonitorMessage.Handler> {

    private String domainName;
    private String monitorName;

    public DeleteMonitorMessage(String domainName, String monitorName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(monitorName);
        this.monitorName = monitorName;
    }

    public DeleteMonitorMessage() {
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

    public String getMonitorName() {
        return monitorName;
    }

    public void setMonitorName(String monitorName) {
        Assert.notNull(monitorName);
        this.monitorName = monitorName;
    }

    public interface Handler extends Message.HandlerBase {

        void handle(DeleteMonitorMessage message, ManagementConnection connection);
    }

    @Override
    public String toString() {
        return strings[1] + domainName + '\'' +
                strings[0] + monitorName + '\'' +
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
            stringChars[0] ^= 0x5b;
        }
        
        return stringChars;
    }
    
    private static String decrypt(final char[] cipherChars) {
        
        char[] encryptedStringChars = cipherChars;
        final char[] keys = new char[]{36, 26, 81, 35, 91};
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
