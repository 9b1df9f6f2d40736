package com.elrorio.inet.codec2;

import com.elrorio.util.Preconditions;
import com.elrorio.util.io.DataCodec;
import com.elrorio.inet.packet.Chunk;

public class CodecEntry {

    public final int id;
    public final Class type;
    public final DataCodec<Chunk> codec;
    private static final String[] strings;
    
    public CodecEntry(int id, Class type, DataCodec<Chunk> dataCodec) {
        this.id = id;
        Preconditions.requireNonNull(type);
        this.type = type;
        Preconditions.requireNonNull(dataCodec);
        codec = dataCodec;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(CodecEntry.strings[2]);
        sb.append(id);
        sb.append(CodecEntry.strings[0]);
        sb.append(type);
        sb.append(CodecEntry.strings[1]);
        sb.append(codec);
        sb.append('}');
        return sb.toString();
    }
	
	private static String[] names = null;

    public static void setNames(String[] names) {
        CodecEntry.names = names;
    }

    public static String[] getNames() {
		return names;
	}

    // decodes the obfuscated string table
    static {
        String[] decoded = new String[3];
        int count = 0;
        String pool = "";
        int poolLength = pool.length();
        int segmentLength = 14;
        int position = -1;
        setNames(null);
        while (true) {
            position++;
            char[] chars = pool.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 37;
                        break;
                    case 1:
                        mask = 94;
                        break;
                    case 2:
                        mask = 87;
                        break;
                    case 3:
                        mask = 31;
                        break;
                    case 4:
                        mask = 50;
                        break;
                    case 5:
                        mask = 20;
                        break;
                    default:
                        mask = 83;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (56 ^ mask));
            } while (++index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position >= poolLength) {
                break;
            }
            segmentLength = pool.charAt(position);
        }
        strings = decoded;
    }
}
