package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.elrorio.inet.mft.subsystems.security.access.DayTimeAccessRule;
import com.elrorio.inet.mft.subsystems.security.access.TimeAccessRule;

public class TimeAccessRuleDeserializer extends AttributeUniqueDeserializer<TimeAccessRule> {
    private static final String subtypeName;

    public TimeAccessRuleDeserializer() {
        super(TimeAccessRule.class);
        register(subtypeName, DayTimeAccessRule.class);
    }

    // Decodes the encoded subtype name
    static {
        char[] chars = "".toCharArray();
        final int n = 68;
        int i = 0;
        do {
            int n2 = 0;
            switch (i % 7) {
                case 0: {
                    n2 = 17;
                    break;
                }
                case 1: {
                    n2 = 103;
                    break;
                }
                case 2: {
                    n2 = 11;
                    break;
                }
                case 3: {
                    n2 = 39;
                    break;
                }
                case 4: {
                    n2 = 45;
                    break;
                }
                case 5: {
                    n2 = 5;
                    break;
                }
                default: {
                    n2 = 48;
                    break;
                }
            }
            chars[i] = (char) (chars[i] ^ (n ^ n2));
            ++i;
        } while (i < chars.length);
        subtypeName = new String(chars).intern();
    }
}
