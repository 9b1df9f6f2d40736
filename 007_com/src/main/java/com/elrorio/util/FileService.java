package com.elrorio.util;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Service responsible for managing files.
 */
@ClassMarker
public interface FileService {

    /**
     * Lists the entry matching the mask.
     *
     * @param mask   to match
     * @return an {@link Entry} representing found files and directories
     * @throws FileServiceException
     *          in case of service exception
     */
    Entry list(String mask) throws FileServiceException;

    /**
     * Creates an empty file in the specified directory
     *
     * @param directory  where to create file
     * @param fileName   to create, must not be <code>null</code>
     * @throws FileServiceException
     *          in case of service exception
     */
    void createFile(String directory, String fileName) throws FileServiceException;

    /**
     * Creates a directory in the specified treeBase
     *
     * @param treeBase       where to create directory
     * @param directoryName  to create, must not be <code>null</code>
     * @throws FileServiceException
     *          in case of service exception
     */
    void createDirectory(String treeBase, String directoryName) throws FileServiceException;

    /**
     * Creates a directory using the specified directory path
     *
     * @param directoryPath  to create
     * @throws FileServiceException
     *          in case of service exception
     */
    void createDirectory(String directoryPath) throws FileServiceException;

    /**
     * Deletes a directory specified by  directory path
     *
     * @param directoryPath  to delete
     * @throws FileServiceException
     *          in case of service exception
     */
    void deleteDirectory(String directoryPath) throws FileServiceException;

    /**
     * Checks if file or directory exist
     *
     * @param treeBase  to check, must not be <code>null</code>
     * @param fileName  to check, must not be <code>null</code>
     * @return <code>true</code> if file or directory exist
     * @throws FileServiceException
     *          in case of service exception
     */
    boolean exists(String treeBase, String fileName) throws FileServiceException;

    /**
     * Checks whether the specified entry is allowed.
     *
     * @param entry  to check
     * @return <code>true</code> if allowed
     * @throws FileServiceException
     *          in case of service exception
     */
    boolean allowed(String entry) throws FileServiceException;

    /**
     * Represents a single file, directory, link etc.
     */
    @ClassMarker
    public static class Entry implements Serializable, Comparable<Entry> {

        /**
         * An entry's name
         */
        public String name;

        /**
         * The entry's shortened name (without the extension)
         */
        public String shortName;

        /**
         * The entry's file extension (empty if there is no extension)
         */
        public String extension;

        /**
         * An entry's path
         */
        public String path;

        /**
         * The parent(s)
         */
        public Entry[] parents;

        /**
         * Whether or not the entry is a directory
         */
        public boolean directory;

        /**
         * The size of the file or directory
         */
        public long size;

        /**
         * The date when this entry was last modified
         */
        public long lastModificationDate;

        /**
         * Whether or not the creation of directories is allowed.
         */
        public boolean directoryCreationAllowed;

        /**
         * The child entries
         */
        public Entry[] entries;

        /**
         * Constructs the instance of this class
         *
         * @param name              the entry's name
         * @param path              the entry's path
         * @param parents           the parent(s)
         * @param directory         <code>true</code> if this is a directory
         * @param size              the size of the entry
         * @param lastModification  the last modification date
         * @param entries           children entries
         */
        public Entry(String name, String path, Entry[] parents, boolean directory, long size, long lastModification, boolean directoryCreationAllowed, Entry... entries) {

            this.name = name;
            int extensionPos = this.name.lastIndexOf('.');
            this.shortName = !directory && extensionPos > 0 ? this.name.substring(0, extensionPos) : this.name;
            this.extension = !directory && extensionPos > 0 && extensionPos + 1 < this.name.length() ? this.name.substring(extensionPos + 1) : "";
            this.path = path;
            this.parents = parents;
            this.directory = directory;
            this.size = size;
            this.lastModificationDate = lastModification;
            this.directoryCreationAllowed = directoryCreationAllowed;
            this.entries = entries;
            if (Parameters.getFlag()) {
                setMarkers(new String[3]);
            }
        }

        /**
         * Default constructor.
         */
        public Entry() {

        }

        /**
         * Compares one entry to another, first based on whether it is a directory,
         * then by the entry's name, ignoring case.
         *
         * @param entry  to compare
         * @return a negative value if this entry should be listed above the other entry,
         *         <code>0</code> if they are equal and a positive value if this entry should
         *         be listed below the other
         */
        @Override
        public int compareTo(Entry entry) {

            if (directory == entry.directory) {
                int comparison = name.compareToIgnoreCase(entry.name);
                return comparison;
            }

            int i = directory ? -1 : 1;
            return i;
        }

        /**
         * Returns a string representation of this object.
         *
         * @return the  string containing the object's parameters as a string
         */
        @Override
        public String toString() {

            String[] currentMarkers = getMarkers();
            String res = strings[9] + name + '\'' +
                    strings[7] + shortName + '\'' +
                    strings[1] + extension + '\'' +
                    strings[0] + path + '\'' +
                    strings[5] + Arrays.toString(parents) +
                    strings[8] + directory +
                    strings[6] + size +
                    strings[4] + lastModificationDate +
                    strings[2] + directoryCreationAllowed +
                    strings[3] + Arrays.toString(entries) +
                    '}';
            if (currentMarkers == null) {
                Parameters.setFlag(!Parameters.getFlag());
            }
            return res;
        }

        private static String[] markers;

        public static String[] getMarkers() {
            return markers;
        }

        public static void setMarkers(String[] v) {
            markers = v;
        }

        static {
            setMarkers(new String[3]);
            String[] buffer = new String[10];
            int z = 0;
            // two packed sources of length-prefixed segments, each decoded with its own key
            String packed = "";
            int segmentLength = '\b';
            int key = 45;
            int offset = 0;
            boolean secondSource = false;
            while (true) {
                char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 52;
                            break;
                        case 1:
                            mask = 88;
                            break;
                        case 2:
                            mask = 108;
                            break;
                        case 3:
                            mask = 74;
                            break;
                        case 4:
                            mask = 55;
                            break;
                        case 5:
                            mask = 106;
                            break;
                        default:
                            mask = 121;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                buffer[z++] = new String(chars).intern();
                offset += segmentLength;
                if (offset < packed.length()) {
                    segmentLength = packed.charAt(offset);
                    offset++;
                } else if (!secondSource) {
                    packed = "";
                    segmentLength = '\f';
                    key = 95;
                    offset = 0;
                    secondSource = true;
                } else {
                    break;
                }
            }
            strings = buffer;
        }

        private static final String strings[];

    }

}
