package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class Message {

    private final static String methodName = xorDecode(toXorChars(""));

    private final static Class[] readerParamTypes =
        {InputStream.class};

    protected final int type;

    protected long id = 0;

    public static Message readFrom(InputStream in, Class messageClass) throws TransportException {
        try {
            Method readerMethod =
                    messageClass.getMethod(methodName, readerParamTypes);
            return (Message) readerMethod.invoke(null, new Object[]{in});
        } catch (InvocationTargetException e) {
            Throwable target = e.getTargetException();
            throw new TransportException(target instanceof Exception ? (Exception) target : e);
        } catch (Exception e) {
            throw new TransportException(e);
        }
    }

    public static Message readFrom(SshReader in, Class messageClass) throws TransportException {
        try {
            Method readerMethod =
                    messageClass.getMethod(methodName, readerParamTypes);
            return (Message) readerMethod.invoke(null, new Object[]{in});
        } catch (InvocationTargetException e) {
            Throwable target = e.getTargetException();
            throw new TransportException(target instanceof Exception ? (Exception) target : e);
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

    private static char[] toXorChars(String string) {
        char[] bytes = string.toCharArray();
        if (bytes.length < 2) {
            bytes[0] ^= 69;
        }
        return bytes;
    }

    private static String xorDecode(char[] bytes) {
        for (int i = 0, max = bytes.length; max > i; ++i) {
            byte mask = 0;
            char fLock;
            int value;
            switch (i % 5) {
                case 0:
                    mask = 30;
                    break;
                case 1:
                    mask = 80;
                    break;
                case 2:
                    mask = 37;
                    break;
                case 3:
                    mask = 121;
                    break;
                default:
                    mask = 69;
                    break;
            }
            char[] array = bytes;
            fLock = array[value = i];
            array[value] = (char) (fLock ^ mask);
        }
        return new String(bytes).intern();
    }
}
