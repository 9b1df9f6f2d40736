package com.elrorio.inet.mftserver.operation;

public class AccessDecision {

    public final AccessStatus decision;
    public final String reason;
    private static final String[] strings;

    // Decodes the encoded string table used by toString().
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char partLength = '\u000b';
        int offset = -1;
        int[] keys = {39, 27, 78, 35, 105, 109, 11};
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (75 ^ keys[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += partLength) >= encodedLength) {
                break;
            }
            partLength = encoded.charAt(offset);
        }
        strings = decoded;
    }

    public static AccessDecision allowed() {
        return new AccessDecision(AccessStatus.ACCESS_ALLOWED, null);
    }

    public static AccessDecision fileNotIndexed() {
        return new AccessDecision(AccessStatus.ACCESS_DENIED_FILE_NOT_INDEXED, null);
    }

    public static AccessDecision dlpDenied(String reason) {
        return new AccessDecision(AccessStatus.ACCESS_DENIED_BY_DLP_RULE, reason);
    }

    public static AccessDecision icapDenied(String reason) {
        return new AccessDecision(AccessStatus.ACCESS_DENIED_BY_ICAP, reason);
    }

    public AccessDecision(AccessStatus decision, String reason) {
        this.decision = decision;
        this.reason = reason;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(strings[1]).append(decision)
                .append(strings[0]).append(reason)
                .append('\'')
                .append('}').toString();
    }


}
