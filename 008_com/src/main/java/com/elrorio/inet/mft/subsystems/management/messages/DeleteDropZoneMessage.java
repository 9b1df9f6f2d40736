package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class DeleteDropZoneMessage implements Message<DeleteDropZoneMessage.Handler> {

    private String domainName;
    private String dropZoneName;

    public DeleteDropZoneMessage(String domainName, String dropZoneName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(dropZoneName);
        this.dropZoneName = dropZoneName;
    }

    public DeleteDropZoneMessage() {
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

    public String getDropZoneName() {
        return dropZoneName;
    }

    public void setDropZoneName(String dropZoneName) {
        Assert.notNull(dropZoneName);
        this.dropZoneName = dropZoneName;
    }

    public interface Handler extends Message.HandlerBase {

        void handle(DeleteDropZoneMessage message, ManagementConnection connection);
    }

    @Override
    public String toString() {
        return strings[1] + domainName + '\'' +
                strings[0] + dropZoneName + '\'' +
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
            stringChars[0] ^= 0x7e;
        }
        
        return stringChars;
    }
    
    private static String decrypt(final char[] cipherChars) {
        
        char[] encryptedStringChars = cipherChars;
        final char[] keys = new char[]{91, 99, 73, 115, 126};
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
