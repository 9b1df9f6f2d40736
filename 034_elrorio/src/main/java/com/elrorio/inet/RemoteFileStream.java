package com.elrorio.inet;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.LimitEvent;
import com.elrorio.inet.vfs.ReadPermissionRequest;
import com.elrorio.inet.vfs.ThresholdEvent;
import com.elrorio.inet.vfs.UploadPermissionRequest;
import com.elrorio.inet.vfs.ValueEvent;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.WritePermissionRequest;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.Buffer;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.PermissionException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RemoteFileStream extends SessionBoundHandler
{
    private static final int MAX_CHUNK_SIZE = 1 << 20;

    private final Account account;
    private final VirtualFile file;
    private final long baseOffset;
    private InputStream input;
    private OutputStream output;
    private long readPosition;
    private long writePosition;
    private Buffer buffer;
    private long bytesRead;
    private long bytesWritten;

    public static RemoteFileStream open(Session session, Account account, VirtualFile file)
            throws IOException
    {
        return new RemoteFileStream(session, account, file, false);
    }

    public static RemoteFileStream open(Session session, Account account, VirtualFile file, boolean append)
            throws IOException
    {
        return new RemoteFileStream(session, account, file, append);
    }

    private RemoteFileStream(Session session, Account account, VirtualFile file, boolean append)
    {
        super(session);
        Assert.notNull(account);
        this.account = account;
        Assert.notNull(file);
        this.file = file;
        this.baseOffset = (append ? this.file.getLength() : 0L);
        this.buffer = new Buffer(4096);
    }

    public VirtualFile getFile()
    {
        return file;
    }

    public byte[] read(long offset, int length) throws IOException, PermissionException
    {
        checkReadPermission();
        if (input == null)
        {
            input = file.getInputStream(offset);
            readPosition = offset;
        }
        if (readPosition < offset)
        {
            long skipped = input.skip(offset - readPosition);
            readPosition += skipped;
        }
        if (readPosition > offset && (input.available() > 0))
        {
            return new byte[0];
        }
        if (length > MAX_CHUNK_SIZE)
        {
            length = MAX_CHUNK_SIZE;
        }
        if (buffer.getLength() < length)
        {
            buffer.setLength(length);
        }
        int bytesRead = input.read(buffer.getBuffer(), 0, length);
        if (bytesRead == -1)
        {
            return null;
        }
        this.readPosition += bytesRead;
        this.bytesRead += bytesRead;
        byte[] result = ArrayTools.copy(buffer.getBuffer(), new byte[bytesRead]);
        new ValueEvent(connection, account, file, result.length, true).fire();
        return result;
    }

    public void write(long offset, byte[] data) throws IOException, PermissionException
    {
        checkWritePermission();
        long absoluteOffset = offset + baseOffset;
        if (output == null)
        {
            output = file.getOutputStream(absoluteOffset);
            writePosition = absoluteOffset;
        }
        if (writePosition < absoluteOffset)
        {
            throw new IOException(strings[0] + absoluteOffset + strings[1] + writePosition);
        }
        // skip the part of the data that has already been written
        int dataOffset = (int) (writePosition - absoluteOffset);
        int length = data.length - dataOffset;
        if (length <= 0)
        {
            return;
        }
        output.write(data, dataOffset, length);
        writePosition += length;
        bytesWritten += length;
        new ThresholdEvent(connection, account, file, length, true).fire();
    }

    @Override
    public void unbind()
    {
        IOTools.close(input);
        IOTools.close(output);
        super.unbind();
        if (input != null)
        {
            new LimitEvent(connection, account, file, bytesRead, true).fire();
        }
        if (output != null)
        {
            new UploadPermissionRequest(connection, account, file, bytesWritten, true).fire();
        }
    }

    private void checkReadPermission() throws PermissionException
    {
        new ReadPermissionRequest(connection, account, file, bytesRead).check();
    }

    private void checkWritePermission() throws PermissionException
    {
        new WritePermissionRequest(connection, account, file, bytesWritten).check();
    }

    private static final String[] strings = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    private static char[] toXorChars(String s)
    {
        char[] cs = s.toCharArray();
        if (cs.length < 2)
        {
            cs[0] ^= 0x3c;
        }
        return cs;
    }

    private static String xorDecode(char[] cs)
    {
        for (int i = 0; i < cs.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 60;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

}
