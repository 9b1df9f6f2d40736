package com.elrorio.util;

public final class Logger$Level
implements Comparable {
    public static final Logger$Level FINE;
    public static final Logger$Level INFO;
    public static final Logger$Level ERROR;
    public static final Logger$Level OFF;
    private String name;
    private int value;
    private static final String[] strings;

    // decodes the level names, then creates the levels
    static {
        String[] decoded = new String[4];
        int index = 0;
        String encoded = "";
        int step = -1;
        while (true) {
            int current = step;
            char[] chars = encoded.toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 77;
                        break;
                    case 1:
                        key = 7;
                        break;
                    case 2:
                        key = 64;
                        break;
                    case 3:
                        key = 71;
                        break;
                    default:
                        key = 49;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            String value = new String(chars).intern();
            switch (current) {
                case 0:
                    decoded[index] = value;
                    index = 2;
                    encoded = "";
                    step = 1;
                    continue;
                case 1:
                    decoded[index] = value;
                    index = 3;
                    encoded = "";
                    step = 2;
                    continue;
                case 2:
                    decoded[index] = value;
                    strings = decoded;
                    FINE = new Logger$Level(strings[2], 1);
                    INFO = new Logger$Level(strings[0], 2);
                    ERROR = new Logger$Level(strings[3], 3);
                    OFF = new Logger$Level(strings[1], 4);
                    break;
                default:
                    decoded[index] = value;
                    index = 1;
                    encoded = "";
                    step = 0;
                    continue;
            }
            break;
        }
    }

    protected Logger$Level(String name, int value) {
        Preconditions2.checkNotNull((Object)name);
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return this.name;
    }

    public int intValue() {
        return this.value;
    }

    @Override
    public int hashCode() {
        return this.value;
    }

    @Override
    public String toString() {
        return this.name;
    }

    @Override
    public int compareTo(Object another) {
        return this.value > ((Logger$Level)another).value ? 1 : this.value < ((Logger$Level)another).value ? -1 : 0;
    }
}
