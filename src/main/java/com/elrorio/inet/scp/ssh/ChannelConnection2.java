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

/**
 * Raw connection backed by an SSH channel.
 */
public class ChannelConnection2 implements SyncRawConnection {

    private final Channel channel;
    private final InputStream input;
    private final OutputStream output;
    private final long creationTime;
    private final Map<Object, Object> attributes;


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
        return new TransportAddress(
            channel.getLocalAddress(),
                channel.getLocalPort());
    }


    public TransportAddress getRemoteAddress() {
        return new TransportAddress(
            channel.getRemoteAddress(),
                channel.getRemotePort());
    }


    public <T> T getAttribute(Object name) {
        return (T) attributes.get(name);
    }


    public <T> void setAttribute(Object name, T value) {
        attributes.put(name, value);
    }


    public <T> T removeAttribute(Object name) {
        return (T) attributes.remove(name);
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
        } catch (IOException ex) {
            throw new ConnectionException(ex);
        }
    }


    public int read(byte[] buf, int ofs, int size) throws ConnectionException {
        try {
            return input.read(buf, ofs, size);
        } catch (IOException ex) {
            throw new ConnectionException(ex);
        }
    }


    public void write(byte b) throws ConnectionException {
        try {
            output.write(b);
        } catch (IOException ex) {
            throw new ConnectionException(ex);
        }
    }


    public void write(byte[] buf, int ofs, int size) throws ConnectionException {
        try {
            output.write(buf, ofs, size);
        } catch (IOException ex) {
            throw new ConnectionException(ex);
        }
    }


    public void flush() throws ConnectionException {
        try {
            output.flush();
        } catch (IOException ex) {
            throw new ConnectionException(ex);
        }
    }

    @Override
    public String toString() {
        final boolean wasToggled = SshClientConnector.toggled;
        String returnValue = strings[4] + channel + strings[0] + input + strings[3] + output + strings[1] + creationTime + strings[2] + attributes + '}';
        if (AbstractEvent.flag) {
            SshClientConnector.toggled = !wasToggled;
        }
        return returnValue;
    }

    // Decodes an encoded string constant.
    private static char[] toXorChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0]^'T');
        }
        return chars;
    }

    private static String decrypt(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {

            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 6);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ '9');
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 'F');
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ '3');
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 'T');
                    break;
            }
        }
        return new String(chars).intern();
    }

    private static final String strings[] = new String[]{decrypt(toXorChars("")),
        decrypt(toXorChars("")), decrypt(toXorChars("")),
        decrypt(toXorChars("")), decrypt(toXorChars(""))};
}
