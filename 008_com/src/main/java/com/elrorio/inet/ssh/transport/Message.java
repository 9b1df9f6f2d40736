package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;

public abstract class Message {

    private static final String readerMethodName = decryptString(toXorChars(""));
    private static final Class[] readerParamTypes = new Class[] {InputStream.class};
    protected final int type;
    protected long id = 0L;

    public static Message readFrom(InputStream in, Class messageClass) throws TransportException {
        try {
            return (Message) messageClass.getMethod(readerMethodName, readerParamTypes).invoke(null, in);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getTargetException();
            throw new TransportException((cause instanceof Exception ? (Exception) cause : e));
        } catch (Exception e) {
            throw new TransportException(e);
        }
    }

    public static Message readFrom(SshReader in, Class messageClass) throws TransportException {
        try {
            return (Message) messageClass.getMethod(readerMethodName, readerParamTypes).invoke(null, in);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getTargetException();
            throw new TransportException((cause instanceof Exception ? (Exception) cause : e));
        } catch (Exception e) {
            throw new TransportException(e);
        }
    }

    protected Message(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void writeTo(OutputStream out) throws IOException {
        Assert.notNull(out);
        SshByte.writeIntTo(type, out);
    }

    public void writeTo(SshWriter writer) throws IOException {
        Assert.notNull(writer);
        writer.writeByte(type);
    }

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 28);
        }
        return chars;
    }

    private static String decryptString(final char[] chars) {
        final int iKeySize = 5;
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] = (char) (chars[i] ^ getKey(i % iKeySize));
        }
        return new String(chars).intern();
    }

    private static int getKey(int key) {
        return switch (key) {
            case 1 -> 23;
            case 2 -> 80;
            case 3 -> 26;
            case 0 -> 66;
            default -> 28;
        };
    }

}
