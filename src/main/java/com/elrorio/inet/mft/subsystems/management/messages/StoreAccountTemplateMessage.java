package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;

public class StoreAccountTemplateMessage implements Message<StoreAccountTemplateMessage.Handler> {

    private String domainName;
    private AccountTemplate template;
    private static final String[] TEXTS = {decode(toChars("")),
            decode(toChars(""))};

    public StoreAccountTemplateMessage(String domainName, AccountTemplate template) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(template);
        this.template = template;
    }

    public StoreAccountTemplateMessage() {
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

    public AccountTemplate getTemplate() {
        return template;
    }

    public void setTemplate(AccountTemplate template) {
        Assert.notNull(template);
        this.template = template;
    }

    @Override
    public String toString() {
        return TEXTS[1] +
                domainName + '\'' +
                TEXTS[0] + template +
                '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xc;
        }
        return chars;
    }

    // Reverses the XOR encoding of the string table.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 41;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {

        void handle(StoreAccountTemplateMessage message, ManagementConnection connection);
    }
}
