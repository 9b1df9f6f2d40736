package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.file.JAcl;
import com.elrorio.inet.file.JFileOpenFlags;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Maps between the SFTP open-flags word and JFileOpenFlags plus an access mask. truncating and
 * excl are only set together with creating.
 */
public class SftpFileOpenFlags {

    protected static final int SSH_FXF_READ = 0x00000001;
    protected static final int SSH_FXF_WRITE = 0x00000002;
    protected static final int SSH_FXF_APPEND = 0x00000004;
    protected static final int SSH_FXF_CREAT = 0x00000008;
    protected static final int SSH_FXF_TRUNC = 0x00000010;
    protected static final int SSH_FXF_EXCL = 0x00000020;

    /**
     * All flags start false, so a new instance encodes as 0.
     */
    protected boolean reading = false;
    protected boolean writing = false;
    protected boolean appending = false;

    protected boolean creating = false;
    protected boolean truncating = false;
    protected boolean excl = false;

    public SftpFileOpenFlags() {
    }

    /**
     * @param in to read.
     * @return the read flags.
     * @throws IOException if there's an I/O error.
     */
    public static SftpFileOpenFlags readFrom(InputStream in, String charset) throws IOException {
        SftpFileOpenFlags ofs = new SftpFileOpenFlags();

        // Bits outside the six known flags are ignored. For example, 0x1A reads as writing,
        // creating and truncating.
        int v = SshUint32.readIntFrom(in);
        ofs.setReading((v & SSH_FXF_READ) != 0);
        ofs.setWriting((v & SSH_FXF_WRITE) != 0);
        ofs.setAppending((v & SSH_FXF_APPEND) != 0);

        // The creation bits go through one call so they are checked together. A word with TRUNC or
        // EXCL but no CREAT throws IllegalArgumentException.
        ofs.setCreating((v & SSH_FXF_CREAT) != 0, (v & SSH_FXF_TRUNC) != 0, (v & SSH_FXF_EXCL) != 0);

        return ofs;
    }

    /**
     * Writes the SFTP open flags for the given open flags and access mask.
     *
     * @param of flags.
     * @param accessType mask.
     * @param out to write.
     * @throws IOException if there's an I/O error.
     */
    public static void writeFlagsTo(JFileOpenFlags of, JAcl.Mask accessType, OutputStream out) throws IOException {
        SftpFileOpenFlags me = SftpFileOpenFlags.flagsFor(of, accessType);

        me.writeTo(out);
    }

    /**
     * @param of flags.
     * @param accessType mask.
     * @return the SFTP open flags.
     */
    protected static SftpFileOpenFlags flagsFor(JFileOpenFlags of, JAcl.Mask accessType) {
        Assert.notNull(of);
        Assert.notNull(accessType);

        // Every create mode sets CREAT, and truncating and excl only come with it, so setCreating
        // does not throw here.
        boolean creating = of.createNew() || of.createTruncate() || of.openOrCreate();
        boolean truncating = of.createTruncate();
        boolean excl = of.createNew();

        SftpFileOpenFlags ofs = new SftpFileOpenFlags();
        ofs.setCreating(creating, truncating, excl);

        ofs.setReading(accessType.readData());
        ofs.setWriting(accessType.writeData());
        ofs.setAppending(accessType.appendData());

        return ofs;
    }

    /**
     * @param reading The reading to set.
     */
    public void setReading(boolean reading) {
        this.reading = reading;
    }

    /**
     * @return Returns the reading.
     */
    public boolean reading() {
        return reading;
    }

    /**
     * @param writing The writing to set.
     */
    public void setWriting(boolean writing) {
        this.writing = writing;
    }

    /**
     * @return Returns the writing.
     */
    public boolean writing() {
        return writing;
    }

    /**
     * @param appending The appending to set.
     */
    public void setAppending(boolean appending) {
        this.appending = appending;
    }

    /**
     * @return Returns the appending.
     */
    public boolean appending() {
        return appending;
    }

    /**
     * @param creating The creating to set.
     */
    public void setCreating(boolean creating, boolean truncating, boolean excl) {
        this.creating = creating;
        // Rejects TRUNC or EXCL without CREAT.
        if (truncating && !this.creating) {
            throw new IllegalArgumentException("truncating without creating");
        }
        this.truncating = truncating;
        if (excl && !this.creating) {
            throw new IllegalArgumentException("excl without creating");
        }
        this.excl = excl;
    }

    /**
     * @return Returns the creating.
     */
    public boolean creating() {
        return creating;
    }

    /**
     * @return Returns the truncating.
     */
    public boolean truncating() {
        return truncating;
    }

    /**
     * @return Returns the excl.
     */
    public boolean excl() {
        return excl;
    }

    public void writeTo(OutputStream out) throws IOException {
        Assert.notNull(out);

        // Sent as one unsigned 32-bit value.
        new SshUint32(asInteger()).writeTo(out);
    }

    /**
     * For example, reading plus writing gives 0x03, and writing, creating and excl gives 0x2A.
     */
    protected int asInteger() {
        int v = 0;

        if (reading()) {
            v |= SSH_FXF_READ;
        }
        if (writing()) {
            v |= SSH_FXF_WRITE;
        }
        if (appending()) {
            v |= SSH_FXF_APPEND;
        }

        if (creating()) {
            v |= SSH_FXF_CREAT;
        }
        if (truncating()) {
            v |= SSH_FXF_TRUNC;
        }
        if (excl()) {
            v |= SSH_FXF_EXCL;
        }

        return v;
    }

    public JFileOpenFlags asOpenFlags() {
        JFileOpenFlags ofs = new JFileOpenFlags();

        ofs.setAppend(appending());
        // CREAT maps to openOrCreate, so flags built from createTruncate come back as openOrCreate
        // plus truncateExisting.
        ofs.setOpenOrCreate(creating());
        ofs.setTruncateExisting(truncating());
        ofs.setCreateNew(excl());

        return ofs;
    }

    /**
     * Only read, write and append data are set in the returned mask.
     */
    public JAcl.Mask asAccessType() {
        JAcl.Mask m = new JAcl.Mask();

        m.setReadData(reading);
        m.setWriteData(writing);
        m.setAppendData(appending);

        return m;
    }
}
