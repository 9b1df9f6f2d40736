package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class RunTriggerMessage implements Message<RunTriggerMessage.Handler> {

	/**
	 * String - domain name
	 */
    private String domainName;

	/**
	 * String - trigger name
	 */
    private String triggerName;

    public RunTriggerMessage(String domainName, String triggerName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(triggerName);
        this.triggerName = triggerName;
    }

    public RunTriggerMessage() {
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

    public String getTriggerName() {
        return triggerName;
    }

    public void setTriggerName(String triggerName) {
        Assert.notNull(triggerName);
        this.triggerName = triggerName;
    }

    @Override
    public String toString() {
        return domainNameLabel + domainName + '\'' + triggerNameLabel + triggerName + '\'' + '}';
    }

	private static char[] toKeyedChars(String raw) {
            char[] chars = raw.toCharArray();
            if (chars.length < 2) {
                    chars[0] ^= 'f';
            }
            return chars;
	}
	
	// XORs each char with a repeating five-key cycle
	private static String decodeText(char[] chars) {
            for (int i = 0, n = chars.length; i < n; i++) {
                int key = (i % 5 == 0) ? '\016' : (i % 5 == 1) ? '|' : (i % 5 == 2) ? '\030' : (i % 5 == 3) ? 'q' : 'f';
                chars[i] ^= key;
            }
            return new String(chars).intern();
	}
	
	private static final String[] labels = new String[] {
		decodeText(toKeyedChars("")),
		decodeText(toKeyedChars(""))
	};
	
	private static final String domainNameLabel = labels[0];

	private static final String triggerNameLabel = labels[1];

	public interface Handler extends Message.HandlerBase {
        void handle(RunTriggerMessage runTriggerMessage, ManagementConnection connection);
    }
}
