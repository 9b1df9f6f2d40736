package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.IPSubstitutor;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.net.TransportAddress;

/**
 * Management message carrying the parameters for synchronizing server state.
 */
public class SyncServerStateMessage implements Message<SyncServerStateMessage.Handler> {

    private TransportAddress address;
    private long timeout;
    private String username;
    private String password;
    private IPSubstitutor ipSubstitutor;
    private boolean forceStart;
    private static final String[] strings =
	new String[]{unmaskString(initChars("")),
		     unmaskString(initChars("")),
		     unmaskString(initChars("")),
		     unmaskString(initChars("")),
		     unmaskString(initChars("")),
		     unmaskString(initChars("")),
		     unmaskString(initChars(""))};

    public SyncServerStateMessage(TransportAddress address, long timeout, String username, String password,
				  IPSubstitutor ipSubstitutor, boolean forceStart) {
        Assert.notNull(address);
        this.address = address;
        Assert.greaterOrEqual(timeout, 0L, strings[0]);
        this.timeout = timeout;
        Assert.notNull(username);
        this.username = username;
        Assert.notNull(password);
        this.password = password;
        Assert.notNull(ipSubstitutor);
        this.ipSubstitutor = ipSubstitutor;
        this.forceStart = forceStart;
    }

    public SyncServerStateMessage() {}

    @Override
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public TransportAddress getAddress() {
        return address;
    }

    public void setAddress(TransportAddress address) {
        Assert.notNull(address);
        this.address = address;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        Assert.greaterOrEqual(timeout, 0L, strings[0]);
        this.timeout = timeout;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        Assert.notNull(username);
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        Assert.notNull(password);
        this.password = password;
    }

    public IPSubstitutor getIpSubstitutor() {
        return ipSubstitutor;
    }

    public void setIpSubstitutor(IPSubstitutor ipSubstitutor) {
        Assert.notNull(ipSubstitutor);
        this.ipSubstitutor = ipSubstitutor;
    }

    public boolean isForceStart() {
        return forceStart;
    }

    public void setForceStart(boolean forceStart) {
        this.forceStart = forceStart;
    }

    @Override
    public String toString() {
        return strings[5] + address + strings[1] + timeout + strings[3] + username + '\'' +
	    strings[6] + strings[4] + ipSubstitutor + strings[2] + forceStart + '}';
    }

    private static char[] initChars(String arg) {
        char[] a = arg.toCharArray();
        if (a.length < 2)
            a[0] ^= 0x3C;
        return a;
    }

    // Decodes an encoded string constant with a repeating five-value XOR key.
    private static String unmaskString(final char[] chars)
      { for(int length=chars.length,index=0;length>index;index++)
         {
           final char key;

           switch(index % 5)
            { case 0:
                key = 0x6c;
            break; case 1:
                key = 0x59;
            break; case 2:
                key = 0x65;
            break; case 3:
                key = 0x7e;
            break; default:
                key = 0x3c;
            }
            chars[index]=(char)(key^chars[index]);
         }
        return new String(chars).intern();
      }

    public interface Handler extends Message.HandlerBase {

        void handle(SyncServerStateMessage message, ManagementConnection connection);

    }

}
