/*
 * Translates file-open requests between the SFTP 32-bit open-flags word and two program types:
 * JFileOpenFlags, which holds the open mode, and a JAcl.Mask, which holds read, write and append
 * access. readFrom decodes a received word into six booleans. flagsFor and writeFlagsTo go the
 * other way: they build the booleans from the program types, and asInteger packs them into the
 * word that writeTo sends. asOpenFlags and asAccessType split the booleans back into the two
 * types. Every path that sets create, truncate or exclusive goes through setCreating, which
 * rejects truncate or exclusive without create.
 */
package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.file.JAcl;
import com.elrorio.inet.file.JFileOpenFlags;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SftpFileOpenFlags {

    /**
     * Each boolean field below maps to one of these bits. asInteger ORs the bits together and
     * readFrom tests them with AND, so read, write and create together give 0x1 | 0x2 | 0x8 =
     * 0x0B.
     */
    protected static final int SSH_FXF_READ = 0x00000001;
    protected static final int SSH_FXF_WRITE = 0x00000002;
    protected static final int SSH_FXF_APPEND = 0x00000004;
    protected static final int SSH_FXF_CREAT = 0x00000008;
    protected static final int SSH_FXF_TRUNC = 0x00000010;
    protected static final int SSH_FXF_EXCL = 0x00000020;
    protected boolean reading = false;
    protected boolean writing = false;
    protected boolean appending = false;
    protected boolean creating = false;
    protected boolean truncating = false;
    protected boolean excl = false;

    public static SftpFileOpenFlags readFrom(InputStream in) throws IOException {
        SftpFileOpenFlags flags = new SftpFileOpenFlags();
        int data = SshUint32.readIntFrom(in);
        flags.setReading((data & SSH_FXF_READ) != 0);
        flags.setWriting((data & SSH_FXF_WRITE) != 0);
        flags.setAppending((data & SSH_FXF_APPEND) != 0);
        // The three creation bits go through setCreating together so its check applies to received
        // data. A word with TRUNC or EXCL set but CREAT clear, such as 0x10, makes readFrom throw
        // IllegalArgumentException.
        flags.setCreating((data & SSH_FXF_CREAT) != 0, (data & SSH_FXF_TRUNC) != 0,
                (data & SSH_FXF_EXCL) != 0);
        return flags;
    }

    public static void writeFlagsTo(JFileOpenFlags flags, JAcl.Mask attributes, OutputStream out)
            throws IOException {
        flagsFor(flags, attributes).writeTo(out);
    }

    protected static SftpFileOpenFlags flagsFor(JFileOpenFlags flags, JAcl.Mask attributes) {
        Assert.notNull(flags);
        Assert.notNull(attributes);
        // Any of the three creation modes sets CREAT. TRUNC comes only from createTruncate and
        // EXCL only from createNew, so openOrCreate alone gives 0x08, createTruncate gives 0x18
        // and createNew gives 0x28, and setCreating never throws on this path.
        boolean creating = flags.createNew() || flags.createTruncate() || flags.openOrCreate();
        boolean truncating = flags.createTruncate();
        boolean excl = flags.createNew();
        SftpFileOpenFlags result = new SftpFileOpenFlags();
        result.setCreating(creating, truncating, excl);
        // The access bits come only from the mask and are independent of the open mode chosen
        // above.
        result.setReading(attributes.readData());
        result.setWriting(attributes.writeData());
        result.setAppending(attributes.appendData());
        return result;
    }

    public void setReading(boolean reading) {
        this.reading = reading;
    }

    public boolean reading() {
        return reading;
    }

    public void setWriting(boolean writing) {
        this.writing = writing;
    }

    public boolean writing() {
        return writing;
    }

    public void setAppending(boolean appending) {
        this.appending = appending;
    }

    public boolean appending() {
        return appending;
    }

    /**
     * creating is stored before either check runs, so the checks compare against the new value and
     * not the previous one.
     */
    public void setCreating(boolean creating, boolean truncating, boolean excl) {
        this.creating = creating;
        if (truncating && !this.creating) {
            throw new IllegalArgumentException("truncating without creating");
        }
        this.truncating = truncating;
        if (excl && !this.creating) {
            throw new IllegalArgumentException("excl without creating");
        }
        this.excl = excl;
    }

    public boolean creating() {
        return creating;
    }

    public boolean truncating() {
        return truncating;
    }

    public boolean excl() {
        return excl;
    }

    public void writeTo(OutputStream out) throws IOException {
        Assert.notNull(out);
        new SshUint32(asInteger()).writeTo(out);
    }

    /**
     * Only bits whose field is true are set. A flags object with only appending and creating true
     * yields 0x04 | 0x08 = 0x0C.
     */
    protected int asInteger() {
        int number = 0;
        if (reading()) {
            number |= SSH_FXF_READ;
        }
        if (writing()) {
            number |= SSH_FXF_WRITE;
        }
        if (appending()) {
            number |= SSH_FXF_APPEND;
        }
        if (creating()) {
            number |= SSH_FXF_CREAT;
        }
        if (truncating()) {
            number |= SSH_FXF_TRUNC;
        }
        if (excl()) {
            number |= SSH_FXF_EXCL;
        }
        return number;
    }

    /**
     * Reading and writing are not carried here; they go to asAccessType, while appending goes to
     * both. Creation always maps to openOrCreate, so flags built from createTruncate come back as
     * openOrCreate plus truncateExisting.
     */
    public JFileOpenFlags asOpenFlags() {
        JFileOpenFlags openFlags = new JFileOpenFlags();
        openFlags.setAppend(appending());
        openFlags.setOpenOrCreate(creating());
        openFlags.setTruncateExisting(truncating());
        openFlags.setCreateNew(excl());
        return openFlags;
    }

    /**
     * Reads the fields directly and not through the accessors, so it ignores create, truncate and
     * exclusive.
     */
    public JAcl.Mask asAccessType() {
        JAcl.Mask accessType = new JAcl.Mask();
        accessType.setReadData(reading);
        accessType.setWriteData(writing);
        accessType.setAppendData(appending);
        return accessType;
    }
}
