package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Clock2;
import com.elrorio.util.Parameters;
import com.elrorio.util.TextUtil;

/**
 * Class representing a single event
 */
@ApplicationMarker
public class Event {
    public long time;
    public String source;
    public String sourcetype;
    public String index;
    public Object event;
    private static String[] checkToken;
    private static final String[] STRINGS;

    // decodes the text fragments used by toString
    static {
        String[] decoded = new String[5];
        String[] initialToken = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u000e';
        setCheckToken(initialToken);
        int position = -1;
        outer: while (true) {
            int key = 9;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int keyValue = key;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        if (limit <= index) {
                            String value = new String(buffer).intern();
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    STRINGS = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\f';
                                    position = -1;
                                    break;
                            }
                            key = 126;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int xorKey = keyValue;
                    char[] target = buffer;
                    int targetIndex = index;
                    while (true) {
                        char original = target[targetIndex];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 58;
                                break;
                            case 1:
                                mask = 99;
                                break;
                            case 2:
                                mask = 31;
                                break;
                            case 3:
                                mask = 13;
                                break;
                            case 4:
                                mask = 46;
                                break;
                            case 5:
                                mask = 71;
                                break;
                            default:
                                mask = 50;
                                break;
                        }
                        target[targetIndex] = (char) (original ^ (xorKey ^ mask));
                        index++;
                        if (keyValue != 0) {
                            pending = 1;
                            break;
                        }
                        xorKey = keyValue;
                        target = buffer;
                        targetIndex = keyValue;
                    }
                }
            }
        }
    }

    public static Event eventFor(String source, String sourcetype, String index, Object event) {
        return new Event(Clock2.currentTime() / 1000, source, sourcetype, index, event);
    }

    public Event(long time, String source, String sourcetype, String index, Object event) {
        this.time = time;
        this.source = TextUtil.isNotBlank(source) ? source : null;
        this.sourcetype = TextUtil.isNotBlank(sourcetype) ? sourcetype : null;
        this.index = TextUtil.isNotBlank(index) ? index : null;
        this.event = event;
        if (Parameters.getCheckToken() != null) {
            setCheckToken(new String[1]);
        }
    }

    public Event() {
    }

    @Override
    public String toString() {
        String[] token = getCheckToken();
        String result = STRINGS[3] + time +
                STRINGS[4] + source + '\'' +
                STRINGS[0] + sourcetype + '\'' +
                STRINGS[2] + index + '\'' +
                STRINGS[1] + event +
                '}';
        if (token == null) {
            Parameters.setCheckToken(new int[4]);
        }
        return result;
    }

    public static void setCheckToken(String[] token) {
        Event.checkToken = token;
    }

    public static String[] getCheckToken() {
        return checkToken;
    }
}
