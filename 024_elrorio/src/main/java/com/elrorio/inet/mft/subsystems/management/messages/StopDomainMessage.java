package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class StopDomainMessage implements Message<StopDomainMessage.Handler> {

    private String domainName;

    public StopDomainMessage(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public StopDomainMessage() {
        this("");
    }

    @Override
    public void accept(Handler handler, ManagementConnection managementConnection) {
        handler.handle(this, managementConnection);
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
        return toStringLabel +
               domainName +
               '\'' +
               '}';
    }

    private static final String toStringLabel = unmask(toMaskedChars(""));
    private static char[] toMaskedChars(String apply) {
        char[] chars = apply.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 100;
        return chars;
    }

    // XOR-decodes the masked label in place with a 5-character key
    private static String unmask(char[] cs) {
        for (int i = 0, l = cs.length; i < l; ++i)
            cs[i] ^= (char)"\u0006\u0006`Cd".charAt(i % 5);
        return new String(cs).intern();
    }


    public interface Handler extends Message.HandlerBase {
        void handle(StopDomainMessage message, ManagementConnection connection);
    }

}
