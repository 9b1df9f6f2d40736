package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.util.Preconditions;
import com.elrorio.util.ApplicationMarker;

@ApplicationMarker
public class KeyPairAlgorithm {

    private final String name;
    private final Integer[] lengths;
    private static final String[] strings;

    public static KeyPairAlgorithm rsa() {
        return new KeyPairAlgorithm(strings[1], new Integer[]{1024, 2048});
    }

    public static KeyPairAlgorithm dsa() {
        return new KeyPairAlgorithm(strings[0], new Integer[]{1024});
    }

    public KeyPairAlgorithm(String name, Integer[] lengths) {
        Preconditions.checkNotNull((Object) name);
        this.name = name;
        Preconditions.checkNotNull(lengths);
        this.lengths = lengths;
    }

    public String getName() {
        return name;
    }

    public Integer[] getLengths() {
        return lengths;
    }

    // Decodes the string constants used by this class.
    static {
        String[] decoded = new String[2];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int nextState = -1;
        l1:
        while (true) {
            int currentState = nextState;
            char[] chars = encoded.toCharArray();
            int len = chars.length;
            int pos = 0;
            int end = len;
            char[] charsRef = chars;
            int loop;
            if (len <= 1) {
                loop = 0;
            } else {
                loop = 1;
            }
            while (true) {
                if (loop == 0) {
                    char[] chars2 = charsRef;
                    int idx = pos;
                    while (true) {
                        char ch = chars2[idx];
                        int mask;
                        switch (pos % 5) {
                            case 0:
                                mask = 119;
                                break;
                            case 1:
                                mask = 69;
                                break;
                            case 2:
                                mask = 17;
                                break;
                            case 3:
                                mask = 88;
                                break;
                            default:
                                mask = 33;
                        }
                        chars2[idx] = (char) (ch ^ mask);
                        pos++;
                        if ((end = end) != 0) {
                            break;
                        }
                        chars2 = charsRef;
                        idx = end;
                    }
                    loop = 1;
                    continue;
                }
                if ((end = end) <= pos) {
                    String value = new String(charsRef).intern();
                    int idx = end;
                    switch (currentState) {
                        case 0:
                            target[index] = value;
                            strings = decoded;
                            break l1;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            nextState = 0;
                            continue l1;
                    }
                }
                loop = 0;
            }
        }
    }
}
