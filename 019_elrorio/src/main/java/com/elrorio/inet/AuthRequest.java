package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public class AuthRequest extends Message<AuthRequestHandler> {
    public final String comment;
    public final String host;
    public final String user;
    public final String password;
    public byte[] payload;
    private static final String[] STRINGS;

    // Decodes the string table: chunks are XOR-masked, each chunk after the first is prefixed by its length.
    static {
        String[] strings = new String[12];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0005';
        int position = -1;
        int key = 114;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 62;
                        break;
                    case 1:
                        mask = 73;
                        break;
                    case 2:
                        mask = 122;
                        break;
                    case 3:
                        mask = 103;
                        break;
                    case 4:
                        mask = 6;
                        break;
                    case 5:
                        mask = 106;
                        break;
                    default:
                        mask = 81;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            // the second encoded part uses its own key
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0005';
            position = -1;
            key = 72;
            lastPart = true;
        }
        STRINGS = strings;
    }

    public static AuthRequest create(String host, String password, String comment) {
        return new AuthRequest(host, STRINGS[9], password, comment);
    }

    public static AuthRequest createWithoutHost(String password, String comment) {
        return new AuthRequest((String)null, STRINGS[6], password, comment);
    }

    public AuthRequest(String host, String user, String password, String comment) {
        String[] tags = Message.getTags();
        boolean valid;

        if (host != null) {
            valid = !host.startsWith(STRINGS[1]) && !host.contains(STRINGS[10]) && !host.contains(STRINGS[0]);
        } else {
            valid = true;
        }

        com.elrorio.util.Preconditions.checkArgument(valid, STRINGS[8]);
        this.host = host;
        com.elrorio.util.Preconditions.checkArgumentFalse(user.contains(" ") || user.contains(""), STRINGS[5]);
        this.user = user;
        com.elrorio.util.Preconditions.checkArgumentFalse(password.contains(" "), STRINGS[7]);
        this.password = password;
        this.comment = comment;
        if (tags != null) {
            com.elrorio.util.Preconditions.setEnabled(com.elrorio.util.Preconditions.isActive());
        }
    }

    @Override
    public Class getHandlerType() {
        return AuthRequestHandler.class;
    }

    @Override
    public void dispatch(AuthRequestHandler handler, MessageConnection<Message> connection) {
        handler.handle(this, connection);
    }

    @Override
    public String toString() {
        Message.getTags();
        String text = STRINGS[4] + this.host + '\'' + STRINGS[11] + this.user + '\'' + STRINGS[3] + this.password + '\'' + STRINGS[2] + this.comment + '\'' + '}';
        if (com.elrorio.util.Preconditions.isActive()) {
            Message.setTags(new String[1]);
        }
        return text;
    }
}
