package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.FileLimitEvent;
import com.elrorio.inet.vfs.FileSizeEvent;
import com.elrorio.inet.vfs.FileSystemEvent;
import com.elrorio.inet.vfs.ReadCompleteEvent;
import com.elrorio.inet.vfs.ReadPermissionEvent;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.WritePermissionEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.Buffer;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.PermissionException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads from and writes to a virtual file on behalf of a connection,
 * dispatching permission and transfer events.
 */
public class TransferStream
    extends UnbindingHandler {

    private static final int MAX_CHUNK_SIZE = 1024 * 1024;

    private final Account account;
    private final VirtualFile file;
    private final InputStream input;
    private final OutputStream output;
    private final long startOffset;
    private long readOffset;
    private long writeOffset;
    private Buffer buffer;
    private long bytesRead;
    private long bytesWritten;

    private static final String[] strings = {

        decrypt(toChars("")),
        decrypt(toChars("")),
        decrypt(toChars("")),
    };

    /**
     * Creates a <code>TransferStream</code> that reads the given file.
     *
     * @param   connection     <code>Session</code>
     * @param   account        <code>Account</code>
     * @param   file           the <code>VirtualFile</code>
     * @param   offset         the offset to start reading at
     * @return  a <code>TransferStream</code> instance
     * @throws  java.io.IOException        if the file cannot be opened
     */
    public static TransferStream openRead(
        Session connection,
        Account account,
        VirtualFile file,
        long offset)
        throws IOException {

        return new TransferStream(
            connection,
            account,
            file,
            file.getInputStream(offset),
            null,
            offset,
            0L);
    }

    /**
     * Creates a <code>TransferStream</code> that writes the given file.
     *
     * @param   connection     <code>Session</code>
     * @param   account        <code>Account</code>
     * @param   file           the <code>VirtualFile</code>
     * @param   offset         the offset to start writing at
     * @return  a <code>TransferStream</code> instance
     * @throws  java.io.IOException        if the file cannot be opened
     */
    public static TransferStream openWrite(
        Session connection,
        Account account,
        VirtualFile file,
        long offset)
        throws IOException {

        return new TransferStream(
            connection,
            account,
            file,
            null,
            file.getOutputStream(offset),
            0L,
            offset);
    }

    /**
     * Creates a <code>TransferStream</code> that both reads and writes
     * the given file.
     *
     * @param   connection     <code>Session</code>
     * @param   account        <code>Account</code>
     * @param   file           the <code>VirtualFile</code>
     * @param   readOffset     the offset to start reading at
     * @param   writeOffset    the offset to start writing at
     * @return  a <code>TransferStream</code> instance
     * @throws  java.io.IOException        if the file cannot be opened
     */
    public static TransferStream openReadWrite(
        Session connection,
        Account account,
        VirtualFile file,
        long readOffset,
        long writeOffset)
        throws IOException {

        return new TransferStream(
            connection,
            account,
            file,
            file.getInputStream(readOffset),
            file.getOutputStream(writeOffset),
            readOffset,
            writeOffset);
    }
    
    

    /**
     * Raw constructor accepting the file streams.
     *
     * @param   connection     <code>Session</code>
     * @param   account        <code>Account</code>
     * @param   file           the <code>VirtualFile</code>
     * @param input inner input stream, may be null
     * @param output inner output stream, may be null
     * @param readOffset initial read offset
     * @param writeOffset initial write offset
     */
    private TransferStream(
        Session connection,
        Account account,
        VirtualFile file,
        InputStream input,
        OutputStream output,
        long readOffset,
        long writeOffset) {

        super(connection);

        Assert.notNull(account);
        this.account = account;

        Assert.notNull(file);
        this.file = file;

        this.input = input;
        this.output = output;

        Assert.greaterOrEqual(readOffset, 0L, strings[0]);
        this.readOffset = readOffset;
        Assert.greaterOrEqual(writeOffset, 0L, strings[0]);
        this.startOffset = writeOffset;
        this.writeOffset = writeOffset;

        this.buffer = new Buffer(4096);
    }

    public VirtualFile getFile() {
        return file;
    }

    /**
     * Reads the next chunk of the file at the given offset.
     *
     * @param   offset   the offset in the file
     * @param   length   the maximum number of bytes to read
     * @return  the bytes read, an empty array if the offset lies before
     *          the current position, or null at end of file
     * @throws  java.io.IOException   if any IO error occurs
     * @throws  com.elrorio.util.event.PermissionException if read permission is
     *               denied
     */
    public byte[] read(
        long offset,
        int length)
        throws IOException,
        PermissionException {

        checkReadPermission();
        if (readOffset < offset) {
            long skipped = input.skip(offset - readOffset);
            readOffset += skipped;
        }

        if (readOffset > offset &&
            input.available() > 0) {
            return new byte[0];
        }

        /* 
         * limit the chunk size
         */
        if (length > MAX_CHUNK_SIZE) {
            length = MAX_CHUNK_SIZE;
        }
        
        /*
         * update buffer capacity
         */
        if (buffer.getLength() < length) {
            buffer.setLength(length);
        }

        int len = input.read(buffer.getBuffer(), 0, length);
        if (len == -1) {
            return null;
        }

        readOffset += len;
        bytesRead += len;

        byte[] data = new byte[len];
        System.arraycopy(buffer.getBuffer(), 0, data, 0, data.length);

        new FileSizeEvent(
            eventBus,
            account,
            file,
            data.length,
            true).dispatch();
        return data;
    }

    /**
     * Writes a block to the file at the given offset, relative to the
     * start offset, skipping any part that was already written.
     *
     * @param   offset  the offset of the block
     * @param   buffer  the buffer containing data to write
     * @throws  java.io.IOException   if any IO error occurs or the block
     *               starts beyond the current write position
     * @throws  com.elrorio.util.event.PermissionException if write permission is
     *               denied for this file
     */
    public void write(
        long offset,
        byte[] buffer)
        throws IOException,
        PermissionException {

        checkWritePermission();

        long noff = offset + startOffset;

        if (writeOffset < noff) {
            throw new IOException(
                strings[1] +
                noff +
                strings[2] +
                writeOffset);
        }

        /*
         * # bytes to truncate from start of the block in case
         * we are attempting to write an already written block.
         */
        int skip = (int) (writeOffset - noff);

        int len = buffer.length - skip;
        if (len <= 0) {
            return;
        }

        output.write(buffer, skip, len);
        writeOffset += len;
        bytesWritten += len;

        new FileLimitEvent(
            eventBus,
            account,
            file,
            buffer.length,
            true).dispatch();
    }

    /**
     * Closes the file streams and unbinds this handler.
     * Also causes the {@link ReadCompleteEvent} and {@link FileSystemEvent} to
     * be dispatched.
     */
    @Override
    public void unbindHandler() {

        IOTools.close(input);
        IOTools.close(output);
        super.unbindHandler();

        if (input != null) {
            new ReadCompleteEvent(
                eventBus,
                account,
                file,
                bytesRead,
                true).dispatch();
        }

        if (output != null) {
            new FileSystemEvent(
                eventBus,
                account,
                file,
                bytesWritten,
                true).dispatch();
        }
    }

    private void checkReadPermission()
        throws PermissionException {

        new ReadPermissionEvent(
            eventBus,
            account,
            file,
            bytesRead).check();
    }

    private void checkWritePermission()
        throws PermissionException {

        new WritePermissionEvent(
            eventBus,
            account,
            file,
            bytesWritten).check();
    }
    
 
private static char[] toChars(String s) {
	
	char[] chars = s.toCharArray();
	
	if (chars.length < 2) {	
		chars[0] ^= 0x59;
	}
	
	return chars;
}
 
private static String decrypt(char[] cArray) {
	
	for (int i = 0, len = cArray.length; i < len; i++) {
		int key;
		switch (i % 5) {
			case 0:
				key = 16;
				break;
			case 1:
				key = 121;
				break;
			case 2:
				key = 91;
				break;
			case 3:
				key = 99;
				break;
			default:
				key = 89;
				break;
		}
		cArray[i] = (char) (cArray[i] ^ key);
	}
	
	return new String(cArray).intern();
}	
}
