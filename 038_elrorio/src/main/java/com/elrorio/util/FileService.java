package com.elrorio.util;

import java.io.Serializable;
import java.util.Arrays;

@ApiMarker
public interface FileService {

    Entry list(String path) throws FileAccessException;

    void createDirectory(String basePath, String directoryName) throws FileAccessException;

    void createDirectory(String path) throws FileAccessException;

    void deleteDirectory(String path) throws FileAccessException;

    boolean exists(String path, String fileName) throws FileAccessException;

    boolean allowed(String path) throws FileAccessException;

    @ApiMarker
    class Entry implements Serializable, Comparable<Entry> {

        public String name;
        public String shortName;
        public String extension;
        public String path;
        public Entry[] parents;
        public boolean directory;
        public long size;
        public long lastModificationDate;
        public boolean directoryCreationAllowed;
        public Entry[] entries;
        private static Parameters[] marker;
        private static final String[] labels;

        // Decodes the label table when the class is initialized.
        static {
            String[] decoded = new String[10];
            int count = 0;
            String encoded = "";
            int encodedLength = ""
                    .length();
            setMarker(null);
            char chunkLength = '\u0007';
            int position = -1;
            int key = 3;
            boolean secondPart = false;
            while (true) {
                position++;
                char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 95;
                            break;
                        case 1:
                            mask = 96;
                            break;
                        case 2:
                            mask = 110;
                            break;
                        case 3:
                            mask = 33;
                            break;
                        case 4:
                            mask = 43;
                            break;
                        case 5:
                            mask = 7;
                            break;
                        default:
                            mask = 125;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                } while (++index < chars.length);
                decoded[count++] = new String(chars).intern();
                position += chunkLength;
                if (position < encodedLength) {
                    chunkLength = encoded.charAt(position);
                    continue;
                }
                if (secondPart) {
                    labels = decoded;
                    break;
                }
                encoded = "";
                encodedLength = "".length();
                chunkLength = '\r';
                position = -1;
                key = 105;
                secondPart = true;
            }
        }

        public Entry(String name, String path, Entry[] parents, boolean directory, long size, long lastModificationDate, boolean directoryCreationAllowed, Entry... entries) {
            this.name = name;
            Parameters[] parameters = marker;
            int dotIndex = this.name.lastIndexOf('.');
            Parameters[] parametersCopy = parameters;
            this.shortName = !directory && dotIndex > 0 ? this.name.substring(0, dotIndex) : this.name;
            this.extension = !directory && dotIndex > 0 && dotIndex + 1 < this.name.length() ? this.name.substring(dotIndex + 1) : "";
            this.path = path;
            this.parents = parents;
            this.directory = directory;
            this.size = size;
            this.lastModificationDate = lastModificationDate;
            this.directoryCreationAllowed = directoryCreationAllowed;
            this.entries = entries;
            if (Parameters.getFlag() != 0) {
                marker = new Parameters[2];
            }
        }

        public Entry() {
        }

        @Override
        public int compareTo(Entry o) {
            return (this.directory == o.directory) ? this.name.compareToIgnoreCase(o.name) : (this.directory ? -1 : 1);
        }

        @Override
        public String toString() {
            Parameters[] current = marker;
            String string = labels[8] + this.name + '\'' + labels[9] + this.shortName + '\'' + labels[3] + this.extension + '\'' + labels[4] + this.path + '\'' + labels[7] + Arrays.toString((Object[])this.parents) + labels[2] + this.directory + labels[0] + this.size + labels[6] + this.lastModificationDate + labels[5] + this.directoryCreationAllowed + labels[1] + Arrays.toString((Object[])this.entries) + '}';
            Parameters[] parameters = current;
            if (parameters != null) {
                Parameters.setCounter(Parameters.getCounter() + 1);
            }
            return string;
        }

        public static void setMarker(Parameters[] marker) {
            Entry.marker = marker;
        }

        public static Parameters[] getMarker() {
            return marker;
        }
    }
}
