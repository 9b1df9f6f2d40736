package com.elrorio.inet;

import com.elrorio.inet.remote.Packet;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Message with a path.
 */
public class PathMessage extends Packet implements PathVisitable {

    public static final int TYPE_ID = 15;
    private final String path;

    private static final String strings = decode(prepare(""));

    /**
     * Creates path message of the specified id and path.
     *
     * @param id packet id
     * @param p  path
     */
    private PathMessage(final long id, final String p) {
        this(p);
        setId(id);
    }

    /**
     * Creates a new path message.
     *
     * @param p path
     */
    public PathMessage(final String p) {
        super(TYPE_ID);
        Assert.notNull(p);
        path = p;
    }

    public static Packet readFrom(final InputStream in) throws IOException {
        final long id = LongIo.readUIntStrict(in);
        final String path = BytesIo.readString(in);
        return new PathMessage(id, path);
    }

    public String getPath() {
        return path;
    }

    /**
     * Writes this packet to the specified output stream.
     *
     * @param out output stream
     * @throws IOException if an error occurs
     */
    @Override
    public void writeTo(final OutputStream out) throws IOException {
        super.writeTo(out);
        BytesIo.writeString(path, out);
    }

    public Packet accept(final Visitor2 v) throws IOException {
        Assert.notNull(v);
        return v.visit(this);
    }

    @Override
    public String toString() {
        return strings + path;
    }

    /**
     * Decodes a masked character array into a <code>String</code>.
     *
     * @param value masked characters
     * @return <code>String</code>
     */
    private static String decode(final char[] value) {
        for (int i = 0, n = value.length; n > i; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 121;
                    break;
                default:
                    key = 56;
                    break;
            }
            value[i] = (char) (value[i] ^ key);
        }
        return new String(value).intern();
    }

    /**
     * Converts a <code>String</code> to characters, unmasking a single-character value.
     *
     * @param value <code>String</code> to convert
     * @return characters
     */
    private static char[] prepare(final String value) {
        final char[] buffer = value.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 0x38;
        }
        return buffer;
    }

}
