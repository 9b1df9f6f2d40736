package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;
import com.elrorio.util.net.connection.MessageConnection;

@SourceMarker
public class ValidateAccountPasswordMessage implements Message<ValidateAccountPasswordHandler> {

    private String domainName;
    private String accountName;
    private String password;
    private static final String[] TO_STRING_PARTS;

    // decodes the toString parts, packed as length-prefixed segments
    static {
        String[] parts = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = ',';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 11;
                        break;
                    case 1:
                        key = 27;
                        break;
                    case 2:
                        key = 24;
                        break;
                    case 3:
                        key = 38;
                        break;
                    case 4:
                        key = 116;
                        break;
                    case 5:
                        key = 37;
                        break;
                    default:
                        key = 70;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (16 ^ key));
                index++;
            } while (index < chars.length);
            parts[count++] = new String(chars).intern();
            position += partLength;
            if (position >= packedLength) {
                break;
            }
            partLength = packed.charAt(position);
        }
        TO_STRING_PARTS = parts;
    }

    public ValidateAccountPasswordMessage() {
    }

    public ValidateAccountPasswordMessage(String domainName, String accountName, String password) {
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
        Parameters.assertNotNull(accountName);
        this.accountName = accountName;
        Parameters.assertNotNull(password);
        this.password = password;
    }

    @Override
    public void accept(ValidateAccountPasswordHandler handler, MessageConnection<Message> connection) {
        handler.handle(this, connection);
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        Parameters.assertNotNull(accountName);
        this.accountName = accountName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        Parameters.assertNotNull(password);
        this.password = password;
    }

    @Override
    public String toString() {
        return TO_STRING_PARTS[0] + domainName + '\'' + TO_STRING_PARTS[1] + accountName + '\'' + TO_STRING_PARTS[2] + '}';
    }
}
