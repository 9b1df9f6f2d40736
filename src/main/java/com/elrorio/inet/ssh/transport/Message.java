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

/**
 * Message represents information transmitted during an SSH session.
 */
public abstract class Message {

    private static final String readMethodName;
    private static final Class[] readParamTypes;

    static {
        readMethodName = decodeString(decodeChars(""));
        readParamTypes = new Class[]{InputStream.class};
    }

    /**
     * Instantiates message of given <code>messageType</code> reading
     * its content from given <code>stream</code>.
     *
     * @param stream      source stream.
     * @param messageType type of message to be read.
     * @return read message.
     * @throws TransportException if any error occurs.
     */
    public static Message readFrom(InputStream stream, Class messageType)
            throws TransportException {

        try {
            Method method = messageType.getMethod(readMethodName, readParamTypes);
            return (Message) method.invoke(null, stream);
        } catch (InvocationTargetException e) {
            Throwable targetException = e.getTargetException();

            throw new TransportException(
                    targetException instanceof Exception
                            ? (Exception) targetException
                            : e);
        } catch (Exception e) {
            throw new TransportException(e);
        }
    }

    /**
     * Instantiates message of given <code>messageType</code> reading
     * its content from given <code>reader</code>.
     *
     * @param reader      source reader.
     * @param messageType type of message to be read.
     * @return read message.
     * @throws TransportException if any error occurs.
     */
    public static Message readFrom(SshReader reader, Class messageType)
            throws TransportException {

        try {
            Method method = messageType.getMethod(readMethodName, readParamTypes);
            return (Message) method.invoke(null, reader);
        } catch (InvocationTargetException e) {
            Throwable targetException = e.getTargetException();

            throw new TransportException(
                    targetException instanceof Exception
                            ? (Exception) targetException
                            : e);
        } catch (Exception e) {
            throw new TransportException(e);
        }
    }
    protected final int type;
    protected long id = 0;

    protected Message(int type) {
        this.type = type;
    }

    /**
     * @return type of this message.
     */
    public int getType() {
        return type;
    }

    /**
     * @return identifier of this message.
     */
    public long getId() {
        return id;
    }

    /**
     * Sets identifier of this message.
     *
     * @param id to be set.
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * Writes this message to given <code>stream</code>.
     *
     * @param stream where message should be written.
     * @throws IOException if any i/o error occurs.
     */
    public void writeTo(OutputStream stream) throws IOException {
        Assert.notNull(stream);
        SshByte.writeIntTo(type, stream);
    }

    /**
     * Writes this message to given <code>writer</code>.
     *
     * @param writer where message should be written.
     * @throws IOException if any i/o error occurs.
     */
    public void writeTo(SshWriter writer) throws IOException {
        Assert.notNull(writer);
        writer.writeByte(type);
    }

    private static char[] decodeChars(String obfuscated) {
        char[] characters = obfuscated.toCharArray();
        if (characters.length < 2) {
            characters[0] ^= 16;
        }
        return characters;
    }

    private static String decodeString(char[] characters) {
        for (int i = 0, length = characters.length; i < length; i++) {
            characters[i] = (char) (characters[i] ^ getKey(i));
        }
        return new String(characters).intern();
    }

    private static int getKey(int i) {
        switch (i % 5) {
        case 0:
            return 102;
        case 1:
            return 98;
        case 2:
            return 11;
        case 3:
            return 26;
        default:
            return 16;
        }
    }
}
