package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class LoginMessage implements Message<LoginMessage$Handler> {

    private String password;

    public LoginMessage(String password) {
        Assert.notNull(password);
        this.password = password;
    }

    public LoginMessage() {
        this("");
    }

    public void accept(LoginMessage$Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        Assert.notNull(password);
        this.password = password;
    }

    @Override
    public String toString() {

        return  label + password + '\'' + '}';
    }

    private static final String label = decodeString(maskChars(""));

    private static char[] maskChars(String s) {
        char[] c = s.toCharArray();

        if(c.length < 2)
        c[0] = (char) ((int) c[0] ^ 0x45);

        return c;
    }

    // XOR-decodes the characters with a five-value repeating key
    private static String decodeString(char[] c) {
        for (int i = 0; i < c.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 69;
                    break;
            }
            c[i] = (char) (c[i] ^ key);
        }

        return new String(c).intern();
    }
}
