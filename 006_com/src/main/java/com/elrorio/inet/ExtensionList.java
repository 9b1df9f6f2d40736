package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

import java.util.List;

public class ExtensionList {

    private final List<Option2> extensions;

    private static final String label;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // the string is XOR-masked with a seven-value rotating key
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 108;
                    break;
                case 4:
                    key = 88;
                    break;
                case 5:
                    key = 51;
                    break;
                default:
                    key = 6;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (1 ^ key));
            index++;
        } while (index < chars.length);
        label = new String(chars).intern();
    }

    public static ExtensionList of(SessionProfile profile) {
        return new ExtensionList(profile.extensions);
    }

    public static ExtensionList of(ServerProfile profile) {
        return new ExtensionList(profile.extensions);
    }

    public static ExtensionList of(ClientProfile profile) {
        return new ExtensionList(profile.extensions);
    }

    public ExtensionList(List<Option2> extensions) {
        Parameters.assertNotNull(extensions);
        this.extensions = extensions;
    }

    public int resolveInt(int defaultValue) {
        IntOption option = findOption(IntOption.class);
        return option != null ? option.value() : defaultValue;
    }

    public Long resolveLong(Long defaultValue) {
        LongOption option = findOption(LongOption.class);
        return option != null ? option.value() : defaultValue;
    }

    public Time resolveTime(Time defaultValue) {
        TimeOption option = findOption(TimeOption.class);
        return option != null ? Time.seconds(option.value()) : defaultValue;
    }

    public <T extends Option2> T findOption(Class<T> type) {
        for (Option2 e : extensions) {
            if (e.getClass() == type) {
                return (T) e;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return label +
                extensions +
                '}';
    }
}
