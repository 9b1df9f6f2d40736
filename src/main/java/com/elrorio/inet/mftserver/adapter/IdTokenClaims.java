package com.elrorio.inet.mftserver.adapter;

public class IdTokenClaims {

    public final String subject;
    public final String email;
    public final String givenName;
    public final String familyName;

    public IdTokenClaims(String subject, String email, String givenName, String familyName) {
        this.subject = subject;
        this.email = email;
        this.givenName = givenName;
        this.familyName = familyName;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(labels[3])
                .append(subject).append('\'')
                .append(labels[1])
                .append(email).append('\'')
                .append(labels[0])
                .append(givenName).append('\'')
                .append(labels[2])
                .append(familyName).append('\'')
                .append('}');
        return builder.toString();
    }

    private static final String[] labels;

    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0016';
        int offset = -1;
        int key = 92;
        boolean lastPass = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 79;
                        break;
                    case 1:
                        mask = 26;
                        break;
                    case 2:
                        mask = 106;
                        break;
                    case 3:
                        mask = 20;
                        break;
                    case 4:
                        mask = 43;
                        break;
                    case 5:
                        mask = 58;
                        break;
                    default:
                        mask = 31;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastPass) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\t';
            offset = -1;
            key = 118;
            lastPass = true;
        }
        labels = decoded;
    }
}
