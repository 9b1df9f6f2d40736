package com.elrorio.inet.gateway.operation.proxy;

import com.elrorio.util.Internal;
import com.elrorio.util.Preconditions;

@Internal
public class Cache {

    private String directory;

    public Cache(String directory) {
        Preconditions.checkNotNull((Object) directory);
        this.directory = directory;
    }

    public Cache(Cache cache) {
        this(cache.directory);
    }

    public Cache() {
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        Preconditions.checkNotNull((Object) directory);
        this.directory = directory;
    }

    @Override
    public String toString() {
        return header +
                directory + '\'' +
                '}';
    }

    private static final String header;

    // Decodes the toString prefix.
    static {
        char[] chars = "".toCharArray();
        int pos = 0;
        do {
            int key;
            switch (pos % 7) {
                case 0:
                    key = 64;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 65;
                    break;
                case 4:
                    key = 47;
                    break;
                case 5:
                    key = 119;
                    break;
                default:
                    key = 51;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (6 ^ key));
            pos++;
        } while (pos < chars.length);
        header = new String(chars).intern();
    }
}
