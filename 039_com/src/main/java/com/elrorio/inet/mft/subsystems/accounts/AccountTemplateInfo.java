package com.elrorio.inet.mft.subsystems.accounts;

import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;

import java.util.Arrays;

@SourceMarker
public class AccountTemplateInfo {

    private String name;
    private String[] tags;
    private static final String[] labels;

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
        final StringBuilder sb = new StringBuilder();
        sb.append(labels[0]).append(name).append('\'');
        sb.append(labels[1]).append(Arrays.toString(tags));
        sb.append('}');
        return sb.toString();
    }

    // Decodes the encoded string table; each part is preceded by its length.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char partLength = '\u001b';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 114;
                        break;
                    case 1:
                        key = 20;
                        break;
                    case 2:
                        key = 127;
                        break;
                    case 3:
                        key = 24;
                        break;
                    case 4:
                        key = 61;
                        break;
                    case 5:
                        key = 117;
                        break;
                    default:
                        key = 124;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (111 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < encodedLength) {
                partLength = encoded.charAt(position);
                continue;
            }
            labels = decoded;
            break;
        }
    }
}
