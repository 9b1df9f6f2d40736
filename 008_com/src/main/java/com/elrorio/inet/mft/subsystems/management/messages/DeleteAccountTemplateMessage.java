package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class DeleteAccountTemplateMessage implements Message<DeleteAccountTemplateMessage.Handler> {

    private String domainName;
    private String templateName;
    private static final String[] STRINGS = {decode(prepare("")),
            decode(prepare(""))};

    public DeleteAccountTemplateMessage(String domainName, String templateName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(templateName);
        this.templateName = templateName;
    }

    public DeleteAccountTemplateMessage() {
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

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        Assert.notNull(templateName);
        this.templateName = templateName;
    }

    public interface Handler extends Message.HandlerBase {
        void handle(DeleteAccountTemplateMessage message, ManagementConnection connection);
    }

    @Override
    public String toString() {
        return STRINGS[0] + domainName + '\'' +
            STRINGS[1] + templateName + '\'' +
            '}';
    }

    // Applies the single-character key to short inputs before decoding.
    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x44;
        }
        return chars;
    }

    // Decodes an obfuscated string with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 8;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 68;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }
}
