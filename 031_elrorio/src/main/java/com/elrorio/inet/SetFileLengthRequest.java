package com.elrorio.inet;

import com.elrorio.MessageWriter;
import com.elrorio.Preconditions;

public class SetFileLengthRequest extends DispatchableMessage<ErrorMessageHandler> {

    public final String path;
    public final long length;

    private static final String[] TEXTS = {
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
    };

    public SetFileLengthRequest(String path, long length) {
        Preconditions.checkNotNull((Object) path);
        this.path = path;
        this.length = length;
    }

    @Override
    public void handle(ErrorMessageHandler visitor, MessageWriter<Message2> writer) {
        visitor.handle(this, writer);
    }

    @Override
    public String toString() {
        return TEXTS[0] + path + '\'' + TEXTS[1] + length + '}';
    }

    private static char[] toScrambledChars(String s) {
        char[] buf = s.toCharArray();
        if (buf.length < 2) {
            buf[0] ^= 55;
        }
        return buf;
    }
    private static String unscramble(char[] buf) {
        int key;
        for(int len = buf.length, n = 0; n < len; ++n) {
            switch (n % 5) {
                case 0  :
                    key = 126;
                    break;
                case 1  :
                    key = 49;
                    break;
                case 2  :
                    key = 46;
                    break;
                case 3  :
                    key = 39;
                    break;
                default :
                    key = 55;
                    break;
            }
            buf[n] = (char) (buf[n] ^ key);
        }
        return new String(buf).intern();
    }
}
