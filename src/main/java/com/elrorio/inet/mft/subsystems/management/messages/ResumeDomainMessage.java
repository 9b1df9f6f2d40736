package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class ResumeDomainMessage implements Message<ResumeDomainMessage.Handler> {

	/**
	 * String - domain name
	 */
    private String domainName;

    public ResumeDomainMessage(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public ResumeDomainMessage() {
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
                    chars[0] ^= '~';
            }
            return chars;
	}
	
	// XORs each char with a repeating five-key cycle
	private static String decodeText(char[] chars) {
            for (int i = 0, n = chars.length; i < n; i++) {
                int key = (i % 5 == 0) ? 'w' : (i % 5 == 1) ? 'h' : (i % 5 == 2) ? 'r' : (i % 5 == 3) ? 'd' : '~';
                chars[i] ^= key;
            }
            return new String(chars).intern();
	}

    private static final String text = decodeText(toKeyedChars(""));

    public interface Handler extends Message.HandlerBase {
        void handle(ResumeDomainMessage resumeDomainMessage, ManagementConnection connection);
    }
}
