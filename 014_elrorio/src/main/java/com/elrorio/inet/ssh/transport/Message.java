package com.elrorio.inet.ssh.transport;

import com.elrorio.util.Checks;
import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.types.SshByte;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class Message {

    private static final String methodName;
    static {
        char[] buffer = "".toCharArray();
        for (int i = buffer.length; i > 0; i--) {
            buffer = buffer;
            int key;
            switch ((i - 1) % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 115;
                    break;
            }
            buffer[i - 1] = (char) (buffer[i - 1] ^ key);
        }

        methodName = (new String(buffer)).intern();
    }

    private static final Class[] readFromParamTypes = {InputStream.class};

    public static Message readFrom(InputStream in, Class messageClass)  throws TransportException  {
        try {
            Method readFrom = messageClass.getMethod(methodName, readFromParamTypes);

            return (Message)readFrom.invoke(null, new Object[] {in});
        }
        catch (InvocationTargetException ex) {
            Throwable targetException = ex.getTargetException();

            throw new TransportException(targetException instanceof Exception
                    ? (Exception)targetException
                    : ex
            );
        }
        catch (Exception ex) {
            throw new TransportException(ex);
        }
    }

    public static Message readFrom(SshReader reader, Class messageClass) throws TransportException {
        try {
            Method readFrom = messageClass.getMethod(methodName, readFromParamTypes);

            return (Message)readFrom.invoke(null, new Object[] {reader});
        }
        catch (InvocationTargetException ex) {
            Throwable targetException = ex.getTargetException();

            throw new TransportException(targetException instanceof Exception
                    ? (Exception)targetException
                    : ex
            );
        }
        catch (Exception ex) {
            throw new TransportException(ex);
        }
    }

    public static int strictPadding;

    protected final int type;
    protected long id = 0;

    protected Message(int aType) {
        type = aType;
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
        Checks.checkNotNull(out);

        SshByte.writeIntTo(type, out);
    }

    public void writeTo(SshWriter out) throws IOException {
        Checks.checkNotNull(out);

        out.writeByte(type);
    }
}
