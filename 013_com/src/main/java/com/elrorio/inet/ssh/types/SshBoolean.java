/*
 * Encodes the SSH boolean type as a single byte, 1 for true and 0 for false. It offers static
 * helpers for streams and instances that also serialize to a byte array. Decoding treats any
 * nonzero byte as true, so a byte of 2 reads back as true and is then written out as 1.
 */
package com.elrorio.inet.ssh.types;

import com.elrorio.inet.ssh.util.ReadUtil;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshBoolean extends SshType {

    public static final int LENGTH = 1;

    /**
     * Shared instances returned by readFrom. The constructor stays public, so comparisons must use
     * equals rather than identity.
     */
    public static final SshBoolean TRUE = new SshBoolean(true);

    public static final SshBoolean FALSE = new SshBoolean(false);


    public static boolean readValue(InputStream in) throws IOException {
        return SshByte.readValue(in) != 0;
    }

    public static void writeValue(boolean value, OutputStream out) throws IOException {
        SshByte.writeValue((value ? 1 : 0), out);
    }

    /**
     * Reads through ReadUtil rather than SshByte, unlike readValue, but applies the same rule that
     * any nonzero byte is true.
     */
    public static boolean readBooleanFrom(InputStream in) throws IOException {
        Assert.notNull(in);
        return ReadUtil.read(in) != 0;
    }

    public static SshBoolean readFrom(InputStream in) throws IOException {
        return readBooleanFrom(in) ? TRUE : FALSE;
    }

    public static void writeBooleanTo(boolean value, OutputStream out) throws IOException {
        Assert.notNull(out);
        out.write((value ? 1 : 0));
    }


    private final boolean value;

    public SshBoolean(boolean value) {
        this.value = value;
    }

    public SshBoolean(byte[] buf, int offset) {
        this(new SshByte(buf, offset).getValue() != 0);
    }

    public boolean booleanValue() {
        return value;
    }

    public boolean getValue() {
        return value;
    }

    public byte[] toByteArray() {
        return new byte[] {(byte)(value ? 1 : 0)};
    }

    public int length() {
        return LENGTH;
    }

    public String toString() {
        return value ? "true" : "false";
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SshBoolean)) {
            return false;
        }

        SshBoolean that = (SshBoolean)o;

        return (value == that.value);
    }

    /**
     * Consistent with equals: two instances are equal exactly when their values are, and each
     * value maps to one fixed hash.
     */
    public int hashCode() {
        return value ? 1 : 0;
    }

    public void writeTo(OutputStream out) throws IOException {
        writeBooleanTo(value, out);
    }

}
