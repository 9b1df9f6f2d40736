package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.util.i;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;

public abstract class Message {

    private static final Class[] readParameterTypes;

    private static final String readMethodName;

    protected final int type;
    protected long id;

    public static boolean flag;

    public static Message readFrom(InputStream in, Class c) throws TransportException {
        try {
            return (Message) c.getMethod(readMethodName, readParameterTypes).invoke(null, in);
        } catch (InvocationTargetException e) {
            Throwable throwable = e.getTargetException();
            throw new TransportException(throwable instanceof Exception ? (Exception) throwable : e);
        } catch (Exception e) {
            throw new TransportException(e);
        }
    }

    public static Message readFrom(SshReader in, Class c) throws TransportException {
        try {
            return (Message) c.getMethod(readMethodName, readParameterTypes).invoke(null, in);
        } catch (InvocationTargetException e) {
            Throwable throwable = e.getTargetException();
            throw new TransportException(throwable instanceof Exception ? (Exception) throwable : e);
        } catch (Exception e) {
            throw new TransportException(e);
        }
    }

    protected Message(int messageType) {
        this.id = 0;
        this.type = messageType;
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
        i.a(out);

        SshByte.writeIntTo(type, out);
    }

    public void writeTo(SshWriter out) throws IOException {
        i.a(out);

        out.writeByte(type);
    }

    // Decodes the XOR-masked name of the reflective read method
    static {
        char[] c;
        c = "".toCharArray();
        for (int i = 0; i < c.length; i++)
        {
            int key;
            switch (i % 5) {
                case 0: key = 117; break;
                case 1: key = 55; break;
                case 2: key = 101; break;
                case 3: key = 38; break;
                default: key = 114; break;
            }
            c[i] ^= key;
        }
        
        readMethodName = ((new String(c)).intern());
        Class aclass[] = new Class[1];
        aclass[0] = InputStream.class;
        readParameterTypes = aclass;
    }
}
