package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class RunTriggerMessage implements Message<RunTriggerMessage.Handler> {

    private String domainName;
    private String triggerName;
    private static final String[] texts = new String[] { decryptString(prepareKey("")), decryptString(prepareKey(""))};


    public RunTriggerMessage(String domainName, String triggerName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(triggerName);
        this.triggerName = triggerName;

    }

    public RunTriggerMessage() {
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
        return new StringBuilder().append(texts[1])
                .append(domainName)
                .append('\'')
                .append(texts[0])
                .append(triggerName)
                .append('\'')
                .append('}')
                .toString();
    }


    public interface Handler extends Message.HandlerBase {
        void handle(RunTriggerMessage message, ManagementConnection connection);
    }

    private static char[] prepareKey(String key) {
        char[] keyString = key.toCharArray();
        if (keyString.length < 2) {
            keyString[0] ^= 22;
        }
        return keyString;
    }

    private static String decryptString(char[] keyString) {
        for (int i = 0, keyStringLength = keyString.length; i < keyStringLength; i++) {
            keyString[i] ^= i % 5 == 0 ? 15 : i % 5 == 1 ? 20 : i % 5 == 2 ? 10 : i % 5 == 3 ? 106 : 22;
        }
        return new String(keyString).intern();
    }
}
