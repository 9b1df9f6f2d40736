package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;

public class StoreAccountTemplateMessage implements Message<StoreAccountTemplateMessage$Handler> {

    private String domainName;
    private AccountTemplate template;

    public StoreAccountTemplateMessage(String domainName, AccountTemplate template) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(template);
        this.template = template;
    }

    public StoreAccountTemplateMessage() {
    }

    @Override
    public void accept(StoreAccountTemplateMessage$Handler visitor, ManagementConnection connection) {
        visitor.handle(this, connection);
    }

    public String getDomainName() {
        return this.domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public AccountTemplate getTemplate() {
        return this.template;
    }

    public void setTemplate(AccountTemplate template) {
        Assert.notNull(template);
        this.template = template;
    }

    @Override
    public String toString() {
        return StoreAccountTemplateMessage.labels[0] + this.domainName + '\'' + StoreAccountTemplateMessage.labels[1] + this.template + '}';
    }

    private static final String[] labels;

    static {
        labels = new String[] {
                fromXorChars(toXorChars("")),   //  0
                fromXorChars(toXorChars(""))    //  1
        };
    }

    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x1c);
        }
        return chars;
    }

    // XOR with a repeating five-character key
    private static String fromXorChars(char[] input) {
        for (int length = input.length, i = 0; length > i; ++i) input[i] = (char)(input[i]
            ^ "\u0052\u001c\u0040\u0036\u001c".charAt(i%5));
        return new String(input).intern();
    }


}
