package com.elrorio.inet;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.PacketReader;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class LocalizedReason extends Message implements MessageFilter {
    public static final int VERSION = 1;

    private final long reasonCode;
    private final String description;
    private final String languageTag;

    private static final String[] strings = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
    };

    public static LocalizedReason readFrom(InputStream in) throws IOException {
        Assert.notNull(in);

        int reasonCode = UInt32.readInt(in);
        String description = new String(StreamIo.readBytes(in), strings[5]);
        String languageTag = new String(StreamIo.readBytes(in), strings[4]);

        return new LocalizedReason(reasonCode, description, languageTag);
    }

    public static Message readFrom(PacketReader reader) throws IOException {
        Assert.notNull(reader);

        long reasonCode = reader.readUnsignedInt();
        String description = reader.readString();
        String languageTag = reader.readString();

        return new LocalizedReason(reasonCode, description, languageTag);
    }

    public LocalizedReason(long reasonCode, String description, String languageTag) {
        super(VERSION);

        Assert.notNull(description);
        Assert.notNull(languageTag);

        this.reasonCode = reasonCode;
        this.description = description;
        this.languageTag = languageTag;
    }

    public long getReasonCode() {
        return reasonCode;
    }

    public String getDescription() {
        return description;
    }

    public String getLanguageTag() {
        return languageTag;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        UInt32.writeUInt32(reasonCode, out);
        StreamIo.writeBytes(description.getBytes(strings[5]), out);
        StreamIo.writeBytes(languageTag.getBytes(strings[4]), out);
    }

    @Override
    public void writeTo(SshWriter flags) throws IOException {
        super.writeTo(flags);
        flags.writeUint32(reasonCode);
        flags.writeString(description);
        flags.writeString(languageTag);
    }

    public boolean accept(PacketVisitor visitor) {
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(strings[2]);
        buffer.append(strings[3]).append(reasonCode);
        buffer.append(strings[1]).append(description);
        buffer.append(strings[0]).append(languageTag);
        buffer.append("");
        return buffer.toString();
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1c;
        }
        return chars;
    }

    private static String xorDecode(final char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] ^= "\u004b\u005a\u001c\u007e\u001c".charAt(i % 5);
        }
        return new String(chars).intern();
    }
}
