package com.elrorio.inet.scp.ssh;

import com.elrorio.inet.ssh.connection.channels.Channel;
import com.elrorio.util.h.d;
import com.elrorio.util.h.kb;
import com.elrorio.util.h.lb;
import com.elrorio.util.m;
import com.elrorio.util.s;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;

public class ChannelConnection implements kb {
    private final Channel channel;
    private final InputStream input;
    private final OutputStream output;
    private final long creationTime;
    private final Map<Object, Object> attributes;

    public ChannelConnection(Channel channel) {
        m.a(channel);
        this.channel = channel;
        this.input = this.channel.getInputStream();
        this.output = this.channel.getOutputStream();
        this.creationTime = System.currentTimeMillis();
        this.attributes = s.f();
    }

    public long getCreationTime() {
        return this.creationTime;
    }

    public lb getLocalAddress() {
        return new lb(this.channel.getConnection().getTransport().getSocket().getLocalAddress(),
                this.channel.getConnection().getTransport().getSocket().getLocalPort());
    }

    public lb getRemoteAddress() {
        return new lb(this.channel.getConnection().getTransport().getSocket().getInetAddress(),
                this.channel.getConnection().getTransport().getSocket().getPort());
    }

    public <T> T getAttribute(Object key) {
        return (T) this.attributes.get(key);
    }

    public <T> void setAttribute(Object key, T value) {
        this.attributes.put(key, value);
    }

    public <T> T removeAttribute(Object key) {
        return (T) this.attributes.remove(key);
    }

    public Iterator getAttributesIterator() {
        return this.attributes.keySet().iterator();
    }

    public boolean isClosed() {
        return this.channel.isClosed();
    }

    public void close() {
        this.channel.close();
    }

    public int read() throws d {
        try {
            return this.input.read();
        } catch (IOException e) {
            throw new d(e);
        }
    }

    public int read(byte[] b, int off, int len) throws d {
        try {
            return this.input.read(b, off, len);
        } catch (IOException e) {
            throw new d(e);
        }
    }

    public void write(byte b) throws d {
        try {
            this.output.write(b);
        } catch (IOException e) {
            throw new d(e);
        }
    }

    public void write(byte[] b, int off, int len) throws d {
        try {
            this.output.write(b, off, len);
        } catch (IOException e) {
            throw new d(e);
        }
    }

    public void flush() throws d {
        try {
            this.output.flush();
        } catch (IOException e) {
            throw new d(e);
        }
    }

    @Override
    public String toString() {
        boolean flagValue = SshClientConnector.flag;
        StringBuilder append = new StringBuilder().append(strings[3]).append(this.channel).append(strings[0]).append(this.input).append(strings[4])
                .append(this.output).append(strings[2]).append(this.creationTime).append(strings[1]).append(this.attributes).append('}');
        if (m.a != 0) {
            SshClientConnector.flag = !flagValue;
        }
        return append.toString();
    }

    private static final String[] strings;

    // Decodes the obfuscated string constants.
    static {
        String[] decoded = new String[5];
        char[] copy = "".toCharArray();
        for (int index = 0; index < copy.length; index++) {
            char value = copy[index];
            int key;
            switch (index % 5) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 32;
                    break;
                default:
                    key = 47;
                    break;
            }
            copy[index] = (char) (value ^ key);
        }
        decoded[0] = new String(copy).intern();
        copy = "".toCharArray();
        for (int index = 0; index < copy.length; index++) {
            char value = copy[index];
            int key;
            switch (index % 5) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 32;
                    break;
                default:
                    key = 47;
                    break;
            }
            copy[index] = (char) (value ^ key);
        }
        decoded[1] = new String(copy).intern();
        copy = "".toCharArray();
        for (int index = 0; index < copy.length; index++) {
            char value = copy[index];
            int key;
            switch (index % 5) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 32;
                    break;
                default:
                    key = 47;
                    break;
            }
            copy[index] = (char) (value ^ key);
        }
        decoded[2] = new String(copy).intern();
        copy = "".toCharArray();
        for (int index = 0; index < copy.length; index++) {
            char value = copy[index];
            int key;
            switch (index % 5) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 32;
                    break;
                default:
                    key = 47;
                    break;
            }
            copy[index] = (char) (value ^ key);
        }
        decoded[3] = new String(copy).intern();
        copy = "".toCharArray();
        for (int index = 0; index < copy.length; index++) {
            char value = copy[index];
            int key;
            switch (index % 5) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 32;
                    break;
                default:
                    key = 47;
                    break;
            }
            copy[index] = (char) (value ^ key);
        }
        decoded[4] = new String(copy).intern();
        strings = decoded;
    }
}
