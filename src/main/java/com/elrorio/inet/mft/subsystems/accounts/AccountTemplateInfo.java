package com.elrorio.inet.mft.subsystems.accounts;

import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;

@ApplicationMarker
public class AccountTemplateInfo {

    private String name;
    private String[] tags;
    private static final String[] strings;

    // Decodes the string table used by toString()
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0007';
        int offset = -1;
        outer: while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            int position = 0;
            int limit = charCount;
            char[] buffer = chars;
            int key = 50;
            int state;
            if (charCount <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int currentKey = key;
                    char[] target = buffer;
                    int targetIndex = position;
                    while (true) {
                        char current = target[targetIndex];
                        int mask;
                        switch (position % 7) {
                            case 0:
                                mask = 26;
                                break;
                            case 1:
                                mask = 11;
                                break;
                            case 2:
                                mask = 38;
                                break;
                            case 3:
                                mask = 22;
                                break;
                            case 4:
                                mask = 110;
                                break;
                            case 5:
                                mask = 120;
                                break;
                            default:
                                mask = 100;
                                break;
                        }
                        target[targetIndex] = (char) (current ^ (currentKey ^ mask));
                        position++;
                        if (key != 0) {
                            break;
                        }
                        currentKey = key;
                        target = buffer;
                        targetIndex = key;
                    }
                    state = 1;
                    continue;
                }
                if (limit <= position) {
                    String value = new String(buffer).intern();
                    decoded[count++] = value;
                    if ((offset += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(offset);
                        break;
                    }
                    strings = decoded;
                    break outer;
                }
                state = 0;
            }
        }
    }

    public AccountTemplateInfo(String name, String... tags) {
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(tags);
        this.tags = tags;
    }
    
    public AccountTemplateInfo(AccountTemplate template) {
        this(template.getName(), template.getTags());
    }

    public AccountTemplateInfo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        Parameters.assertNotNull(name);
        this.name = name;
    }
    
    public String[] getTags() {
        return tags;
    }
    
    public void setTags(String[] tags) {
        Parameters.assertNotNull(tags);
        this.tags = tags;
    }
    
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        String[] strings = AccountTemplateInfo.strings;
        return builder.append(strings[1]).append(name).append('\'').append(strings[0]).append(Arrays.toString(tags))
                .append('}').toString();
    }
}
