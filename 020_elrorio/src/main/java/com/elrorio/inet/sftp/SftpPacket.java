package com.elrorio.inet.sftp;

import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.m;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;

public abstract class SftpPacket {
    protected final int type;
    protected long id = 0L;
    public static boolean enabled;
    private static final String readMethodName;
    private static final Class[] readParameterTypes;
    private static final String separator;

    public static SftpPacket readFrom(InputStream in, Class clz, String encoding) throws SftpException {
        SftpPacket packet;

        try {
            packet = (SftpPacket)clz.getMethod(readMethodName, readParameterTypes).invoke((Object)null, new Object[]{in, encoding});
        } catch (InvocationTargetException invocationException) {
            Throwable target = invocationException.getTargetException();
            throw new SftpException(target.getClass().getName() + separator + target.getMessage(), invocationException);
        } catch (Exception ex) {
            throw new SftpException(ex.getClass().getName() + separator + ex.getMessage(), enabled?ex:(ex instanceof SftpException?((SftpException)ex).getException():ex));
        }

        return packet;
    }

    public static SftpPacket readFrom(SshReader reader, Class clz) throws SftpException {
        SftpPacket packet;

        try {
            packet = (SftpPacket)clz.getMethod(readMethodName, readParameterTypes).invoke((Object)null, new Object[]{reader});
        } catch (InvocationTargetException invocationException) {
            Throwable target = invocationException.getTargetException();
            throw new SftpException(target.getClass().getName() + separator + target.getMessage(), invocationException);
        } catch (Exception ex) {
            throw new SftpException(ex.getClass().getName() + separator + ex.getMessage(), enabled?ex:(ex instanceof SftpException?((SftpException)ex).getException():ex));
        }

        return packet;
    }

    protected SftpPacket(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return this.id;
    }

    public void writeTo(OutputStream out, String encoding) throws IOException {
        m.a(out);
        SshByte.writeIntTo(this.type, out);
        SshUint32.writeLongTo(this.id, out);
    }

    public void writeTo(SshWriter writer) throws IOException {
        m.a(writer);
        writer.writeByte(this.type);
        writer.writeUint32(this.id);
    }

    static {
        separator = decode("");
        readMethodName = decode("");
        readParameterTypes = new Class[]{InputStream.class, String.class};
    }

    // Reverses the repeating five-value XOR applied to the stored strings.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 17;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
