package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Parameters;

public class ResourceReference {
    public final String name;
    public final ServerOptions spec;

    public ResourceReference(String name, ServerOptions spec) {
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(spec);
        this.spec = spec;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(labels[1]).append(name).append('\'');
        sb.append(labels[0]).append(spec);
        sb.append('}');
        return sb.toString();
    }

       
    static {
        // the packed literal holds length-prefixed parts, each decoded with a rotating key
        String[] parts = new String[2];
        int count = 0;
        String packed = "";
        int length = packed.length();
        int partLength = '\r';
        int start = 0;
        while (true) {
            char[] chars = packed.substring(start, start + partLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 8;
                        break;
                    case 1:
                        key = 83;
                        break;
                    case 2:
                        key = 52;
                        break;
                    case 3:
                        key = 54;
                        break;
                    case 4:
                        key = 127;
                        break;
                    case 5:
                        key = 92;
                        break;
                    default:
                        key = 76;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (3 ^ key));
            }
            parts[count++] = new String(chars).intern();
            start += partLength;
            if (start >= length) {
                break;
            }
            partLength = packed.charAt(start);
            start++;
        }
        labels = parts;
    }
    
    private static final String[] labels;
    
}
