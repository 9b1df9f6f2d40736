package com.elrorio.inet;

import com.elrorio.inet.packet.AbstractPacket;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SymlinkPacket extends AbstractPacket implements RequestVisitor {

    public static final int MESSAGE_TYPE = 20;

    private final String linkPath;
    private final String targetPath;

    public static AbstractPacket readFrom(final InputStream stream, final String decoder)
            throws IOException {

        final long seq = UInt32.readUInt32(stream);
        final AbstractPacket p = new SymlinkPacket(
            StreamIo.readString(stream, decoder),
            StreamIo.readString(stream, decoder));
        p.setId(seq);
        return p;
    }

    public SymlinkPacket(final String linkPath, final String targetPath) {

        super(MESSAGE_TYPE);
        Assert.notNull(linkPath);
        Assert.notNull(targetPath);

        this.linkPath = linkPath;
        this.targetPath = targetPath;

    }


    public String getLinkPath() {

        return linkPath;
    }


    public String getTargetPath() {

        return targetPath;
    }


    @Override
    public void writeTo(final OutputStream stream, final String encoder)
            throws IOException {

        super.writeTo(stream, encoder);

        StreamIo.writeString(linkPath, encoder, stream);
        StreamIo.writeString(targetPath, encoder, stream);
    }


    public AbstractPacket accept(final RequestVisitor2 visitor)
            throws IOException {

        Assert.notNull(visitor);
        return ((ChannelVisitor)visitor).visit(this);
    }


    @Override
    public String toString() {

        final StringBuffer b = new StringBuffer();
        b.append(encodedStrings[0]);
        b.append(encodedStrings[2]).append(linkPath);
        b.append(encodedStrings[1]).append(targetPath);
        return b.toString();
    }

    private static final String[] encodedStrings = {
            decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars(""))};

    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] = (char) (cs[0] ^ 0x21);
        }
        return cs;
    }

    private static String decodeXorChars(char[] cs) {
        for (int i = 0, length = cs.length; i < length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 0x74;
                    break;
                case 1:
                    mask = 0x1b;
                    break;
                case 2:
                    mask = 0x0e;
                    break;
                case 3:
                    mask = 0x44;
                    break;
                default:
                    mask = 0x21;
                    break;
            }
            cs[i] = (char) (cs[i] ^ mask);
        }
        return new String(cs).intern();
    }

}
