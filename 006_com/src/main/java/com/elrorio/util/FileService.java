package com.elrorio.util;

import java.io.Serializable;
import java.util.Arrays;

@Marker
public interface FileService {

    Entry list(String directory) throws FileServiceException;

    void createFile(String parent, String file) throws FileServiceException;

    void createDirectory(String directory, String file) throws FileServiceException;

    void createDirectory(String path) throws FileServiceException;

    void deleteDirectory(String path) throws FileServiceException;

    boolean exists(String directory, String fileName) throws FileServiceException;

    boolean allowed(String path) throws FileServiceException;

    @Marker
    public static class Entry implements Serializable, Comparable<Entry> {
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
        private static Parameters[] cachedParameters;
        private static final String[] labels;

        public Entry(String name, String path, Entry[] parents, boolean directory, long size,
                     long lastModificationDate, boolean directoryCreationAllowed, Entry... entries) {

            this.name = name;
            Parameters[] parameters = getCachedParameters();
            int lastIndexOfDot = this.name.lastIndexOf('.');
            this.shortName = !directory && lastIndexOfDot > 0
                    ? this.name.substring(0, lastIndexOfDot)
                    : this.name;

            this.extension = !directory && lastIndexOfDot > 0 && lastIndexOfDot + 1 < this.name.length()
                    ? this.name.substring(lastIndexOfDot + 1)
                    : "";

            this.path = path;
            this.parents = parents;
            this.directory = directory;
            this.size = size;
            this.lastModificationDate = lastModificationDate;
            this.directoryCreationAllowed = directoryCreationAllowed;
            this.entries = entries;
            if (Parameters.getFlags() != null){
                setCachedParameters(new Parameters[5]);
            }
        }

        public Entry() {
        }

        @Override
        public int compareTo(Entry other) {
            return directory == other.directory
                    ? name.compareToIgnoreCase(other.name)
                    : directory ? -1 : 1;
        }

        @Override
        public String toString() {
            Parameters[] parameters = getCachedParameters();
            String str = new StringBuilder().append(labels[0]).append(name).append('\'').append(labels[2]).append(shortName).append('\'').append(labels[4]).append(extension).append('\'').append(labels[9]).append(path).append('\'').append(labels[7]).append(Arrays.toString(parents)).append(labels[3]).append(directory).append(labels[5]).append(size).append(labels[6]).append(lastModificationDate).append(labels[1]).append(directoryCreationAllowed).append(labels[8]).append(Arrays.toString(entries)).append('}').toString();
            if (parameters == null){
                Parameters.setFlags(new int[2]);
            }
            return str;
        }

        public static void setCachedParameters(Parameters[] aParameters) {
            cachedParameters = aParameters;
        }

        public static Parameters[] getCachedParameters() {
            return cachedParameters;
        }

        // decodes the label table, chunk by chunk, from two encoded blocks
        static {
            String[] strings = new String[10];
            setCachedParameters(new Parameters[2]);
            int count = 0;
            String encoded = "";
            int encodedLength = "".length();
            char chunkLength = '\r';
            int key = 104;
            boolean lastBlock = false;
            int offset = -1;
            while (true) {
                offset++;
                char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 37;
                            break;
                        case 1:
                            mask = 110;
                            break;
                        case 2:
                            mask = 16;
                            break;
                        case 3:
                            mask = 2;
                            break;
                        case 4:
                            mask = 62;
                            break;
                        case 5:
                            mask = 97;
                            break;
                        default:
                            mask = 107;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                strings[count++] = new String(chars).intern();
                offset += chunkLength;
                if (offset < encodedLength) {
                    chunkLength = encoded.charAt(offset);
                    continue;
                }
                if (lastBlock) {
                    break;
                }
                encoded = "";
                encodedLength = "".length();
                chunkLength = '\n';
                key = 112;
                lastBlock = true;
                offset = -1;
            }
            labels = strings;
        }
    }
}
