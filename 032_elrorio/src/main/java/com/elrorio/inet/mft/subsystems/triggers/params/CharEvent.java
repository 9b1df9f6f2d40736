package com.elrorio.inet.mft.subsystems.triggers.params;

import com.elrorio.util.EventHandler;
import com.elrorio.util.Event;
import com.elrorio.util.ParseException;
import com.elrorio.util.ValueHolder;

public class CharEvent extends Event<CharEvent.Handler> {
    public final char ch;
    private static final String TEXT_PREFIX;

    // decodes the obfuscated string constant
    static {
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 84;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 105;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        TEXT_PREFIX = new String(chars).intern();
    }

    public CharEvent(char ch) {
        this.ch = ch;
    }

    @Override
    public void accept(Handler handler, ValueHolder result) throws ParseException {
        handler.handle(this, result);
    }

    @Override
    public String toString() {
        return TEXT_PREFIX + ch + '}';
    }

    public interface Handler extends EventHandler {
        void handle(CharEvent handlee, ValueHolder result) throws ParseException;
    }
}
