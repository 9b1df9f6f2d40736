package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.elrorio.inet.mft.FileOperationRule;
import com.elrorio.inet.mft.RegularExpressionFileOperationRule;

public class FileOperationRuleDeserializer extends AttributeUniqueDeserializer<FileOperationRule> {

    private static final String discriminatorValue;

    static {
        // Decodes the property name that selects the regular expression rule
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 38;
                    break;
                case 1:
                    mask = 36;
                    break;
                case 2:
                    mask = 51;
                    break;
                case 3:
                    mask = 80;
                    break;
                case 4:
                    mask = 64;
                    break;
                case 5:
                    mask = 39;
                    break;
                default:
                    mask = 21;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (109 ^ mask));
            index++;
        } while (index < chars.length);
        discriminatorValue = new String(chars).intern();
    }

    public FileOperationRuleDeserializer() {
        super(FileOperationRule.class);
        register(discriminatorValue, RegularExpressionFileOperationRule.class);
    }
}
