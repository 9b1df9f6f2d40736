/*
 * Reads and writes an SSH boolean as a single byte, and wraps the value in an immutable object.
 * The static methods work on plain booleans, while readFrom and writeTo map between the stream and
 * the wrapped form, with readFrom always returning one of the two shared instances.
 */
package com.elrorio.inet.ssh.types;

import com.elrorio.inet.ssh.util.ReadUtil;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshBoolean {

    public static final SshBoolean TRUE = new SshBoolean(true);
    public static final SshBoolean FALSE = new SshBoolean(false);

    public static boolean readBooleanFrom(InputStream in) throws IOException {
        Assert.notNull(in);
        // Any nonzero byte counts as true, so 2 or 255 read as true; only 0 reads as false.
        if(ReadUtil.read(in) != 0) {
            return true;
        }
        return false;
    }

    public static SshBoolean readFrom(InputStream in) throws IOException {
        return (readBooleanFrom(in) ? TRUE : FALSE);
    }

    public static void writeBooleanTo(boolean value, OutputStream out) throws IOException {
        Assert.notNull(out);
        out.write(value ? 1 : 0);
    }

    private final boolean value;

    public SshBoolean(boolean value) {
        this.value = value;
    }

    public boolean booleanValue() {
        return value;
    }

    public String toString() {
        return value ? "true" : "false";
    }

    /**
     * Equality goes by the wrapped value, so an instance made with the public constructor equals
     * TRUE or FALSE when its value matches.
     */
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        }
        if(!(o instanceof SshBoolean)) {
            return false;
        }
        SshBoolean that = (SshBoolean)o;
        if(value == that.value) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        return value ? 1 : 0;
    }

    public void writeTo(OutputStream out) throws IOException {
        writeBooleanTo(value, out);
    }

}
