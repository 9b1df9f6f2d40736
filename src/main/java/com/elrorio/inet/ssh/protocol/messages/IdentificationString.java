package com.elrorio.inet.ssh.protocol.messages;

import com.elrorio.MessageConnection;
import com.elrorio.Preconditions;

public class IdentificationString extends Message<IdentificationString.Handler> {
    public final String banner;
    public final String protocolVersion;
    public final String softwareVersion;
    public final String comments;
    public byte[] rawData;
    private static int guard;
    private static final String[] stringTable;


    public static IdentificationString serverVersion20(String banner, String softwareVersion, String comments) {
        return new IdentificationString(banner, stringTable[1], softwareVersion, comments);
    }


    public static IdentificationString clientVersion20(String softwareVersion, String comments) {
        return new IdentificationString(null, stringTable[11], softwareVersion, comments);
    }


    public IdentificationString(String banner, String protocolVersion, String softwareVersion, String comments) {
        super();
        int stringcmp = getGuard();
        boolean validate = banner == null || (!banner.startsWith(stringTable[7]) && !banner.contains(stringTable[9]) && !banner.contains(stringTable[5]));
        Preconditions.require(validate, stringTable[3]);
        this.banner = banner;
        boolean contains = protocolVersion.contains(" ") || protocolVersion.contains("");
        Preconditions.requireFalse(contains, stringTable[8]);
        this.protocolVersion = protocolVersion;
        Preconditions.requireFalse(softwareVersion.contains(" "), stringTable[6]);
        this.softwareVersion = softwareVersion;
        this.comments = comments;
        if (stringcmp == 0) {
            Message.setInitialized(Message.getInitialized());
        }
    }

    @Override
    public Class handlerClass() {
        return Handler.class;
    }

    @Override
    public void accept(Handler handler, MessageConnection<Message> from) {
        handler.handle(this, from);
    }

    @Override
    public String toString() {
        int stringcmp = getGuard();
        StringBuilder stringBuilder = new StringBuilder().append(stringTable[0])
                .append(this.banner)
                .append('\'')
                .append(stringTable[10])
                .append(this.protocolVersion)
                .append('\'')
                .append(stringTable[4])
                .append(this.softwareVersion)
                .append('\'')
                .append(stringTable[2])
                .append(this.comments)
                .append('\'')
                .append('}');
        String rstring = stringBuilder.toString();
        if (!Message.getInitialized()) {
            stringcmp++;
            setGuard(stringcmp);
        }
        return rstring;
    }

    public static void setGuard(int guard) {
        IdentificationString.guard = guard;
    }

    public static int getGuard() {
        return guard;
    }

    public static int guardCode() {
        if (getGuard() == 0) {
            return 85;
        }
        return 0;
    }

    private static char[] toPaddedChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 69);
        }
        return chars;
    }

    private static String decodeString(int code, char[] chars) {
        int limit = chars.length;
        for (int index = 0; index < limit; index++) {
            char valueX = chars[index];
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 16;
                    break;
                case 1:
                    mask = 13;
                    break;
                case 2:
                    mask = 19;
                    break;
                case 3:
                    mask = 3;
                    break;
                case 4:
                    mask = 96;
                    break;
                case 5:
                    mask = 113;
                    break;
                default:
                    mask = 69;
            }
            chars[index] = (char) (valueX ^ (code ^ mask));
        }
        return new String(chars).intern();
    }

    static {
        String[] decoded = new String[12];
        int count = 0;
        String str = "";
        int length = "".length();
        setGuard(64);
        int chunkLength = 30;
        int i = -1;
        outer:
        while (true) {
            int key = 54;
            String substring = str.substring(++i, i + chunkLength);
            int code = -1;
            while (true) {
                String value = decodeString(key, toPaddedChars(substring));
                switch (code) {
                    case 0:
                        decoded[count++] = value;
                        if ((i += chunkLength) < length) {
                            chunkLength = str.charAt(i);
                            break;
                        }
                        stringTable = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((i += chunkLength) < length) {
                            chunkLength = str.charAt(i);
                            continue outer;
                        }
                        // switch to the second packed segment, decoded with another key
                        str = "";
                        length = "".length();
                        chunkLength = 19;
                        i = -1;
                        break;
                }
                key = 82;
                substring = str.substring(++i, i + chunkLength);
                code = 0;
            }
        }
    }

    public interface Handler extends Message.HandlerBase {
        void handle(IdentificationString message, MessageConnection<Message> from);
    }
}
