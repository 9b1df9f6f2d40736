package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class ReplaceServiceMessage implements Message<ReplaceServiceMessage.Handler> {

	/**
	 * String - domain name
	 */
    private String domainName;
	
	/**
	 * ServiceDescriptor - old service descriptor
	 */
    private ServiceDescriptor oldDescriptor;

	/**
	 * ServiceDescriptor - new service descriptor
	 */
    private ServiceDescriptor newDescriptor;

    public ReplaceServiceMessage(String domainName, ServiceDescriptor oldDescriptor, ServiceDescriptor newDescriptor) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        this.oldDescriptor = oldDescriptor;
        Assert.notNull(newDescriptor);
        this.newDescriptor = newDescriptor;
    }

    public ReplaceServiceMessage() {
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

    public ServiceDescriptor getOldDescriptor() {
        return oldDescriptor;
    }

    public void setOldDescriptor(ServiceDescriptor oldDescriptor) {
        Assert.notNull(oldDescriptor);
        this.oldDescriptor = oldDescriptor;
    }

    public ServiceDescriptor getNewDescriptor() {
        return newDescriptor;
    }

    public void setNewDescriptor(ServiceDescriptor newDescriptor) {
        Assert.notNull(newDescriptor);
        this.newDescriptor = newDescriptor;
    }

    @Override
    public String toString() {
        return domainNameLabel + domainName + '\'' + oldDescriptorLabel +
                oldDescriptor + newDescriptorLabel + newDescriptor + '}';
    }

	private static char[] toKeyedChars(String raw) {
            char[] chars = raw.toCharArray();
            if (chars.length < 2) {
                    chars[0] ^= ';';
            }
            return chars;
	}
	
	// XORs each char with a repeating five-key cycle
	private static String decodeText(char[] chars) {
            for (int i = 0, n = chars.length; i < n; i++) {
                int key = (i % 5 == 0) ? 'F' : (i % 5 == 1) ? '&' : (i % 5 == 2) ? '~' : (i % 5 == 3) ? 'o' : ';';
                chars[i] ^= key;
            }
            return new String(chars).intern();
	}

	private static final String[] labels = new String[] {
		decodeText(toKeyedChars("")),
		decodeText(toKeyedChars("")),
		decodeText(toKeyedChars(""))
	};
	
	private static final String domainNameLabel = labels[2];

	private static final String oldDescriptorLabel = labels[1];

	private static final String newDescriptorLabel = labels[0];
	
	public interface Handler extends Message.HandlerBase {
        void handle(ReplaceServiceMessage replaceServiceMessage, ManagementConnection connection);
    }
}
