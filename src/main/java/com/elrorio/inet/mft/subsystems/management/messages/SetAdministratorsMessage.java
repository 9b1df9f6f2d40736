package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.managedtransfer.Administrator;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

import java.util.Set;

public class SetAdministratorsMessage implements Message<SetAdministratorsMessage.Handler> {

    private Set<Administrator> administrators;

    private static final String TO_STRING_PREFIX = decode(toChars(""));

    public SetAdministratorsMessage(Set<Administrator> administrators) {
        super();
        Assert.notNull(administrators);
        this.administrators = administrators;
    }

    public SetAdministratorsMessage() {
        super();
    }

    public Set<Administrator> getAdministrators() {
        return administrators;
    }

    public void setAdministrators(Set<Administrator> administrators) {
        Assert.notNull(administrators);
        this.administrators = administrators;
    }

    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    @Override
    public String toString() {
        return TO_STRING_PREFIX +
                administrators +
                '}';
    }

    // Single-character literals get the last key applied up front.
    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x54;
        }
        return chars;
    }

    // Decodes an obfuscated literal with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 84;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SetAdministratorsMessage setAdministratorsMessage, ManagementConnection managementConnection);
    }
}
