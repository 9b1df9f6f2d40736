package com.elrorio;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * Commonly used file-handling utilities.
 */
public class FileUtils {

    public static final FileFilter FILE_FILTER = new FileOnlyFilter();
    public static final FilenameFilter FILENAME_FILTER = new FilenameOnlyFilter();
    public static final FileFilter DIRECTORY_FILTER = new DirectoryFilter();
    public static final FilenameFilter DIRECTORY_NAME_FILTER = new DirectoryNameFilter();

    public static final DirectoryStream.Filter<Path> PATH_FILTER = new PathFilter();

    private static final String[] ENCODED_STRINGS = new String[]{
        decodeString(decodeChars("")),// 0
        decodeString(decodeChars("")),// 1
        decodeString(decodeChars("")),// 2
        decodeString(decodeChars("")),// 3
        decodeString(decodeChars("")),// 4
        decodeString(decodeChars("")),// 5
        decodeString(decodeChars(""))// 6
    };

    public static File canonicalize(File file) {
        try {
            return file.getCanonicalFile();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static File ensureDirectory(String dirPath) throws IOException {
        return ensureDirectory(new File(dirPath));
    }

    public static File ensureDirectory(File dir) throws IOException {
        if (dir.isDirectory()) {
            return dir;
        }

        Files.createDirectories(dir.toPath());
        return dir;
    }

    public static boolean deleteRecursively(File dir, boolean deleteParent) {
        Checks.notNull(dir);
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null && children.length > 0 && deleteParent) {
                for (File file : children) {
                    deleteRecursively(file, true);
                }
            }
        }
        return dir.delete();
    }

    /**
     * Deletes a file if it exists.
     *
     * @param file file that should be deleted
     * @throws IOException thrown if there was an error deleting the file.
     */
    public static void deleteFile(File file) throws IOException {
        Files.deleteIfExists(file.toPath());
    }

    /**
     * Deletes a file if it exists. Any exceptions thrown are swallowed.
     *
     * @param file file that should be deleted.
     */
    public static void deleteQuietly(File file) {
        deleteQuietly(file.toPath());
    }

    /**
     * Deletes a file if it exists. Any exceptions thrown are swallowed.
     *
     * @param path file that should be deleted.
     */
    public static void deleteQuietly(Path path) {
        try {
            Files.deleteIfExists(path);
        } catch (Exception ignore) {//NOPMD
        }
    }

    /**
     * Deletes a file by name. Any exceptions thrown are swallowed
     *
     * @param basePath base path to start searching for file name
     * @param name name of the file including the file extension
     */
    public static void deleteByName(Path basePath, String name) {
        try {
            Files.walkFileTree(basePath, new NameMatchVisitor(name));
        } catch (Exception ignore) {//NOPMD
        }
    }

    /**
     * Sets the last modified data on a file, ensuring that a valid exception is thrown in case of error.
     *
     * @param file file
     * @param time modified time
     */
    public static void setModifiedTime(File file, long time) throws IOException {
        if (!file.setLastModified(time)) {
            throw new IOException(ENCODED_STRINGS[0]);
        }
    }

    /**
     * Set the modified time but don't throw any exceptions if there is an error
     *
     * @param file file
     * @param time modified time
     */
    public static void setModifiedTimeQuietly(File file, long time) {
        try {
            setModifiedTime(file, time);
        } catch (Exception ignore) {//NOPMD
        }
    }

    /**
     * Count entries in a directory that match a particular filter.
     *
     * @param dir directory to count
     * @param filter filter
     * @return Number of matching entries in the directory.
     */
    public static int countEntries(Path dir, DirectoryStream.Filter<? super Path> filter) throws IOException {
        if (!Files.isDirectory(dir)) {
            return 0;
        }

        int count = 0;
        try (DirectoryStream<Path> entries = Files.newDirectoryStream(dir, filter)) {
            for (Path entry : entries) {
                count++;
            }
        }
        return count;
    }

    /**
     * Copy the contents of one directory to another, including its subdirectories.
     *
     * @param sourceDir source directory
     * @param destDir destination directory
     * @throws IOException if there was problem with the src/dest directory or copying the files.
     */
    public static void copyDirectory(File sourceDir, File destDir) throws IOException {
        ensureDirectory(destDir);
        File[] children = sourceDir.listFiles();
        if (children == null) {
            throw new IOException(ENCODED_STRINGS[1]);
        }
        for (File childSrcFile : children) {
            File childDestFile = new File(destDir, childSrcFile.getName());
            if (childSrcFile.isFile()) {
                IoHelper.copy(childSrcFile, childDestFile);
            }
            if (childSrcFile.isDirectory()) {
                copyDirectory(childSrcFile, childDestFile);
            }
        }
    }

    /**
     * Move a file from one location to another.
     *
     * @param src source file
     * @param dest destination file
     * @throws IOException If the file could not be moved, for any reason.
     */
    public static void moveFile(File src, File dest) throws IOException {
        if (!src.renameTo(dest)) {
            throw new IOException(String.format(ENCODED_STRINGS[4], src, dest));
        }
    }

    /**
     * Find a file by name and delete it.
     *
     * @param fileName name of the file to be deleted
     * @param dir directory from which search should be attempted
     */
    public static void deleteNamedFiles(String fileName, File dir) {
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        for (File file : files) {
            if (file.getName().equals(fileName)) {
                deleteRecursively(file, true);
            } else if (file.isDirectory()) {
                deleteNamedFiles(fileName, file);
            }
        }
    }

    /**
     * Deletes all files from the directory
     *
     * @param dir directory to empty
     */
    public static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        for (File file : files) {
            deleteRecursively(file, true);
        }
    }

    /**
     * Reads this file, starting from the end, until it finds a specified token occurrence.
     */
    public static byte[] readBackwardSegment(String filename, int tokenCount, byte[] token) throws IOException {
        RandomAccessFile f = new RandomAccessFile(filename, "");
        try {
            ExpandingByteBuffer buffer = new ExpandingByteBuffer(tokenCount * 70);
            byte[] reversedToken = new StringBuffer(new String(token, Charset.defaultCharset())).reverse().toString().getBytes(Charset.defaultCharset());
            long offset = f.length() - 1;

            int count = tokenCount;
            while (count >= 0 && offset >= 0) {
                do {
                    f.seek(offset);
                    buffer.append((byte) f.read());
                    offset--;
                } while (!buffer.endsWith(reversedToken) && offset >= 0);

                count--;
            }
            buffer.reverse();
            if (buffer.startsWith(token)) {
                buffer.remove(0, token.length);
            }

            return buffer.toByteArray();
        } finally {
            IoHelper.closeQuietly(f);
        }
    }

    /**
     * Summarise the total size of a directory.
     *
     * @param dir directory to summarise
     * @param includeSubdirs flag determining whether sub-directories should be checked or not.
     * @return The total size of all the directories files
     */
    public static long sizeOf(File dir, boolean includeSubdirs) {
        File[] children = dir.listFiles();
        if (children == null) { // its a file
            return dir.length();
        }
        long total = 0;
        for (File file : children) {
            if (file.isFile()) {
                total += file.length();
            } else if (includeSubdirs) {
                total += sizeOf(file, includeSubdirs);
            }
        }

        return total;
    }

    /**
     * Skip any matching bytes from both streams, and return the position the file streams diverge, or -1 if the files
     * are identical.
     */
    public static long compareFiles(File f1, File f2) throws IOException {
        // Directories are not compared
        if (f1.isDirectory() || f2.isDirectory()) {
            return 0;
        }

        try (InputStream is1 = Files.newInputStream(f1.toPath())) {
            try (InputStream is2 = Files.newInputStream(f2.toPath())) {
                InputStream in1 = new BufferedInputStream(is1);
                InputStream in2 = new BufferedInputStream(is2);

                long counter = 0;
                int b1;
                while ((b1 = in1.read()) != -1) {
                    int b2 = in2.read();
                    if (b2 == -1 || b1 != b2) {
                        break;
                    }
                    counter++;
                }
                if (counter == f1.length() && counter == f2.length()) {
                    return -1; // both equal
                }
                return counter;
            }
        }
    }

    public static String extractName(String path) {
        String ret = path.trim();
        if (ret.startsWith("")) {
            ret = ret.substring(1, ret.lastIndexOf(""));
        }

        if (!ret.equals("") && !ret.equals("")) {
            if (ret.endsWith("") || ret.endsWith("")) {
                ret = ret.substring(0, ret.length() - 1);
            }
            if (ret.indexOf("") != -1) {
                ret = ret.substring(ret.lastIndexOf("") + 1);
            } else if (ret.indexOf("") != -1) {
                ret = ret.substring(ret.lastIndexOf("") + 1);
            }
        }
        return ret;
    }


    /**
     * List all the empty directories in the specified directory.
     *
     * @param dir the root directory
     * @return the list of all empty directories
     */
    public static Vector listEmptyDirectories(File dir) {
        Vector v = new Vector();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    File[] children = f.listFiles();
                    if (children != null && children.length == 0) {
                        v.add(f.getAbsolutePath());
                    } else {
                        v.addAll(listEmptyDirectories(f));
                    }
                }
            }
        }

        return v;
    }

    /**
     * List all the files (including files belong to the sub-dirs.) in the specified directory.
     *
     * @param dir the root directory
     * @return the list of all files including the files belong to sub-dirs.
     */
    public static Vector listAllFiles(File dir) {
        Vector v = new Vector();
        File[] files = dir.listFiles();
        if (files == null) {
            return v;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                v.addAll(listAllFiles(f));
            } else {
                v.add(f.getAbsolutePath());
            }
        }

        return v;
    }

    /**
     * List all files recursively and returned the matched files according to filter in the specified directory.
     *
     * @param dir the root directory
     * @param filter The filter to filter out files
     * @return list of matching files collected from the base directory
     */
    public static List listMatching(File dir, FileFilter filter) {
        List ret = new LinkedList();
        File[] files = dir.listFiles();
        if (files == null) {
            if (filter.accept(dir)) {
                ret.add(dir);
            }
            return ret;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                ret.addAll(listMatching(file, filter));
            } else if (filter.accept(file)) {
                ret.add(file);
            }
        }
        return ret;
    }

    /**
     * Gets a list of paths to files in the specified directory. If includeSubdirs is true, then all files in
     * subdirectories will also be included.
     *
     * @param dir directory
     * @param includeSubdirs flag determining whether files in subdirectories should also be included in the resultant
     * list.
     */
    public static List<Path> listPaths(Path dir, boolean includeSubdirs) throws Exception {
        List<Path> ret = new LinkedList<>();
        try (DirectoryStream<Path> dirStream = Files.newDirectoryStream(dir)) {
            for (Path entry : dirStream) {
                ret.add(entry);
                if (includeSubdirs && Files.isDirectory(entry)) {
                    ret.addAll(listPaths(entry, true));
                }
            }
        }
        return ret;
    }

    /**
     * Builds the path of {@code root} relative to {@code targetParent}, with '/' as separator.
     *
     * @param targetParent target parent
     * @param root the root directory
     */
    public static String relativePath(File targetParent, File root, boolean rootIncluded) throws IOException {
        return relativeComponents(pathComponents(targetParent), pathComponents(root), rootIncluded);
    }

    public static String relativePath(File targetParent, File root) throws IOException {
        return relativePath(targetParent, root, true);
    }

    public static String normalizeSeparators(String path, char newSeparator) {
        return path.replaceAll(ENCODED_STRINGS[5], Character.toString(newSeparator));
    }

    /**
     * Lists the file system roots, or on some systems the directories of a fixed location instead.
     *
     * @return file paths list
     */
    public static File[] listRoots() {
        String propertyValue = System.getProperty(ENCODED_STRINGS[3]);
        if (propertyValue != null && propertyValue.toUpperCase().startsWith(ENCODED_STRINGS[2])) {
            return listDefaultRoots();
        }
        return File.listRoots();
    }

    private static File[] listDefaultRoots() {
        File[] children = new File(ENCODED_STRINGS[6]).listFiles(DIRECTORY_FILTER);
        return children != null ? children : File.listRoots();
    }

    /**
     * Returns the names of the path components of the specified file: its own name first, then those of its parent,
     * grand parent, etc.
     */
    private static List pathComponents(File target) throws IOException {
        List ret = new LinkedList();
        File instance = target.getCanonicalFile();
        while (instance != null) {
            ret.add(instance.getName());
            instance = instance.getParentFile();
        }
        return ret;
    }

    private static String relativeComponents(List targetParts, List rootParts, boolean rootIncluded) {
        StringBuilder ret = new StringBuilder();
        int i = targetParts.size() - 1;
        int j = rootParts.size() - 1;

        while (i >= 0 && j >= 0 && targetParts.get(i).equals(rootParts.get(j))) {
            i--;
            j--;
        }
        int stop = 0;
        if (rootIncluded) {
            stop = 1;
        }
        for (; j >= stop; j--) {
            ret.append(rootParts.get(j));
            if (j > stop) {
                ret.append('/');
            }
        }
        return ret.toString();
    }

    private FileUtils() {
        // utility
    }

    // Reverses the XOR masking of the string constants
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6a;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 106;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
