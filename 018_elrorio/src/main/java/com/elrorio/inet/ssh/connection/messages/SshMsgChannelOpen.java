package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.Checks;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.ssh.util.ReadUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelOpen extends Message implements ConnectionDispatchable {

    public static final int TYPE = 90;

    private final String channelType;
    private final long senderChannel;
    private final long initialWindowSize;
    private final long maxPacketSize;
    private final byte[] data;

    public static SshMsgChannelOpen readFrom(InputStream in) throws IOException {
        Checks.requireNonNull(in);
        String channelType = new String(SshString.readValue(in), strings[0]);
        long senderChannel = SshUint32.readLongFrom(in);
        long initialWindowSize = SshUint32.readLongFrom(in);
        long maxPacketSize = SshUint32.readLongFrom(in);
        byte[] data = new byte[in.available()];
        ReadUtil.read(data, in);
        return new SshMsgChannelOpen(channelType, senderChannel, initialWindowSize, maxPacketSize, data);
    }

    public SshMsgChannelOpen(String channelType, long senderChannel, long initialWindowSize, long maxPacketSize, byte[] data) {
        super(TYPE);
        Checks.requireNonNull((Object) channelType);
        this.channelType = channelType;
        this.senderChannel = senderChannel;
        this.initialWindowSize = initialWindowSize;
        this.maxPacketSize = maxPacketSize;
        this.data = data;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        SshString.writeValue(channelType.getBytes(strings[0]), out);
        SshUint32.writeLongTo(senderChannel, out);
        SshUint32.writeLongTo(initialWindowSize, out);
        SshUint32.writeLongTo(maxPacketSize, out);
        out.write(data);
    }

    public String getChannelType() {
        return channelType;
    }

    public long getSenderChannel() {
        return senderChannel;
    }

    public long getInitialWindowSize() {
        return initialWindowSize;
    }

    public long getMaxPacketSize() {
        return maxPacketSize;
    }

    public byte[] getData() {
        return data;
    }

    public void accept(ConnectionMessageDispatcher channelDispatcher) {
        Checks.requireNonNull(channelDispatcher);
        channelDispatcher.onSshMsgChannelOpen(this);
    }

    @Override
    public String toString() {
        int counter = SshMsgChannelRequest.counter;
        StringBuffer s = new StringBuffer();
        s.append(strings[3]);
        s.append(strings[4] + channelType);
        s.append(strings[5] + senderChannel);
        s.append(strings[2] + initialWindowSize);
        s.append(strings[1] + maxPacketSize);
        String result = s.toString();
        if (Checks.flag != 0) {
            counter++;
            SshMsgChannelRequest.counter = counter;
        }
        return result;
    }

    private static final String[] strings = {
        decodeString(toScrambledChars("")),
        decodeString(toScrambledChars("")),
        decodeString(toScrambledChars("")),
        decodeString(toScrambledChars("")),
        decodeString(toScrambledChars("")),
        decodeString(toScrambledChars("")),
    };

    static private char[] toScrambledChars(String s) {
        char[] c = s.toCharArray();

        // strings shorter than two characters get an extra XOR on the first character
        if (c.length < 2) {
            c[0] ^= 115;
                }
        return c;
        }

    // XORs every character with a five-value repeating key
    static private String decodeString(char[] c) {
        for (int i = 0, len = c.length; i < len; i++) {
            c[i] ^= (char) (i % 5 == 0 ? 73 :
                    i % 5 == 1 ? 91 :
                    i % 5 == 2 ? 41 :
                    i % 5 == 3 ? 3 :
                    115
                    );
                }

        return new String(c).intern();
        }
    }
