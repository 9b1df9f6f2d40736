package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class PurgeDropZoneMessage implements Message<PurgeDropZoneMessage.Handler> {

	/**
	 * String - domain name
	 */
    private String domainName;

	/**
	 * String - drop-zone name
	 */
    private String dropZoneName;

    public PurgeDropZoneMessage(String domainName, String dropZoneName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(dropZoneName);
        this.dropZoneName = dropZoneName;
    }

    public PurgeDropZoneMessage() {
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

    public String getDropZoneName() {
        return dropZoneName;
    }

    public void setDropZoneName(String dropZoneName) {
        Assert.notNull(dropZoneName);
        this.dropZoneName = dropZoneName;
    }

    @Override
    public String toString() {
        return domainNameLabel + domainName + '\'' + dropZoneNameLabel + dropZoneName + '\'' + '}';
    }

	private static char[] toKeyedChars(String raw) {
            char[] chars = raw.toCharArray();
            if (chars.length < 2) {
                    chars[0] ^= 'D';
            }
            return chars;
	}
	
	// XORs each char with a repeating five-key cycle
	private static String decodeText(char[] chars) {
            for (int i = 0, n = chars.length; i < n; i++) {
                int key = (i % 5 == 0) ? '\031' : (i % 5 == 1) ? '=' : (i % 5 == 2) ? '@' : (i % 5 == 3) ? ';' : 'D';
                chars[i] ^= key;
            }
            return new String(chars).intern();
	}
	
	private static final String[] labels = new String[] {
		decodeText(toKeyedChars("")),
		decodeText(toKeyedChars(""))
	};
	
	private static final String dropZoneNameLabel = labels[0];

	private static final String domainNameLabel = labels[1];

	public interface Handler extends Message.HandlerBase {
        void handle(PurgeDropZoneMessage purgeDropZoneMessage, ManagementConnection connection);
    }
}
