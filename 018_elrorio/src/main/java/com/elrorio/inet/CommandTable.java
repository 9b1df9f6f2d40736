package com.elrorio.inet;

public class CommandTable {

    public static final CommandMapping[] handlers;

    static {
        String[] names = new String[9];
        int count = 0;
        // Two packed blobs; each segment after the first is preceded by a char holding its length
        String packed = "";
        int length = 3;
        int pos = 0;
        while (true) {
            names[count++] = decode(105, decode(packed.substring(pos, pos + length)));
            pos += length;
            if (pos >= packed.length()) {
                break;
            }
            length = packed.charAt(pos++);
        }
        packed = "";
        length = 5;
        pos = 0;
        while (true) {
            names[count++] = decode(53, decode(packed.substring(pos, pos + length)));
            pos += length;
            if (pos >= packed.length()) {
                break;
            }
            length = packed.charAt(pos++);
        }
        handlers = (new CommandMapping[] {
                new CommandMapping(names[3], PostRequest.class)
                , new CommandMapping(names[2], GetRequest.class)
                , new CommandMapping(names[6], ThirdRequest.class)
                , new CommandMapping(names[5], FourthRequest.class)
                , new CommandMapping(names[8], ResourceResponse.class)
                , new CommandMapping(names[4], SixthRequest.class)
                , new CommandMapping(names[1], SeventhRequest.class)
                , new CommandMapping(names[0], EighthRequest.class)
                , new CommandMapping(names[7], NinthRequest.class)
        });
    }

    public static TypedMessageCodec bind(TypedMessageCodec codec) {
        return codec.register(
                handlers
        );
    }

    private CommandTable() {
    }

    private static char[] decode(String packed) {
        char[] chars = packed.toCharArray();
        if ((chars.length < 2)) {
            chars[0] ^= 0x77;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(int key, char[] chars) {
        int j = 0;
        char[] c = chars;
        int v = key;
        int s = chars.length;
        while ((j < s)) {
            chars[j] = (char) (
                    (c[j])
                            ^ (v
                            ^ ((j % 7) < 1
                            ? 61
                            : (j % 7) == 1
                            ? 93
                            : (j % 7) < 3
                            ? 2
                            : (j % 7) < 4
                            ? 46
                            : (j % 7) == 4
                            ? 4
                            : (j % 7) == 5
                            ? 75
                            : 119))
            );
            j++;
        }
        return (new String(chars)).intern();
    }
}
