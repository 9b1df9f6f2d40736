package com.elrorio.inet.sftp;

import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.i;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;

public abstract class SftpPacket {
    protected SftpPacket(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }

    private static final String methodName;
    private static final String separator;
    private static final Class[] paramTypes;
    static {
        final String[] strs = new String[] {
                "".intern(),
                "".intern()
        };
        separator = strs[0];
        methodName = strs[1];
        paramTypes = new Class[]{InputStream.class, String.class};
    }

    public static SftpPacket readFrom(InputStream in, Class cls, String encoding) throws SftpException {
        try {
            return (SftpPacket) ((cls.getMethod(methodName, paramTypes)).invoke(null, new Object[] {in, encoding}));

        } catch (InvocationTargetException e) {
            final Throwable target = e.getTargetException();
            throw new SftpException(target.getClass().getName() + separator + target.getMessage(), e);

        } catch (Exception e) {
            Exception _e = (e instanceof SftpException) ? ((SftpException) e).getException() : e;

            throw new SftpException(e.getClass().getName() + separator + e.getMessage(), _e);

        }
    }

    public static SftpPacket readFrom(SshReader in, Class cls) throws SftpException {
        try {
            return (SftpPacket) ((cls.getMethod(methodName, paramTypes)).invoke(null, new Object[]{in}));

        } catch (InvocationTargetException e) {
            final Throwable target = e.getTargetException();
            throw new SftpException(target.getClass().getName() + separator + target.getMessage(), e);

        } catch (Exception e) {
            Exception _e = (e instanceof SftpException) ? ((SftpException) e).getException() : e;
            throw new SftpException(e.getClass().getName() + separator + e.getMessage(), _e);

        }
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return this.id;
    }

    public void writeTo(OutputStream out, String encoding) throws IOException {
        i.a(out);
        SshByte.writeIntTo(this.type, out);
        SshUint32.writeLongTo(this.id, out);
    }

    public void writeTo(SshWriter out) throws IOException {
        i.a(out);
        out.writeByte(this.type);
        out.writeUint32(this.id);
    }

    protected final int type;
    protected long id = 0L;
}
