package com.elrorio.inet.codec;

import com.elrorio.util.Preconditions;

import java.util.Arrays;

/**
 * Codec entry
 */
public class CodecEntry {
    /**
     * Message type name
     */
    public final String           name;

    /**
     * Codec to (de)serialize message bodies
     */
    public final MessageBodyCodec codec;

    /**
     * Supported message classes
     */
    public final Class[]          types;

    /**
     * Constructs codec entry.
     * 
     * @param name message type name
     * @param codec message body codec
     * @param types message supported classes
     */
    public CodecEntry(String name, MessageBodyCodec codec, Class...types) {
        Preconditions.checkNotNull((Object) name);
        this.name = name;
        Preconditions.checkNotNull(codec);
        this.codec = codec;
        Preconditions.checkNotNull(types);
        this.types = types;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(lookupStrings[0]).append(name).append('\'');
        sb.append(lookupStrings[2]).append(codec);
        sb.append(lookupStrings[1]).append(Arrays.toString(types));
        sb.append('}');
        return sb.toString();
    }
    private static final String[] lookupStrings;
    // Decodes the strings of an encoded block; each chunk is prefixed by its length.
    static {
        String[] lookupStrs = new String[3];
        int lookupStringsCount = 0;
        String lookupStrsBlk = "";
        int lookupStrsBlkLen = "".length();
        char lookupStrsLen = '\u000f';
        int key = 15;
        int i = -1;
        while (true) {
            i++;
            char[] crypticChars = lookupStrsBlk.substring(i, i + lookupStrsLen).toCharArray();
            int j = 0;
            do {
                int keyShift;
                switch (j % 7) {
                    case 0: keyShift = 27; break;
                    case 1: keyShift = 64; break;
                    case 2: keyShift = 12; break;
                    case 3: keyShift = 31; break;
                    case 4: keyShift = 36; break;
                    case 5: keyShift = 32; break;
                    default: keyShift = 116; break;
                }
                crypticChars[j] = (char) (crypticChars[j] ^ (key ^ keyShift));
            } while (++j < crypticChars.length);
            lookupStrs[lookupStringsCount++] = new String(crypticChars).intern();

            if ((i += lookupStrsLen) < lookupStrsBlkLen) {
                lookupStrsLen = lookupStrsBlk.charAt(i);
                continue;
            }
            break;
        }
        lookupStrings = lookupStrs;
    }
}
