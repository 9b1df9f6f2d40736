package com.elrorio.inet;

import com.elrorio.util.io.BytesIo;

import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ClientSession {
    public static int flag;
    //~ Static fields/initializers ---------------------------------------------------------------------------------

    public static final String OPEN_COMMAND = decode(prepare(""));

    public static final String CLOSE_COMMAND = decode(prepare(""));

    public static final String KEY_NAME = decode(prepare(""));

    public static final int DEFAULT_VERSION = 0;

    //~ Instance fields --------------------------------------------------------------------------------------------

    private final InetAddress address;

    private int version = DEFAULT_VERSION;

    private final CommandTransport transport;

    private final List pending = Collections.synchronizedList(new ArrayList());

    private volatile boolean closed = false;

    //~ Constructors -----------------------------------------------------------------------------------------------

    public ClientSession(InetAddress address, int version, CommandTransport transport) throws IOException, SessionException {
        Assert.notNull(address);
        Assert.notNull(transport);

        this.address = address;
        this.version = version;
        this.transport = transport;

        checkVersion(this.transport.sendCommand(OPEN_COMMAND, true, buildOpenPayload()));
    }

    //~ Methods ----------------------------------------------------------------------------------------------------

    private byte[] buildOpenPayload() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = address.getHostAddress().getBytes(ENCODINGS[1]);
        BytesIo.writeBytes(buf, out);
        UInt32.writeInt(version, out);

        return out.toByteArray();
    }

    private void checkVersion(DataMessage data) throws IOException, SessionException {
        ByteArrayInputStream in = new ByteArrayInputStream(data.getData());
        int version = UInt32.readInt(in);

        if (this.version == DEFAULT_VERSION) {
            this.version = version;
        } else if (this.version != version) {
            throw new SessionException(ENCODINGS[0] + this.version);
        }
    }

    public InetAddress getAddress() {
        return address;
    }

    public int getVersion() {
        return version;
    }

    public synchronized ReceivedPacket receive() throws IOException {
        while (pending.isEmpty() && !isClosed()) {
            try {
                wait();
            } catch (InterruptedException ignored) {
            }
        }

        if (isClosed()) {
            throw new IOException(ENCODINGS[2]);
        }

        return (ReceivedPacket) pending.remove(0);
    }

    public synchronized ProtocolMessage onResponse(IncomingMessage response) {
        notifyAll();
        return null;
    }

    public void close() {
        if (isClosed()) return;

        closed = true;

        try {
            transport.sendCommand(CLOSE_COMMAND, false, buildOpenPayload());
        } catch (Exception ignored) { }
    }

    public boolean isClosed() {
        return closed;
    }

    //~ Static fields/initializers ---------------------------------------------------------------------------------

    private static final String[] ENCODINGS = {decode(prepare("")), decode(prepare("")), decode(prepare(""))};

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x39;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        for (int i = 0; (length = length) > i; i++) {
            char[] target = buffer;
            int index = i;
            char c = target[index];
            int key;
            switch (i % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 57;
                    break;
            }
            target[index] = (char) (c ^ key);
        }
        return new String(buffer).intern();
    }
}
