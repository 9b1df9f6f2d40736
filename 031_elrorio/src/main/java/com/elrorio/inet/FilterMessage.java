package com.elrorio.inet;

import com.elrorio.MessageWriter;
import com.elrorio.Preconditions;

public class FilterMessage extends DispatchableMessage<ResponseHandler3> {

    public final String name;
    public final FileType2 condition;

    public FilterMessage(String name, FileType2 condition) {
        Preconditions.checkNotNull((Object) name);
        this.name = name;
        Preconditions.checkNotNull(condition);
        this.condition = condition;
    }

    @Override
    public void handle(ResponseHandler3 handler, MessageWriter<Message2> out) {handler.handle(this, out);}


    public String toString() {return strings[1] + name + '\'' + strings[0] + condition + '}';}

    private static final String strings[];

    static {
        strings = (new String[] {
                decode(decodeChars("")), decode(decodeChars(""))
        });
    }

    private static String decode(char ac[]) {
        int j = ac.length;
        for (int i = 0; j > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 9;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 123;
                    break;
            }
            ac[i] = (char) (ac[i] ^ key);
        }

        return (new String(ac)).intern();
    }

    private static char[] decodeChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2)
            ac[0] ^= '{';
        return ac;
    }
}
