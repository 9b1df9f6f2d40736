package com.elrorio.inet.ssh.protocol.messages;

import com.elrorio.Preconditions2;
import com.elrorio.Writer2;

public class IdentificationString extends Message<IdentificationString.Handler> {
    
    public final String banner;
    public final String protocolVersion;
    public final String softwareVersion;
    public final String comments;

    private static final String[] STRINGS = {xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    public static IdentificationString serverVersion20(String banner, String softwareVersion, String comments) {
        return new IdentificationString(banner, STRINGS[10], softwareVersion, comments);
    }
    public static IdentificationString clientVersion20(String softwareVersion, String comments) {
        return new IdentificationString(null, STRINGS[10], softwareVersion, comments);
    }

    public IdentificationString(String banner, String protocolVersion, String softwareVersion, String comments) {
        boolean toggle = com.elrorio.inet.Message.enabled;
        Preconditions2.checkArgument(banner == null || !banner.startsWith(STRINGS[5]) && !banner.contains(STRINGS[1]) && !banner.contains(STRINGS[4]), STRINGS[2]);
        this.banner = banner;

        Preconditions2.checkArgumentNot(protocolVersion.contains(" ") || protocolVersion.contains(""), STRINGS[0]);
        this.protocolVersion = protocolVersion;

        Preconditions2.checkArgumentNot(softwareVersion.contains(" "), STRINGS[3]);
        this.softwareVersion = softwareVersion;

        this.comments = comments;
        if (toggle) {
            com.elrorio.inet.Message.enabled = !com.elrorio.inet.Message.enabled;
        }
    }
    
    @Override
    public void accept(Handler handler, Writer2<Message> writer) {
        handler.handle(this, writer);
    }
    
    @Override
    public Class handlerClass() {
        return Handler.class;
    }

    @Override
    public String toString() {
        boolean toggle = com.elrorio.inet.Message.enabled;
        String s = STRINGS[7] + banner + '\'' +
                STRINGS[8] + protocolVersion + '\'' +
                STRINGS[9] + softwareVersion + '\'' +
                STRINGS[6] + comments + '\'' +
                '}';
        if (com.elrorio.inet.Message.enabled) {
            com.elrorio.inet.Message.enabled = !toggle;
        }
        return s;
    }

    private static char[] toXorChars(final String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x68;
        }
        return chars;
    }

    // Decodes an encoded string constant.
    private static String xorDecode(final char[] encoded) {
        for (int i = 0, len = encoded.length; i < len; i++) {
            int pad = 0;
            switch (i % 5) {
                case 0: pad = 39; break;
                case 1: pad = 17; break;
                case 2: pad = 5; break;
                case 3: pad = 33; break;
                default: pad = 104; break;
            }
            encoded[i] = (char) (encoded[i] ^ pad);
        }
        return new String(encoded).intern();
    }
    
    public interface Handler extends HandlerBase {
        void handle(IdentificationString message, Writer2<Message> writer);
    }
}
