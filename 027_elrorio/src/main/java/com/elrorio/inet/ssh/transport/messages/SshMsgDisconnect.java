package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgDisconnect extends Message implements TransportDispatchable {

    public static final int TYPE = 1;
    private final long reasonCode;
    private final String description;
    private final String languageTag;
    private static final String[] strings = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    public static SshMsgDisconnect readFrom(InputStream in) throws IOException {
        Assert.notNull(in);

        long reasonCode = SshUint32.readIntFrom(in) & 0xFFFFFFFFL;
        String description = new String(SshString.readValue(in), strings[5]);
        String languageTag = new String(SshString.readValue(in), strings[4]);
        return new SshMsgDisconnect(reasonCode, description, languageTag);
    }

    public static Message readFrom(SshReader reader) throws IOException {
        Assert.notNull(reader);

        long reasonCode = reader.readUint32();
        String description = reader.readString();
        String languageTag = reader.readString();
        return new SshMsgDisconnect(reasonCode, description, languageTag);
    }

    public SshMsgDisconnect(long reasonCode, String description, String languageTag) {
        super(TYPE);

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

    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);

        SshUint32.writeLongTo(reasonCode, out);

        SshString.writeValue(description.getBytes(strings[5]), out);
        SshString.writeValue(languageTag.getBytes(strings[4]), out);
    }

    public void writeTo(SshWriter writer) throws IOException {
        super.writeTo(writer);

        writer.writeUint32(reasonCode);
        writer.writeString(description);
        writer.writeString(languageTag);
    }

    public boolean accept(TransportMessageDispatcher dispatcher) {
        return dispatcher.onSshMsgDisconnect(this);
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();

        buffer.append(strings[1]).append(strings[2]).append(reasonCode).append(strings[3]).append(
                description).append(strings[0]).append(languageTag).append("");
        return buffer.toString();
    }

    private static char[] toXorChars(String string) {
         char[] c = string.toCharArray();
         if (c.length < 2) {
             c[0] ^= 64;
         }
         return c;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, j = chars.length; i < j; i++) {
            chars[i] ^= (char) ((i % 5) == 0 ? 124 :
                    ((i % 5) == 1 ? 89 :
                            ((i % 5) == 2 ? 86 :
                                    ((i % 5) == 3 ? 112 :
                                            64))));
        }
        return new String(chars).intern();
    }
}
