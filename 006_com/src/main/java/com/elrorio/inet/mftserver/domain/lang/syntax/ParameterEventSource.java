package com.elrorio.inet.mftserver.domain.lang.syntax;

import com.elrorio.util.AbstractEventSource;
import com.elrorio.util.Parameters;
import com.elrorio.util.Visitor2;

public class ParameterEventSource extends AbstractEventSource {

    private final String source;

    private int position;

    private static final String[] labels;

    static {
        // the packed text holds length-prefixed masked segments, the first one 28 chars long
        String packed = "";
        String[] result = new String[3];
        int count = 0;
        int length = packed.length();
        int segmentLength = '\u001c';
        int offset = -1;
        while (true) {
            offset++;
            result[count++] = decode(packed.substring(offset, offset + segmentLength).toCharArray());
            if ((offset += segmentLength) < length) {
                segmentLength = packed.charAt(offset);
            } else {
                break;
            }
        }
        labels = result;
    }

    public ParameterEventSource(String source) {
        Parameters.assertNotNull(source);
        this.source = source;
    }

    // Reverses the per-character XOR masking of an embedded string.
    private static String decode(char[] chars) {
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 104;
                    break;
                case 1:
                    mask = 70;
                    break;
                case 2:
                    mask = 52;
                    break;
                case 3:
                    mask = 60;
                    break;
                case 4:
                    mask = 120;
                    break;
                case 5:
                    mask = 96;
                    break;
                default:
                    mask = 15;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (87 ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    @Override
    public String toString() {
        boolean flag = ParseParameterOperation.isFlag();
        String result = labels[0]
                + source
                + '\''
                + labels[1]
                + position
                + labels[2]
                + super.toString();
        if (Parameters.getFlags() != null) {
            ParseParameterOperation.setFlag(!flag);
        }
        return result;
    }

    @Override
    protected Visitor2<?> nextEvent() throws Exception {
        Visitor2<?> result;
        if (position >= source.length()) {
            result = new EofEvent();
        } else {
            result = new CharEvent(source.charAt(position++));
        }
        return result;
    }

}
