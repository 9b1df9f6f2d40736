package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class DeleteDlpRuleMessage implements Message<DeleteDlpRuleMessage.Handler> {

    public DeleteDlpRuleMessage(String domainName, String ruleName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(ruleName);
        this.ruleName = ruleName;
    }

    public DeleteDlpRuleMessage() {
    }

    @Override
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    private String domainName;
    private String ruleName;
    private static final String[] STRINGS = {decode(prepare("")),
            decode(prepare(""))};

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        Assert.notNull(ruleName);
        this.ruleName = ruleName;
    }

    public interface Handler extends Message.HandlerBase {
        void handle(DeleteDlpRuleMessage message, ManagementConnection connection);
    }

    @Override
    public String toString() {
        return STRINGS[1] + domainName + '\'' +
            STRINGS[0] + ruleName + '\'' +
            '}';
    }

    // Applies the single-character key to short inputs before decoding.
    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x38;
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
                    key = 67;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 56;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }
}
