package com.elrorio.inet.mft.subsystems.triggers.params;

import com.elrorio.util.Assert;
import com.elrorio.util.Event;
import com.elrorio.util.EventSource;
import com.elrorio.util.Preconditions;

public class ParameterEventSource extends EventSource {
    private final String data;
    private int charIndex;
    private static final String[] STRINGS;

    // decodes the obfuscated string constants
    static {
        String[] encoded = {"", "", ""};
        String[] decoded = new String[encoded.length];
        for (int entry = 0; entry < encoded.length; entry++) {
            char[] chars = encoded[entry].toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 50;
                        break;
                    case 1:
                        key = 21;
                        break;
                    case 2:
                        key = 24;
                        break;
                    case 3:
                        key = 5;
                        break;
                    default:
                        key = 62;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
            }
            decoded[entry] = new String(chars).intern();
        }
        STRINGS = decoded;
    }

    public ParameterEventSource(String data) {
        Preconditions.checkNotNull((Object) data);
        this.data = data;
    }

    @Override
    public String toString() {
        int flag = EofEvent.flag;
        String text = STRINGS[2] + data + '\'' + STRINGS[0] + charIndex + STRINGS[1] + super.toString();
        if (Assert.flag != 0) {
            flag++;
            EofEvent.flag = flag;
        }
        return text;
    }

    @Override
    protected Event nextExternalEvent() throws Exception {
        if (charIndex >= data.length()) {
            return new EofEvent();
        }

        return new CharEvent(data.charAt(charIndex++));
    }
}
