package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

/**
 * Management message carrying a test authentication service command.
 */
public class TestAuthenticationServiceMessage implements Message<TestAuthenticationServiceMessage.Handler> {

    private ServiceDescriptor descriptor;
    private String login;
    private String password;
    private String ip;
    private static final String[] strings =
	new String[]{unmaskString(initChars("")),
		     unmaskString(initChars("")),
		     unmaskString(initChars("")),
		     unmaskString(initChars(""))};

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

    public TestAuthenticationServiceMessage() {}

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
        return strings[0] + descriptor + strings[3] + login + '\'' + strings[2] +
            strings[1] + ip + '\'' + '}';
    }

    private static char[] initChars(String arg) {
        char[] a = arg.toCharArray();
        if (a.length < 2)
            a[0] ^= 0x41;
        return a;
    }

    // Decodes an encoded string constant with a repeating five-value XOR key.
    private static String unmaskString(final char[] chars)
      { for(int length=chars.length,index=0;length>index;index++)
         {
           final char key;

           switch(index % 5)
            { case 0:
                key = 0x2c;
            break; case 1:
                key = 0x4;
            break; case 2:
                key = 0x1d;
            break; case 3:
                key = 0x1e;
            break; default:
                key = 0x41;
            }
            chars[index]=(char)(key^chars[index]);
         }
        return new String(chars).intern();
      }

    public interface Handler extends Message.HandlerBase {

        void handle(TestAuthenticationServiceMessage message, ManagementConnection connection);

    }

}
