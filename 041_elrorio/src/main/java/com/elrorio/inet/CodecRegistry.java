package com.elrorio.inet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CodecRegistry implements CodecProvider {

    private final Map<String, Codec2> codecs = new LinkedHashMap<String, Codec2>();

    private static final String[] STRINGS;

    // Decodes the string table used by this class.
    static {
        String[] strings = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '%';
        int offset = -1;
        decoding: while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            int index = 0;
            int limit = charCount;
            char[] buffer = chars;
            int seed = 19;
            int mode;
            if (charCount <= 1) {
                mode = 0;
            } else {
                mode = 1;
            }
            while (true) {
                if (mode == 0) {
                    int key = seed;
                    char[] target = buffer;
                    int position = index;
                    while (true) {
                        char[] out = target;
                        int outPosition = position;
                        int outKey = key;
                        char ch = target[position];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 27;
                                break;
                            case 1:
                                mask = 21;
                                break;
                            case 2:
                                mask = 20;
                                break;
                            case 3:
                                mask = 111;
                                break;
                            case 4:
                                mask = 105;
                                break;
                            case 5:
                                mask = 97;
                                break;
                            default:
                                mask = 102;
                                break;
                        }
                        out[outPosition] = (char) (ch ^ (outKey ^ mask));
                        index++;
                        if (seed != 0) {
                            break;
                        }
                        key = seed;
                        target = buffer;
                        position = seed;
                    }
                    mode = 1;
                    continue;
                }
                int current = limit;
                char[] bufferCopy = buffer;
                int seedCopy = seed;
                limit = current;
                if (current <= index) {
                    String decoded = new String(buffer).intern();
                    int limitCopy = limit;
                    strings[count++] = decoded;
                    if ((offset += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(offset);
                        break;
                    }
                    STRINGS = strings;
                    break decoding;
                }
                mode = 0;
            }
        }
    }

    public CodecRegistry(Codec2... codecs) {
        register(codecs);
    }

    public CodecRegistry register(Codec2... codecs) {
        int[] flags = RuntimeFlags.current();
        for (Codec2 codec : codecs) {
            if (flags == null) {
                return this;
            }
            this.codecs.put(codec.name, codec);
        }
        return this;
    }

    @Override
    public List<String> getNames() {
        return new ArrayList<String>(codecs.keySet());
    }

    @Override
    public StreamSink encoderFor(String codecName, CompressionMode direction) throws CodecException {
        return findCodec(codecName).createEncoder(direction);
    }

    @Override
    public StreamSink decoderFor(String codecName, CompressionMode direction) throws CodecException {
        return findCodec(codecName).createDecoder(direction);
    }

    @Override
    public String toString() {
        return STRINGS[0] + codecs + '}';
    }

    private Codec2 findCodec(String codecName) {
        Codec2 codec = codecs.get(codecName);
        if (codec == null) {
            throw new IllegalArgumentException(STRINGS[1] + codecName);
        }

        return codec;
    }
}
