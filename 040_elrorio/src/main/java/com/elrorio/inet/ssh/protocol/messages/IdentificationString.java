package com.elrorio.inet.ssh.protocol.messages;

import com.elrorio.util.Checks;
import com.elrorio.util.net.messaging.HandlerContext;

public class IdentificationString extends Message<IdentificationString.Handler> {

    public final String banner;
    public final String protocolVersion;
    public final String softwareVersion;
    public final String comments;
    public byte[] rawData;

    private static final String[] TEXTS;

    // decodes the obfuscated texts, packed in two parts with different keys
    static {
        String[] strings = new String[12];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u000f';
        int offset = -1;
        int key = 17;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 112;
                        break;
                    case 1:
                        mask = 12;
                        break;
                    case 2:
                        mask = 33;
                        break;
                    case 3:
                        mask = 34;
                        break;
                    case 4:
                        mask = 34;
                        break;
                    case 5:
                        mask = 21;
                        break;
                    default:
                        mask = 92;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            strings[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\f';
            offset = -1;
            key = 83;
            secondPart = true;
        }
        TEXTS = strings;
    }

    public static IdentificationString serverVersion20(String banner, String softwareVersion, String comments) {
        return new IdentificationString(banner, TEXTS[7], softwareVersion, comments);
    }

    public static IdentificationString clientVersion20(String softwareVersion, String comments) {
        return new IdentificationString(null, TEXTS[1], softwareVersion, comments);
    }

    public IdentificationString(String banner, String protocolVersion, String softwareVersion, String comments) {
        String[] stringTable = getStringTable();

        boolean validBanner;
        if (stringTable == null) {
            validBanner = (banner == null) || ((!banner.startsWith(TEXTS[11])) && (!banner.contains(TEXTS[5])) && (!banner.contains(TEXTS[2])));
        } else {
            validBanner = banner.startsWith(TEXTS[11]);
        }
        Checks.checkArgument(validBanner, TEXTS[0]);
        this.banner = banner;

        boolean invalidProtocolVersion = protocolVersion.contains(" ");
        if (stringTable == null) {
            invalidProtocolVersion = invalidProtocolVersion || protocolVersion.contains("");
        }
        Checks.checkFalse(invalidProtocolVersion, TEXTS[9]);
        this.protocolVersion = protocolVersion;
        Checks.checkFalse(softwareVersion.contains(" "), TEXTS[8]);
        this.softwareVersion = softwareVersion;
        this.comments = comments;
        if (stringTable != null) {
            com.elrorio.inet.sftp.protocol.messages.Message.setToggled(!com.elrorio.inet.sftp.protocol.messages.Message.isToggled());
        }
    }

    @Override
    public Class handlerClass() {
        return Handler.class;
    }

    @Override
    public void accept(IdentificationString.Handler handler, HandlerContext<Message> context) {
        handler.handle(this, context);
    }

    @Override
    public String toString() {
        getStringTable();

        String toString = new StringBuilder()
                .append(TEXTS[4]).append(banner).append('\'')
                .append(TEXTS[6]).append(protocolVersion).append('\'')
                .append(TEXTS[3]).append(softwareVersion).append('\'')
                .append(TEXTS[10]).append(comments).append('\'').append('}')
                .toString();
        if(com.elrorio.inet.sftp.protocol.messages.Message.enabled) {
        	setStringTable(new String[1]);
        }
        return toString;
    }

    public static interface Handler extends Message.HandlerBase {

        void handle(IdentificationString message, HandlerContext<Message> context);
    }

}
