package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.ssh.util.ReadUtil;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelOpen extends Message implements ConnectionDispatchable {
    
    public static final int TYPE = 90;

    public static SshMsgChannelOpen readFrom(InputStream input) throws IOException {
		Assert.notNull(input);
        String channelType = new String(SshString.readValue(input), encodedStrings[5]);
        long senderChannel = SshUint32.readLongFrom(input);
        long initialWindowSize = SshUint32.readLongFrom(input);
        long maxPacketSize = SshUint32.readLongFrom(input);
        byte[] data = new byte[input.available()];
        ReadUtil.read(data, input);
        return new SshMsgChannelOpen(channelType, senderChannel, initialWindowSize, maxPacketSize, data);
    }

    private final String channelType;
    private final long senderChannel;
    private final long initialWindowSize;
    private final long maxPacketSize;
    private final byte[] data;

    public SshMsgChannelOpen(String channelType, long senderChannel, long initialWindowSize, long maxPacketSize, byte[] data) {
        super(TYPE);
		Assert.notNull(channelType);
        this.channelType = channelType;
        this.senderChannel = senderChannel;
        this.initialWindowSize = initialWindowSize;
        this.maxPacketSize = maxPacketSize;
        this.data = data;
    }

    public void writeTo(OutputStream output) throws IOException {
        super.writeTo(output);
        SshString.writeValue(channelType.getBytes(encodedStrings[5]), output);
        SshUint32.writeLongTo(senderChannel, output);
        SshUint32.writeLongTo(initialWindowSize, output);
        SshUint32.writeLongTo(maxPacketSize, output);
        output.write(data);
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

    public void accept(ConnectionMessageDispatcher dispatcher) {
		Assert.notNull(dispatcher);
        dispatcher.onSshMsgChannelOpen(this);
    }

    public String toString() {
        int count = openCount;

        StringBuffer sb = new StringBuffer();
        sb.append(encodedStrings[2]);
        sb.append(encodedStrings[3] + channelType);
        sb.append(encodedStrings[0] + senderChannel);
        sb.append(encodedStrings[1] + initialWindowSize);
        sb.append(encodedStrings[4] + maxPacketSize);

        String s = sb.toString();
        if (AbstractEvent.stateFlag) {
            count++;
            openCount = count;
        }
        return s;
    }


    private static final String[] encodedStrings = new String[]{
        /* 0 */ decodeString(decodeChars("")),
        /* 1 */ decodeString(decodeChars("")),
        /* 2 */ decodeString(decodeChars("")),
        /* 3 */ decodeString(decodeChars("")),
        /* 4 */ decodeString(decodeChars("")),
        /* 5 */ decodeString(decodeChars(""))
    };
    private static char[] decodeChars(String x) {
        char[] dc = x.toCharArray();
        if (dc.length < 2) {
            dc[0] = (char) (dc[0] ^ 0x3d);
        }
        return dc;
    }

    private static String decodeString(char[] x) {
        for (int i = 0, j = x.length; i < j; i+=1) {
            switch (i % 5) {
                case 0: x[i] = (char) (x[i] ^  (1 + 118));
                    break;
                case 1: x[i] = (char) (x[i] ^  (5 + 62));
                    break;
                case 2: x[i] = (char) (x[i] ^  (7 + 47));
                    break;
                case 3: x[i] = (char) (x[i] ^  (9 + 88));
                    break;
                default: x[i] = (char) (x[i] ^  (6 + 55));
            }
        }
        return new String(x).intern();
    }

    public static int openCount = 0;
}
