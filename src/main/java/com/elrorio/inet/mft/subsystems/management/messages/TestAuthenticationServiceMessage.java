package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class TestAuthenticationServiceMessage implements Message<TestAuthenticationServiceMessage.Handler> {

    private ServiceDescriptor descriptor;
    private String login;
    private String password;
    private String ip;

    public TestAuthenticationServiceMessage(ServiceDescriptor descriptor, String login, String password, String ip) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
        Assert.notNull(login);
        this.login = login;
        Assert.notNull(password);
        this.password = password;
        Assert.notNull(ip);
        this.ip = ip;
    }

    public TestAuthenticationServiceMessage() {
    }

    @Override
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(ServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        Assert.notNull(login);
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        Assert.notNull(password);
        this.password = password;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        Assert.notNull(ip);
        this.ip = ip;
    }

    @Override
    public String toString() {
        return encodedStrings[1] +
                descriptor +
                encodedStrings[3] +
                login + '\'' +
                encodedStrings[2] +
                encodedStrings[0] +
                ip + '\'' +
                '}';
    }

    public interface Handler extends Message.HandlerBase {

        void handle(TestAuthenticationServiceMessage message, ManagementConnection context);

    }

    private static final String[] encodedStrings = new String[]{
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    private static char[] toXorChars(String data) {
        char[] chars = data.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '1';
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            int key;
            // each char is XORed with a key picked by its position
            switch (i % 5) {
                case 0: {
                    key = 4;
                    break;
                }

                case 1: {
                    key = 104;
                    break;
                }

                case 2: {
                    key = 49;
                    break;
                }

                case 3: {
                    key = 2;
                    break;
                }

                default: {
                    key = 49;
                    break;
                }
            }
            int decoded = chars[i] ^ key;
            chars[i] = (char) decoded;
        }
        return new String(chars).intern();
    }

}
