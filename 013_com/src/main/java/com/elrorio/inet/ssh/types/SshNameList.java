/*
 * Represents the SSH name-list type: a length-prefixed string of comma-separated names. It is
 * stored as a names array plus, when decoded from the wire, the original bytes in line. When line
 * is present, toByteArray, length and writeTo reuse those bytes verbatim, so a list that is read
 * and written again keeps its exact encoding; otherwise the names are joined with commas and
 * encoded. Equality, hashing and ordering look only at the names, and getFirstCommonNameFrom picks
 * a name both lists share.
 */
package com.elrorio.inet.ssh.types;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public final class SshNameList extends SshType implements Comparable {

    private static final String DELIM = ",";
    private static final String SEPARATOR = ",";


    public static byte[] readValue(InputStream in) throws IOException {
        return SshString.readValue(in);
    }

    public static void writeValue(byte[] value, OutputStream out) throws IOException {
        SshString.writeValue(value, out);
    }

    /**
     * A comma goes only between names, so {"aes","des"} becomes "aes,des" and an empty array
     * becomes zero bytes. The result is encoded as UTF-8.
     */
    public static byte[] toByteArray(String[] names) {
        StringBuffer buf = new StringBuffer();

        for (int i = 0; i < names.length; i++) {
            if (i > 0) {
                buf.append(SEPARATOR);
            }
            buf.append(names[i]);
        }

        return StringTools.encode(buf.toString(), "UTF-8");
    }

    public static String[] toStringArray(byte[] data) {
        return StringTools.split(toString(data), SEPARATOR, false);
    }

    public static String toString(byte[] data) {
        return StringTools.decode(data, "UTF-8");
    }


    /**
     * StringTokenizer skips empty tokens, so "a,,b" yields two names and an empty string yields an
     * empty array. The bytes are decoded as US-ASCII, unlike the UTF-8 helpers above.
     */
    public static String[] readNamesFrom(InputStream in) throws IOException {
        byte[] data = SshString.readValue(in);
        String namesStr = new String(data, "US-ASCII");
        StringTokenizer tokenizer = new StringTokenizer(namesStr, SEPARATOR);
        String[] names = new String[tokenizer.countTokens()];
        for (int i = 0; i < names.length; i++) {
            names[i] = tokenizer.nextToken();
        }
        return names;
    }

    public static SshNameList readFrom(InputStream in) throws IOException {
        byte[] line = SshString.readValue(in);
        StringTokenizer tokenizer = new StringTokenizer(new String(line, "US-ASCII"), SEPARATOR);
        String[] names = new String[tokenizer.countTokens()];
        for (int i = 0; i < names.length; i++) {
            names[i] = tokenizer.nextToken();
        }
        // The raw bytes are kept so that writing this list back sends them unchanged.
        return new SshNameList(names, line);
    }

    public static void writeNamesTo(String[] names, OutputStream out) throws IOException {
        Assert.notNull(names);
        Assert.notNull(out);

        String namesStr = new SshNameList(names).toString();
        SshString.writeValue(namesStr.getBytes("US-ASCII"), out);
    }


    /**
     * Null for lists built from names; in that case every encoding call derives the bytes again
     * from names.
     */
    private final byte[] line;
    private       String[] names;

    public SshNameList(String[] names) {
        this(names, null);
    }

    private SshNameList(String[] names, byte[] line) {
        Assert.notNull(names);
        this.line = line;
        this.names = names;
    }

    /**
     * Reads an encoded name list out of <code>buf</code>, starting at <code>offset</code>.
     */
    public SshNameList(byte[] buf, int offset) {
        this(new SshString(buf, offset).getValue());
    }

    private SshNameList(byte[] line) {
        this(toStringArray(line), line);
    }

    public String[] getValue() {
        return getNames();
    }

    public byte[] toByteArray() {
        // Wraps the payload as an SshString, which puts a 4-byte length before it. A list of "a,b"
        // therefore encodes to 4 + 3 = 7 bytes, which is the value length() reports.
        return new SshString(line != null ? line : toByteArray(names)).toByteArray();
    }

    public int length() {
        return SshUint32.LENGTH + (line != null ? line : toByteArray(names)).length;
    }

    public String[] getNames() {
        // Returns a copy, so callers cannot change this list's names through the array.
        return (String[])names.clone();
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < names.length; i++) {
            buf.append(names[i]);
            if (i < names.length - 1) {
                buf.append(SEPARATOR);
            }
        }

        return buf.toString();
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SshNameList)) {
            return false;
        }

        SshNameList that = (SshNameList)o;

        return Arrays.equals(names, that.names);
    }

    public int hashCode() {
        int MULTIPLIER = 39;
        int result = 0;
        for (int i = 0; i < names.length; i++) {
            // Mixes the names in order with multiplier 39, so the same names in a different order
            // usually hash differently. This matches the order-sensitive Arrays.equals.
            result = (result * MULTIPLIER) + names[i].hashCode();
        }
        return result;
    }

    /**
     * Compares the comma-joined forms lexicographically; the cast throws ClassCastException for
     * any other type.
     */
    public int compareTo(Object o) {
        SshNameList that = (SshNameList)o;
        String thisStr = toString();
        String thatStr = that.toString();

        return thisStr.compareTo(thatStr);
    }

    public void writeTo(OutputStream out) throws IOException {
        Assert.notNull(out);

        if (line != null) {
            SshString.writeValue(line, out);
        } else {
            SshNameList.writeNamesTo(names, out);
        }
    }

    /**
     * This list's order decides the result. With this = {"b","a"} and that = {"a","b"}, the result
     * is "b". When the lists share no name, it throws NoSuchElementException.
     */
    public String getFirstCommonNameFrom(SshNameList that) {
        List thatList = Arrays.asList(that.names);
        for (int i = 0; i < names.length; i++) {
            if (thatList.contains(names[i])) {
                return names[i];
            }
        }

        throw new NoSuchElementException("no common elements found");
    }

}
