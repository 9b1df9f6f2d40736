package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.filetransfer.Contact;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class DeleteContactMessage implements Message<DeleteContactMessage.Handler> {
    private String domainName;
    private Contact contact;

    public DeleteContactMessage(String domainName, Contact contact) {
        setDomainName(domainName);
        setContact(contact);
    }

    public DeleteContactMessage() {
        domainName = "";
        contact = null;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        Assert.notNull(contact);
        this.contact = contact;
    }

    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[1]).append(domainName).append('\'').append(STRINGS[0]).append(contact).append('\'').append('}');
        return sb.toString();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(DeleteContactMessage deleteContactMessage, ManagementConnection connection);
    }

    private static final String[] STRINGS = new String[] {
        decode(toChars("")),
        decode(toChars(""))
    };

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x52;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string literal with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
