package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.net.TransportAddress;

public class SyncServerStateMessage implements Message<SyncServerStateMessage.Handler> {

    private TransportAddress address;
    private long timeout;
    private String password;
    private String substitution;
    private boolean forceStart;

    public SyncServerStateMessage(TransportAddress address, long timeout, String password, String substitution, boolean forceStart) {
        Assert.notNull(address);
        this.address = address;
        Assert.greaterOrEqual(timeout, 0L, encodedStrings[0]);
        this.timeout = timeout;
        Assert.notNull(password);
        this.password = password;
        Assert.notNull(substitution);
        this.substitution = substitution;
        this.forceStart = forceStart;
    }

    public SyncServerStateMessage() {
        this(new TransportAddress("", 0), 0, "", "", false);
    }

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
        Assert.greaterOrEqual(timeout, 0L, encodedStrings[0]);
        this.timeout = timeout;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        Assert.notNull(password);
        this.password = password;
    }

    public String getSubstitution() {
        return substitution;
    }

    public void setSubstitution(String substitution) {
        Assert.notNull(substitution);
        this.substitution = substitution;
    }

    public boolean isForceStart() {
        return forceStart;
    }

    public void setForceStart(boolean forceStart) {
        this.forceStart = forceStart;
    }

    @Override
    public String toString() {
        return encodedStrings[4] +
                address +
                encodedStrings[3] +
                timeout +
                encodedStrings[5] +
                encodedStrings[2] +
                substitution + '\'' +
                encodedStrings[1] +
                forceStart +
                '}';
    }

    public interface Handler extends Message.HandlerBase {

        void handle(SyncServerStateMessage syncServerStateMessage, ManagementConnection connection);

    }

    private static final String[] encodedStrings = new String[]{
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    private static char[] toXorChars(String data) {
        char[] chars = data.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '0';
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            int key;
            // each char is XORed with a key picked by its position
            switch (i % 5) {
                case 0: {
                    key = 6;
                    break;
                }

                case 1: {
                    key = 81;
                    break;
                }

                case 2: {
                    key = 52;
                    break;
                }

                case 3: {
                    key = 59;
                    break;
                }

                default: {
                    key = 48;
                    break;
                }
            }
            int decoded = chars[i] ^ key;
            chars[i] = (char) decoded;
        }
        return new String(chars).intern();
    }

}
