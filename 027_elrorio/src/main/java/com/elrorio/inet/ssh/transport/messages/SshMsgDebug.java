package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgDebug extends Message implements TransportDispatchable {

    public static final int TYPE = 4;
    private final boolean alwaysDisplay;
    private final String message;
    private final String languageTag;
    private static final String[] strings = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    public static SshMsgDebug readFrom(InputStream inputStream) throws IOException {
        Assert.notNull(inputStream);

        boolean alwaysDisplay = SshBoolean.readBooleanFrom(inputStream);
        String message = new String(SshString.readValue(inputStream), strings[5]);
        String languageTag = new String(SshString.readValue(inputStream), strings[4]);
        return new SshMsgDebug(alwaysDisplay, message, languageTag);
    }

    public static Message readFrom(SshReader reader) throws IOException {
        Assert.notNull(reader);

        boolean alwaysDisplay = reader.readBoolean();
        String message = reader.readString();
        String languageTag = reader.readString();
        return new SshMsgDebug(alwaysDisplay, message, languageTag);
    }

    public SshMsgDebug(boolean alwaysDisplay, String message, String languageTag) {
        super(TYPE);

        Assert.notNull(message);
        Assert.notNull(languageTag);

        this.alwaysDisplay = alwaysDisplay;
        this.message = message;
        this.languageTag = languageTag;
    }

    public boolean getAlwaysDisplay() {
        return alwaysDisplay;
    }

    public String getMessage() {
        return message;
    }

    public String getLanguageTag() {
        return languageTag;
    }

    public void writeTo(OutputStream outputStream) throws IOException {
        super.writeTo(outputStream);

        SshBoolean.writeBooleanTo(alwaysDisplay, outputStream);
        SshString.writeValue(message.getBytes(strings[5]), outputStream);
        SshString.writeValue(languageTag.getBytes(strings[4]), outputStream);
    }

    public void writeTo(SshWriter writer) throws IOException {
        super.writeTo(writer);

        writer.writeBoolean(alwaysDisplay);
        writer.writeString(message);
        writer.writeString(languageTag);
    }

    public boolean accept(TransportMessageDispatcher dispatcher) {
        return dispatcher.onSshMsgDebug(this);
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();

        buffer.append(strings[3]).append(strings[0]).append(alwaysDisplay).append(strings[1]).append(message).append(
                strings[2]).append(languageTag).append("");
        return buffer.toString();
    }

    private static char[] toXorChars(String string) {
         char[] c = string.toCharArray();
         if (c.length < 2) {
             c[0] ^= 10;
         }
         return c;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, j = chars.length; i < j; i++) {
            chars[i] ^= (char) ((i % 5) == 0 ? 91 :
                    ((i % 5) == 1 ? 84 :
                            ((i % 5) == 2 ? 121 :
                                    ((i % 5) == 3 ? 52 :
                                            10))));
        }
        return new String(chars).intern();
    }
}
