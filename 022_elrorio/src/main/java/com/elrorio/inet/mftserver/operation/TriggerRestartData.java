package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.ApplicationMarker;

@ApplicationMarker
public class TriggerRestartData {

    public boolean restartAllActions;
    public boolean maintainEventDate;
    private static final String[] strings;

    public TriggerRestartData() {
    }

    public TriggerRestartData(boolean restartAllActions, boolean maintainEventDate) {
        this.restartAllActions = restartAllActions;
        this.maintainEventDate = maintainEventDate;
    }
    // Decodes the string table used by toString().
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\u0014';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 97;
                        break;
                    case 1:
                        mask = 74;
                        break;
                    case 2:
                        mask = 61;
                        break;
                    case 3:
                        mask = 57;
                        break;
                    case 4:
                        mask = 106;
                        break;
                    case 5:
                        mask = 98;
                        break;
                    default:
                        mask = 27;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (55 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < encodedLength) {
                partLength = encoded.charAt(position);
                continue;
            }
            break;
        }
        strings = decoded;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(strings[1]).append(this.restartAllActions).append(strings[0]).append(this.maintainEventDate).append('}').toString();
    }
}
