package com.elrorio.inet.scp.ssh;

import com.elrorio.inet.ssh.impl.v2.services.channels.Channel;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.net.ConnectionException;
import com.elrorio.util.net.SyncRawConnection;
import com.elrorio.util.net.TransportAddress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;

public class ChannelConnection2 implements SyncRawConnection {

    private final Channel channel;

    private final InputStream input;

    private final OutputStream output;

    private final long creationTime;

    private final Map<Object, Object> attributes;

    private static final String[] strings = {xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    public ChannelConnection2(Channel channel) {
        Assert.notNull(channel);

        this.channel = channel;
        this.input = this.channel.getInputStream();
        this.output = this.channel.getOutputStream();
        this.creationTime = System.currentTimeMillis();
        this.attributes = CollectionTools.newMap();
    }

    public long getCreationTime() {
        return creationTime;
    }

    public TransportAddress getLocalAddress() {
        return new TransportAddress(channel.getLocalAddress(), channel.getLocalPort());
    }

    public TransportAddress getRemoteAddress() {
        return new TransportAddress(channel.getRemoteAddress(), channel.getRemotePort());
    }

    public <T> T getAttribute(Object key) {
        return (T) attributes.get(key);
    }

    public <T> void setAttribute(Object key, T value) {
        attributes.put(key, value);
    }

    public <T> T removeAttribute(Object key) {
        return (T) attributes.remove(key);
    }

    public Iterator getAttributesIterator() {
        return attributes.keySet().iterator();
    }

    public boolean isClosed() {
        return channel.isClosed();
    }

    public void close() {
        channel.close();
    }

    public int read() throws ConnectionException {
        try {
            return input.read();
        } catch (IOException e) {
            throw new ConnectionException(e);
        }
    }

    public int read(byte[] buffer, int offset, int length) throws ConnectionException {
        try {
            return input.read(buffer, offset, length);
        } catch (IOException e) {
            throw new ConnectionException(e);
        }
    }

    public void write(byte b) throws ConnectionException {
        try {
            output.write(b);
        } catch (IOException e) {
            throw new ConnectionException(e);
        }
    }

    public void write(byte[] buffer, int offset, int length) throws ConnectionException {
        try {
            output.write(buffer, offset, length);
        } catch (IOException e) {
            throw new ConnectionException(e);
        }
    }

    public void flush() throws ConnectionException {
        try {
            output.flush();
        } catch (IOException e) {
            throw new ConnectionException(e);
        }
    }

    @Override
    public String toString() {
        boolean bool = SshClientConnector.syncFlag;
        String str = strings[1] + channel + strings[3] + input + strings[0] + output + strings[4] + creationTime + strings[2] + attributes +
            '}';
        if (AbstractEvent.stateFlag) {
            SshClientConnector.syncFlag = bool ? false : true;
        }
        return str;
    }

    // Prepares an encoded string constant for decoding.
    private static char[] toXorChars(String value) {
        char[] out = value.toCharArray();
        if (out.length < 2) {
            out[0] ^= 0x5f;
        }
        return out;
    }

    // Decodes an encoded string constant.
    private static String xorDecode(char[] input) {
        char[] out = input;
        for (int i = 0, len = out.length; i < len; i++) {
            char enc = out[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = 33;
                    break;
                default:
                    key = 95;
                    break;
            }
            out[i] = (char) (enc ^ key);
        }
        return new String(out).intern();
    }
}
