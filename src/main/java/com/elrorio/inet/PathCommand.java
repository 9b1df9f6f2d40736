package com.elrorio.inet;

import com.elrorio.MessageWriter;
import com.elrorio.Preconditions;

public class PathCommand extends DispatchableMessage<SessionResponseHandler> {
    public final String path;
    private static final String strings = decodeString(toXorBuffer(""));

    public PathCommand(String path) {
        Preconditions.checkNotNull((Object) path);
        this.path = path;
    }

    @Override
    public void handle(SessionResponseHandler visitor, MessageWriter<Message2> out) {
        visitor.handle(this, out);
    }

    @Override
    public String toString() {
        StringBuilder append = new StringBuilder().append(strings).append(this.path).append('\'').append('}');
        return append.toString();
    }

    private static char[] toXorBuffer(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char) (charArray[0] ^ 91);
        }
        return charArray;
    }

    private static String decodeString(char[] cArr) {
        int len = cArr.length;
        char[] buf = cArr;
        int i = 0;
        while (len > i) {
            char c = buf[i];
            int xorByte;
            switch (i % 5) {
                case 0:
                    xorByte = 10;
                    break;
                case 1:
                    xorByte = 71;
                    break;
                case 2:
                    xorByte = 75;
                    break;
                case 3:
                    xorByte = 7;
                    break;
                default:
                    xorByte = 91;
                    break;
            }
            buf[i] = (char) (c ^ xorByte);
            i++;
            len = len;
        }
        return new String(buf).intern();
    }
}
