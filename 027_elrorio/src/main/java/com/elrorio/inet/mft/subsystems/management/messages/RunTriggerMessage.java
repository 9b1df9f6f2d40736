package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class RunTriggerMessage implements Message<RunTriggerMessage$Handler> {

    private String domainName;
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

    public void accept(RunTriggerMessage$Handler handler, ManagementConnection connection) {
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

        return  labels[0] + domainName + '\'' + labels[1] + triggerName + '\'' + '}';
    }

    private static final String[] labels = new String[] {
        decodeString(maskChars("")),
        decodeString(maskChars("")),
    };

    private static char[] maskChars(String s) {
        char[] c = s.toCharArray();

        if(c.length < 2)
        c[0] = (char) ((int) c[0] ^ 0x33);

        return c;
    }

    // XOR-decodes the characters with a five-value repeating key
    private static String decodeString(char[] c) {
        for (int i = 0; i < c.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 1;
                    break;
                default:
                    key = 51;
                    break;
            }
            c[i] = (char) (c[i] ^ key);
        }

        return new String(c).intern();
    }
}
