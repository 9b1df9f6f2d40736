package com.elrorio.util;

import java.util.Arrays;

@ApplicationMarker
public interface FileService {

    Entry list(String path) throws Counter;

    void createDirectory(String path, String name) throws Counter;

    boolean exists(String path, String name) throws Counter;

    @ApplicationMarker
    class Entry implements Comparable<Entry> {
        private static final String[] strings;
        public final String name;
        public final String shortName;
        public final String extension;
        public final String path;
        public final Entry[] parents;
        public final boolean directory;
        public final long size;
        public final long lastModificationDate;
        public final boolean directoryCreationAllowed;
        public final Entry[] entries;

        public Entry(String name, String path, Entry[] parents, boolean directory, long size, long lastModificationDate, boolean directoryCreationAllowed, Entry... entries) {
            this.name = name;
            int iExt = this.name.lastIndexOf('.');
            this.shortName = directory || iExt <= 0 ? this.name : this.name.substring(0, iExt);
            this.extension = !directory && iExt > 0 && iExt + 1 < this.name.length() ? this.name.substring(iExt + 1) : "";
            this.path = path;
            this.parents = parents;
            this.directory = directory;
            this.size = size;
            this.lastModificationDate = lastModificationDate;
            this.directoryCreationAllowed = directoryCreationAllowed;
            this.entries = entries;
        }

        @Override
        public int compareTo(Entry other) {
            return this.directory == other.directory ? this.name.compareToIgnoreCase(other.name) : this.directory ? -1 : 1;
        }

        @Override
        public String toString() {
            return strings[2] + this.name + '\'' +
                    strings[3] + this.shortName + '\'' +
                    strings[6] + this.extension + '\'' +
                    strings[8] + this.path + '\'' +
                    strings[5] + Arrays.toString(this.parents) +
                    strings[0] + this.directory +
                    strings[7] + this.size +
                    strings[1] + this.lastModificationDate +
                    strings[9] + this.directoryCreationAllowed +
                    strings[4] + Arrays.toString(this.entries) +
                    '}';
        }

        static {
            strings = new String[]{
                    decodeToString("".toCharArray()),
                    decodeToString("".toCharArray()),
                    decodeToString("".toCharArray()),
                    decodeToString("".toCharArray()),
                    decodeToString("".toCharArray()),
                    decodeToString("".toCharArray()),
                    decodeToString("".toCharArray()),
                    decodeToString("".toCharArray()),
                    decodeToString("".toCharArray()),
                    decodeToString("".toCharArray())
            };
        }

        private static String decodeToString(char[] in) {
            for (int i = 0; i < in.length; i++) {
                switch (i % 5) {
                    case 0:
                        in[i] ^= 53;
                        break;
                    case 1:
                        in[i] ^= 98;
                        break;
                    case 2:
                        in[i] ^= 86;
                        break;
                    case 3:
                        in[i] ^= 56;
                        break;
                    default:
                        in[i] ^= 76;
                }
            }
            return new String(in).intern();
        }

    }
}
