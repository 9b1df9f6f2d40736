package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.util.Parameters;

public class UserAuthInfoRequestPrompt {

    public final String prompt;
    public final boolean echo;

    private static final String[] STRINGS;

    // Decodes the class's string table at load time.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0007';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 81;
                        break;
                    case 1:
                        key = 18;
                        break;
                    case 2:
                        key = 41;
                        break;
                    case 3:
                        key = 126;
                        break;
                    case 4:
                        key = 45;
                        break;
                    case 5:
                        key = 20;
                        break;
                    default:
                        key = 21;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (3 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            break;
        }
        STRINGS = decoded;
    }

    public UserAuthInfoRequestPrompt(String prompt, boolean echo) {
        Parameters.assertNotNull(prompt);
        this.prompt = prompt;
        this.echo = echo;
    }

    @Override
    public String toString() {
        return STRINGS[1] + prompt + '\'' +
                STRINGS[0] + echo +
                '}';
    }

}
