package com.elrorio.util;

import java.io.Serializable;
import java.util.Arrays;

/**
 * <p/>
 * FileService defines set of methods to deal with files and directories.
 * <p/>
 * To list files in a directory, you can use {@link FileService#list(java.lang.String)}
 * method, which returns an {@link Entry} object
 * <p/>
 * This class also provides set of functions to dealing with files &amp; folders:
 * <ul>
 * <li>{@link FileService#createFile(java.lang.String, java.lang.String)}, use it to create new file</li>
 * <li>{@link FileService#createDirectory(java.lang.String, java.lang.String)}, use it to create new directory</li>
 * <li>{@link FileService#deleteDirectory(java.lang.String)}, use it to delete directory</li>
 * <li>{@link FileService#exists(java.lang.String, java.lang.String)}, use it to check existence of file or directory</li>
 * <li>{@link FileService#allowed(java.lang.String)}, use it to check permission for new directory creation</li>
 * </ul>
 */
@ComponentAnnotation
public interface FileService {

    /**
     * List contents of a given path.
     *
     * @param path directory to list
     * @return content of the given path.
     * @throws FileServiceException if an error occured while retrieving content of the given path
     */
    Entry list(String path) throws FileServiceException;

    /**
     * Create new file in directory.
     *
     * @param dir  directory to create the file in
     * @param name Name of the file to create.
     * @throws FileServiceException if an error occures while creating specified file
     */
    void createFile(String dir, String name) throws FileServiceException;

    /**
     * Creates a new directory
     *
     * @param dir full path of new directory
     * @throws FileServiceException if an error occured while creating specified directory
     */
    void createDirectory(String dir) throws FileServiceException;

    /**
     * Creates new directory <code>name</code> in <code>dir</code> directory
     *
     * @param dir  - parent directory
     * @param name - name for your new directory
     * @throws FileServiceException if an error occured while creating specified directory
     */
    void createDirectory(String dir, String name) throws FileServiceException;

    /**
     * Deletes an existing directory
     *
     * @param dir full path to directory to delete.
     * @throws FileServiceException if an error occured while deleting specified directory
     */
    void deleteDirectory(String dir) throws FileServiceException;

    /**
     * Checks whether specified in <code>fileName</code> file exists in
     * {@code dir} directory
     *
     * @param dir      directory
     * @param fileName Name of the file or directory
     * @return <code>true</code> if file or directory is found
     * @throws FileServiceException if an error occured
     */
    boolean exists(String dir, String fileName) throws FileServiceException;

    /**
     * Checks whether new directories directly in root directory might be created
     *
     * @param root - root directory
     * @return <code>true</code> if new directories directly in root directory might be created
     * @throws FileServiceException if an error occured
     */
    boolean allowed(String root) throws FileServiceException;

    /**
     * File or directory information.
     */
    @ComponentAnnotation
    public static class Entry implements Serializable, Comparable<Entry> {
        /**
         * File or directory full name
         */
        public String name;

        /**
         * File or directory short name (without extension)
         */
        public String shortName;

        /**
         * File or directory extension
         */
        public String extension;

        /**
         * File or directory full path
         */
        public String path;

        /**
         * Parents of this file or directory
         */
        public Entry[] parents;

        /**
         * <code>true</code> if this item is directory
         */
        public boolean directory;

        /**
         * Size of this file or directory
         */
        public long size;

        /**
         * Date of last modification
         */
        public long lastModificationDate;

        /**
         * <code>true</code> if new directories directly in this
         * directory might be created
         */
        public boolean directoryCreationAllowed;

        /**
         * File or directory children, if
         *
         * @see Entry#directory is <code>true</code>
         */
        public Entry[] entries;

        private static int counter;
        private static final String[] MESSAGES;

        static {
            String[] messages = new String[10];
            int[] mask = {110, 79, 89, 31, 12, 35, 44};
            setCounter(0);
            int count = decode(messages, 0, "", 8, 55, mask);
            decode(messages, count, "", 13, 127, mask);
            MESSAGES = messages;
        }

        // Each packed string holds length-prefixed chunks, every chunk masked with the key and a 7-step pattern.
        private static int decode(final String[] target, int index, final String packed, final int firstLength, final int key, final int[] mask) {
            int length = firstLength;
            int position = 0;
            while (true) {
                final char[] chars = packed.substring(position, position + length).toCharArray();
                int i = 0;
                do {
                    chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
                    i++;
                } while (i < chars.length);
                target[index++] = new String(chars).intern();
                position += length;
                if (position >= packed.length()) {
                    return index;
                }
                length = packed.charAt(position);
                position++;
            }
        }

        /**
         * The constructor.
         *
         * @param name                     name of file or directory
         * @param path                     full path
         * @param parents                  parents
         * @param directory                is directory flag
         * @param size                     size
         * @param lastModificationDate     last modification date
         * @param directoryCreationAllowed is directory creation allowed
         * @param entries                  entries (for directory)
         */
        public Entry(String name, String path, Entry[] parents, boolean directory, long size, long lastModificationDate, boolean directoryCreationAllowed, Entry... entries) {
            int currentCounter = getCounter();
            this.name = name;
            int extensionIdx = this.name.lastIndexOf('.');
            this.shortName = !directory && extensionIdx > 0
                    ? this.name.substring(0, extensionIdx)
                    : this.name;
            this.extension = !directory && extensionIdx > 0 && extensionIdx + 1 < this.name.length()
                    ? this.name.substring(extensionIdx + 1)
                    : "";
            this.path = path;
            this.parents = parents;

            this.directory = directory;

            this.size = size;
            this.lastModificationDate = lastModificationDate;

            this.directoryCreationAllowed = directoryCreationAllowed;

            this.entries = entries;
            if (Parameters.getMarker() == null) {
                setCounter(currentCounter + 1);
            }
        }

        public Entry() {
        }

        /**
         * Compares two entry objects. Directories will be listed first, then files. After that
         * entry objects will be sorted by name ignoring case.
         *
         * @param o entry to compare this entry to
         * @return compare result
         */
        @Override
        public int compareTo(final Entry o) {
            int result;
            if (directory == o.directory) {
                // both this and o either directories or files: compare names
                result = name.compareToIgnoreCase(o.name);
            } else {
                // sort directories first; if this one isn't a directory then it goes after one given
                result = directory
                        ? -1
                        : 1;
            }

            return result;
        }

        /**
         * Returns a string representation of the object.
         *
         * @return a string representation of the object.
         */
        @Override
        public String toString() {
            int state = counterState();
            String result = Entry.MESSAGES[6] + name + '\'' +
                    Entry.MESSAGES[5] + shortName + '\'' +
                    Entry.MESSAGES[8] + extension + '\'' +
                    Entry.MESSAGES[0] + path + '\'' +
                    Entry.MESSAGES[7] + Arrays.toString(parents) +
                    Entry.MESSAGES[1] + directory +
                    Entry.MESSAGES[9] + size +
                    Entry.MESSAGES[3] + lastModificationDate +
                    Entry.MESSAGES[2] + directoryCreationAllowed +
                    Entry.MESSAGES[4] + Arrays.toString(entries) +
                    '}';
            if (state == 0) {
                Parameters.setMarker(new String[5]);
            }
            return result;
        }

        public static void setCounter(int counter) {
            Entry.counter = counter;
        }

        public static int getCounter() {
            return counter;
        }

        public static int counterState() {
            if (getCounter() == 0) {
                return 13;
            }
            return 0;
        }
    }
}
