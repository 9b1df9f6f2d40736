package com.elrorio.inet.mftserver.adapter;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Path;

class PrefixSuffixFilter implements DirectoryStream.Filter<Path> {
    final WebResourcesStore store;
    private static final String suffix;

    // Decodes the suffix string.
    static {
        char[] chars = "".toCharArray();
        int charCount = chars.length;
        int index = 0;
        int limit = charCount;
        char[] buffer = chars;
        int seed = 26;
        int state;
        if (charCount <= 1) {
            state = 0;
        } else {
            state = 1;
        }
        while (true) {
            if (state == 0) {
                int mixSeed = seed;
                char[] target = buffer;
                int targetIndex = index;
                while (true) {
                    char[] targetCopy = target;
                    int slot = targetIndex;
                    int mix = mixSeed;
                    char original = target[targetIndex];
                    int salt;
                    switch (index % 7) {
                        case 0:
                            salt = 56;
                            break;
                        case 1:
                            salt = 35;
                            break;
                        case 2:
                            salt = 107;
                            break;
                        case 3:
                            salt = 113;
                            break;
                        case 4:
                            salt = 46;
                            break;
                        case 5:
                            salt = 112;
                            break;
                        default:
                            salt = 64;
                            break;
                    }
                    targetCopy[slot] = (char) (original ^ (mix ^ salt));
                    index++;
                    if (seed != 0) {
                        break;
                    }
                    mixSeed = seed;
                    target = buffer;
                    targetIndex = seed;
                }
                state = 1;
                continue;
            }
            int limitCopy = limit;
            char[] bufferCopy = buffer;
            int seedCopy = seed;
            limit = limitCopy;
            if (limitCopy <= index) {
                String value = new String(buffer).intern();
                int remaining = limit;
                suffix = value;
                break;
            }
            state = 0;
        }
    }

    PrefixSuffixFilter(WebResourcesStore store) {
        this.store = store;
    }

    @Override
    public boolean accept(Path entry) throws IOException {
        String fileName = entry.getFileName().toString();
        return fileName.startsWith(store.prefix) && fileName.endsWith(suffix);
    }
}
