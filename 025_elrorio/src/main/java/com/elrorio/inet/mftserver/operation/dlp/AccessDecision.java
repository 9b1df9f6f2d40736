package com.elrorio.inet.mftserver.operation.dlp;

public class AccessDecision {
    public final AccessOutcome outcome;
    public final String reason;
    private static final String[] texts;

    // decodes the packed string table used by toString
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u000b';
        int offset = -1;
        outer: while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            int index = 0;
            int limit = charCount;
            char[] buffer = chars;
            int key = 54;
            int state;
            if (charCount <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int xorKey = key;
                    char[] target = buffer;
                    int position = index;
                    while (true) {
                        char[] out = target;
                        int outIndex = position;
                        int outKey = xorKey;
                        char ch = target[position];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 49;
                                break;
                            case 1:
                                mask = 98;
                                break;
                            case 2:
                                mask = 24;
                                break;
                            case 3:
                                mask = 28;
                                break;
                            case 4:
                                mask = 18;
                                break;
                            case 5:
                                mask = 52;
                                break;
                            default:
                                mask = 15;
                                break;
                        }
                        out[outIndex] = (char) (ch ^ (outKey ^ mask));
                        index++;
                        if (key != 0) {
                            break;
                        }
                        xorKey = key;
                        target = buffer;
                        position = key;
                    }
                    state = 1;
                    continue;
                }
                int remaining = limit;
                char[] unusedBuffer = buffer;
                int unusedKey = key;
                limit = remaining;
                if (remaining <= index) {
                    String value = new String(buffer).intern();
                    int unusedLimit = limit;
                    decoded[count++] = value;
                    if ((offset += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(offset);
                        break;
                    }
                    texts = decoded;
                    break outer;
                }
                state = 0;
            }
        }
    }

    public static AccessDecision allowed() {
        return new AccessDecision(AccessOutcome.ACCESS_ALLOWED, null);
    }

    public static AccessDecision fileNotIndexed() {
        return new AccessDecision(AccessOutcome.ACCESS_DENIED_FILE_NOT_INDEXED, null);
    }

    public static AccessDecision deniedByRule(String message) {
        return new AccessDecision(AccessOutcome.ACCESS_DENIED_BY_DLP_RULE, message);
    }

    public static AccessDecision deniedByIcap(String message) {
        return new AccessDecision(AccessOutcome.ACCESS_DENIED_BY_ICAP, message);
    }

    public AccessDecision(AccessOutcome outcome, String reason) {
        this.outcome = outcome;
        this.reason = reason;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        String[] texts = AccessDecision.texts;
        return builder.append(texts[1]).append(outcome).append(texts[0]).append(reason).append('\'').append('}').toString();
    }
}
