package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.elrorio.inet.mft.subsystems.security.access.DayTimeAccessRule;
import com.elrorio.inet.mft.subsystems.security.access.TimeAccessRule;

public class TimeAccessRuleDeserializer extends AttributeUniqueDeserializer<TimeAccessRule> {
    private static final String dayTimeRuleType;

    // restores the encoded string constant
    static {
        char[] chars = "".toCharArray();
        int[] masks = {118, 123, 99, 1, 60, 100, 78};
        int index = 0;
        do {
            chars[index] ^= (77 ^ masks[index % 7]);
            index++;
        } while (index < chars.length);
        dayTimeRuleType = new String(chars).intern();
    }

    public TimeAccessRuleDeserializer() {
        super(TimeAccessRule.class);
        register(dayTimeRuleType, DayTimeAccessRule.class);
    }
}
