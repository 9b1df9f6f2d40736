package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class KillTriggerMessage implements Message<KillTriggerMessage.Handler> {
    private String domainName;
    private long id;


    public KillTriggerMessage(String domainName, long id) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        this.id = id;
    }


    public KillTriggerMessage() {
        this("", 0);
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

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String toString() {
        return (new StringBuilder(labels[1])).append(domainName).append('\'').append(labels[0]).append(id).append('}').toString();
    }


    private static final String[] labels = {decodeText(xorChars("")), decodeText(xorChars(""))};

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) chars[0] = (char)(chars[0] ^ 68);
        return chars;
    }

    // Reverses the XOR obfuscation of a label using a five-value key cycle.
    private static String decodeText(char[] chars) {
        char key = 0;
        for (int i = 0, length = chars.length; i < length; i++) {
            switch (i % 5) {
                case 0: key = 96; break;
                case 1: key = 29; break;
                case 2: key = 83; break;
                case 3: key = 70; break;
                case 4: key = 68; break;
                default: break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return (new String(chars)).intern();
    }

    public interface Handler extends HandlerBase {
        void handle(KillTriggerMessage message, ManagementConnection conn);
    }
}
