package com.elrorio.util;

import java.io.Serializable;
import java.util.Arrays;

@ManagedComponent
public interface FileService {

    Entry list(String dir) throws FileException;

    void createDirectory(String parent, String directory) throws FileException;

    boolean exists(String dir, String file) throws FileException;

    @ManagedComponent
    public static class Entry implements Serializable, Comparable<Entry> {

        public String name;
        public String shortName;
        public String extension;
        public String path;
        public Entry[] parents;
        public boolean directory;

        private static boolean cachedFlag = false;
        private static final String[] labels;
        public long size;
        public long lastModificationDate;
        public boolean directoryCreationAllowed;
        public Entry[] entries;

        public Entry(String name, String path, Entry parents[], boolean directory, long size, long lastModificationDate,
                     boolean directoryCreationAllowed, Entry... entries) {
            boolean cached = isUncached();

            this.name = name;
            int i = this.name.lastIndexOf('.');

            this.shortName = directory || i <= 0 ? this.name : this.name.substring(0, i);
            this.extension = directory || i <= 0 || i + 1 >= this.name.length() ? "" : this.name.substring(i + 1);
            this.path = path;
            this.parents = parents;
            this.directory = directory;
            this.size = size;
            this.lastModificationDate = lastModificationDate;
            this.directoryCreationAllowed = directoryCreationAllowed;
            this.entries = entries;

            if (Preconditions.getDecoded() != null) {
                setCachedFlag(!cached);
            }
        }

        public Entry() {
        }

        @Override
        public int compareTo(Entry o) {
            return (directory == o.directory) ? name.compareToIgnoreCase(o.name) : (directory) ? -1 : 1;
        }

        @Override
        public String toString() {
            boolean cached = getCachedFlag();

            StringBuilder sb = new StringBuilder();

            sb.append(labels[5]).append(name).append('\'').append(labels[0]).append(shortName).append('\'').append(labels[7]).append(extension).append('\'').append(labels[6]).append(path).append('\'');
            sb.append(labels[2]).append(Arrays.toString(parents)).append(labels[3]).append(directory);
            sb.append(labels[1]).append(size).append(labels[4]).append(lastModificationDate).append(labels[8]).append(directoryCreationAllowed);
            sb.append(labels[9]).append(Arrays.toString(entries)).append('}');

            String string = sb.toString();
            if (cached) {
                Preconditions.setDecoded(new String[5]);
            }

            return string;
        }

        public static void setCachedFlag(boolean cachedFlag) {
            Entry.cachedFlag = cachedFlag;
        }

        public static boolean getCachedFlag() {
            return cachedFlag;
        }

        public static boolean isUncached() {
            return !getCachedFlag();
        }

        // Decodes the label table from two length-prefixed packed strings.
        static {
            String[] items = new String[10];
            int count = 0;
            String string = "";
            int last = string.length();
            char size = '\r';
            setCachedFlag(false);
            int index = -1;
            int key = 41;
            boolean second = false;
            while (true) {
                char[] letters = string.substring(++index, index + size).toCharArray();
                int j = 0;
                do {
                    int tempKey;
                    switch (j % 7) {
                        case 0:
                            tempKey = 84;
                            break;
                        case 1:
                            tempKey = 30;
                            break;
                        case 2:
                            tempKey = 67;
                            break;
                        case 3:
                            tempKey = 69;
                            break;
                        case 4:
                            tempKey = 104;
                            break;
                        case 5:
                            tempKey = 93;
                            break;
                        default:
                            tempKey = 85;
                            break;
                    }
                    letters[j] ^= key ^ tempKey;
                    j++;
                } while (j < letters.length);
                items[count++] = new String(letters).intern();
                index += size;
                if (index < last) {
                    size = string.charAt(index);
                    continue;
                }
                if (second) {
                    break;
                }
                second = true;
                string = "";
                last = string.length();
                size = '\u001b';
                index = -1;
                key = 58;
            }
            labels = items;
        }

    }
}
