package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.Checks;
import com.elrorio.util.net.connection.MessageConnection;

public class CredentialsMessage extends AgentMessage<CredentialsVisitor> {

    public final String userName;
    public final String password;

    public CredentialsMessage(String userName, String password) {
        Checks.notNull((Object) userName);

        this.userName = userName;
        Checks.notNull((Object) password);

        this.password = password;
    }

    @Override
    public void accept(CredentialsVisitor visitor, MessageConnection<AgentMessage> connection) {
        visitor.visit(this, connection);
    }


    private static final String[] labels;

    static {
        // Decodes the packed label texts; every chunk after the first is preceded by its length
        String[] texts = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '(';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 23;
                        break;
                    case 1:
                        mask = 31;
                        break;
                    case 2:
                        mask = 94;
                        break;
                    case 3:
                        mask = 71;
                        break;
                    case 4:
                        mask = 23;
                        break;
                    case 5:
                        mask = 95;
                        break;
                    default:
                        mask = 66;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (75 ^ mask));
                index++;
            } while (index < chars.length);
            texts[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            break;
        }
        labels = texts;
    }

    @Override
    public String toString() {
        return labels[0] + this.userName + '\'' + labels[1] + this.password + '\'' + '}';
    }
}
