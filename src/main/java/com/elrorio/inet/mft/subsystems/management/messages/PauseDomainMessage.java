package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class PauseDomainMessage implements Message<PauseDomainMessage.Handler> {

	/**
	 * String - domain name
	 */
    private String domainName;

    public PauseDomainMessage(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public PauseDomainMessage() {
        this("");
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

    @Override
    public String toString() {
        return text + domainName + '\'' + '}';
    }

	private static char[] toKeyedChars(String raw) {
            char[] chars = raw.toCharArray();
            if (chars.length < 2) {
                    chars[0] ^= 'S';
            }
            return chars;
	}
	
	// XORs each char with a repeating five-key cycle
	private static String decodeText(char[] chars) {
            for (int i = 0, n = chars.length; i < n; i++) {
                int key = (i % 5 == 0) ? '\t' : (i % 5 == 1) ? '\r' : (i % 5 == 2) ? '\b' : (i % 5 == 3) ? 'Z' : 'S';
                chars[i] ^= key;
            }
            return new String(chars).intern();
	}
	
	private static final String text = decodeText(toKeyedChars(""));

	
    public interface Handler extends Message.HandlerBase {
        void handle(PauseDomainMessage pauseDomainMessage, ManagementConnection connection);
    }
}
