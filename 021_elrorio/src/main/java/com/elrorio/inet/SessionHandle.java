package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.io.BytesIo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SessionHandle {
    public static final String openKey = fromXorChars(toXorChars(""));
    public static final String closeKey = fromXorChars(toXorChars(""));
    public static final String name = fromXorChars(toXorChars(""));
    public static final int defaultId = 0;
    private final InetAddress address;
    private int sessionId;
    private final Transport transport;
    private final List pending;
    private volatile boolean closed;
    private static final String[] strings = new String[]{
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars(""))
    };

    public SessionHandle(InetAddress address, int sessionId, Transport transport) throws IOException, ProtocolException2 {
        this.sessionId = 0;
        this.pending = Collections.synchronizedList(new ArrayList());
        this.closed = false;
        Assert.notNull(address);
        Assert.notNull(transport);
        this.address = address;
        this.sessionId = sessionId;
        this.transport = transport;
        Handshake in = this.transport.exchange(openKey, true, this.buildHandshake());
        this.checkHandshake(in);
    }

    private byte[] buildHandshake() throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        BytesIo.writeBytes(this.address.getHostAddress().getBytes(strings[1]), output);
        UnsignedInt.writeInt(this.sessionId, output);
        return output.toByteArray();
    }

    // Adopts the peer's session id if none was set, otherwise requires it to match.
    private void checkHandshake(Handshake handshake) throws IOException, ProtocolException2 {
        ByteArrayInputStream input = new ByteArrayInputStream(handshake.getData());
        int received = UnsignedInt.readAsInt(input);
        if (this.sessionId == 0) {
            this.sessionId = received;
        } else if (this.sessionId != received) {
            throw new ProtocolException2(strings[0] + this.sessionId);
        }

    }

    public InetAddress getAddress() {
        return this.address;
    }

    public int getSessionId() {
        return this.sessionId;
    }

    public synchronized Response takeResponse() throws IOException {
        while (this.pending.isEmpty() && !this.isClosed()) {
            try {
                this.wait();
            } catch (InterruptedException e) {
            }
        }

        if (this.isClosed()) {
            throw new IOException(strings[2]);
        } else {
            return (Response) this.pending.remove(0);
        }
    }

    public synchronized Message2 notifyEvent(Request2 request) {
        this.notifyAll();
        return null;
    }

    public void close() {
        if (!this.isClosed()) {
            this.closed = true;

            try {
                this.transport.exchange(closeKey, false, this.buildHandshake());
            } catch (Exception e) {
            }

        }
    }

    public boolean isClosed() {
        return this.closed;
    }

    private static char[] toXorChars(String txt) {
        char[] array = txt.toCharArray();
        if (array.length < 2) {
            array[0] = (char) (array[0] ^ '5');
        }

        return array;
    }

    // Decodes a string by XOR-ing each char with a repeating five-value key.
    private static String fromXorChars(char[] array) {
        for (int i = 0; i < array.length; i++) {
            char c = array[i];
            byte key;
            switch (i % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 71;
                    break;
                default:
                    key = 53;
            }

            array[i] = (char) (c ^ key);
        }

        return (new String(array)).intern();
    }
}
