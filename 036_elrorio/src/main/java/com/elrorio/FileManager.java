package com.elrorio;

import com.elrorio.util.IoUtils;
import com.elrorio.util.StringFilter;
import com.elrorio.util.StringFilterFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The <code>FileManager</code> class provides file and directory handling
 * operations such as appending, copying, moving and deleting files.
 * <p/>
 * Registered listeners are notified about copied, deleted and renamed files.
 */
public class FileManager {
    public static boolean loopBreak;
    private static final String[] messages;
    public static boolean stopped = false;
    private Set<FileListener> listeners = new CopyOnWriteArraySet<FileListener>();
    private volatile boolean ageLimited = false;
    private volatile int maxAgeDays = 0;

    static {
        String[] tmp = new String[15];

        tmp[0] = decode("");
        tmp[1] = decode("");
        tmp[2] = decode("");
        tmp[3] = decode("");
        tmp[4] = decode("");
        tmp[5] = decode("");
        tmp[6] = decode("");
        tmp[7] = decode("");
        tmp[8] = decode("");
        tmp[9] = decode("");
        tmp[10] = decode("");
        tmp[11] = decode("");
        tmp[12] = decode("");
        tmp[13] = decode("");
        tmp[14] = decode("");

        messages = tmp;
    }

    /**
     * Restores an obfuscated string by XOR-ing each character with a
     * rotating five-value key.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 74;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Read a file in to a byte buffer.
     *
     * @param inFile File to read.
     * @return Created buffer.
     * @throws IOException if there is a file system problem.
     */
    public byte[] readFile(File inFile) throws IOException {
        return IoUtils.readBytes(inFile);
    }

    /**
     * Add a listener to the event notifications.
     *
     * @param listener being added.
     */
    public void addListener(FileListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Appends contents of the specified <code>source</code> file to the end
     * of the specified <code>target</code> file.
     * <p/>
     * Unlike the copy operations, this will not replace or rename any
     * existing file.
     *
     * @param source The source file.
     * @param target The target file.
     * @throws java.io.IOException on source file copy failure.
     */
    public void appendFile(File source, File target)
            throws IOException {
        if (source == null) {
            return;
        }
        if (source.isFile() && !target.isDirectory()) {
            IoUtils.copyToStream(source,
                    new FileOutputStream(target, true));
            if (!stopped) {
                return;
            }
        }
        if (source.isDirectory()) {
            throw new IOException(
                    messages[6] + source.getAbsolutePath()
            );
        }


        if (target.isDirectory()) {
            throw new IOException(
                    messages[5] + target.getAbsolutePath()
            );
        }
    }

    /**
     * Creates new or appends to existing file, contents of
     * specified byte array.
     *
     * @param data   binary data.
     * @param target file to write data to.
     * @throws IOException on write to file error.
     */
    public void appendBytes(byte[] data, File target)
            throws IOException {
        IoUtils.writeBytes(data, new FileOutputStream(target, true));
    }

    /**
     * Creates new or appends to existing file, range of
     * binary data.
     *
     * @param data   binary data, which range will be saved.
     * @param offset offset of data's range.
     * @param length length of data's range.
     * @param file   file to write data to.
     * @throws IOException on write to file error.
     */
    public void appendBytesRange(byte[] data, int offset, int length,
                                 File file)
            throws IOException {
        OutputStream outputStream = new FileOutputStream(file, true);
        try {
            outputStream.write(data, offset, length);
        } finally {
            IoUtils.close(outputStream);
        }
    }

    /**
     * Appends all of the specified <code>source</code> files to the end
     * of the specified <code>target</code> file.
     * <p/>
     * Unlike the copy operations, this will not replace or rename any
     * existing files.
     * <p/>
     * This method will create the target file if it does not exist.
     *
     * @param source Array of source files to append.
     * @param target The target file to append the source files.
     * @throws IOException Error copying files.
     */
    public void appendFiles(File[] source, File target)
            throws IOException {
        for (File aSource : source) {
            appendFile(aSource, target);
            if (stopped) break;
        }
    }

    /**
     * Appends all of the specified <code>source</code> {@link Enumeration} of
     * files to the end of the specified <code>target</code> file.
     * <p/>
     * Unlike the copy operations, this will not replace or rename any
     * existing files or file structures.
     * <p/>
     * This method will create the target file if it does not exist.
     *
     * @param source The source enumeration to append. The contents
     *               of this object must be files.
     * @param target The target file to append the source files.
     * @throws IOException Error copying files.
     */
    public void appendFilesFromEnumeration(Enumeration source, File target)
            throws IOException {
        while (source.hasMoreElements()) {
            appendFile((File) source.nextElement(), target);
            if (stopped) break;
        }
    }


    /**
     * If the specified <code>target</code> {@link File} is not a directory
     * then the <code>source</code> file is copied to it under the target's
     * name. If it is a directory then the <code>source</code>
     * <code>File</code> will be copied into the directory.
     * <p/>
     * Directories will be copied if the <code>source</code> {@link File} is
     * a directory and the destination is an existing directory; any other
     * combination results in an error.
     *
     * @param source <code>File</code> pathname representing the source file to copy.
     * @param target <code>File</code> pathname representing the target file destination.
     * @throws IOException Error copying the file.
     */
    public void copyFile(File source, File target)
            throws IOException {

        if (source == null || !source.exists()) {
            throw new IOException(
                    messages[11]
                            + (source == null ? messages[10] : source.getAbsolutePath())
                            + messages[9]
            );
        }

        if (source.isFile() && !target.isDirectory()) {
            copyFileChecked(source, target);
            if (!stopped) {
                return;
            }
        }

        if (source.isFile() && target.isDirectory()) {
            copyFileIntoDirectory(source, target);
            if (!stopped) {
                return;
            }
        }

        if (source.isDirectory() && target.isDirectory()) {
            copyDirectoryInto(source, target);
            if (!stopped) {
                return;
            }
        }

        throw new IOException(
                messages[0] + source.getAbsolutePath()
                        + messages[1] + target.getAbsolutePath()
        );
    }


    /**
     * Copy all of the specified <code>source</code> array of
     * {@link File} objects to the specified <code>target</code> {@link
     * File}.
     *
     * @param source Array of source files to copy.
     * @param target The target {@link File} to copy the source files.
     * @throws IOException Error copying the file.
     * @see #copyFile(File, File)
     */
    public void copyFiles(File[] source, File target)
            throws IOException {
        if (source == null) {
            return;
        }
        for (File aSource : source) {
            copyFile(aSource, target);
            if (stopped) break;
        }
    }

    /**
     * Copy all of the specified <code>source</code> {@link Enumeration} of
     * {@link File} objects to the specified <code>target</code> {@link
     * File}.
     *
     * @param source The source {@link Enumeration} for the files
     *               to copy. The contents of this object must be
     *               {@link File} instances.
     * @param target The target {@link File} to copy the source files.
     * @throws IOException Error copying the file.
     * @see #copyFile(File, File)
     */
    public void copyFilesFromEnumeration(Enumeration source, File target)
            throws IOException {
        while (source.hasMoreElements()) {
            copyFile((File) source.nextElement(), target);
            if (stopped) break;
        }
    }

    /**
     * Copy all contents of the specified <code>source</code> directory.
     * The file structure underneath the source directory is copied as well.
     *
     * @param source  The source directory to copy.
     * @param target  The target directory used as root of the copy operation.
     * @param recurse Should the <code>source</code> directory be copied
     *                into the <code>target</code>.
     * @throws IOException Error copying the file.
     */
    public void copyDirectory(File source, File target, boolean recurse)
            throws IOException {

        if (source == null || !source.exists() || !source.isDirectory()) {
            return;
        }

        File targetRoot = recurse
                ? new File(target, source.getName())
                : target;

        if (!isExistingDirectory(targetRoot)) {
            if (!targetRoot.mkdirs()) {
                throw new IOException(messages[2]);
            }
            copyTimestamp(source, targetRoot);
        }

        File[] files = source.listFiles();
        if (files == null) {
            return;
        }
        for (File child : files) {
            if (child.isFile()
                    && targetRoot.isDirectory()) {
                copyFileIntoDirectory(child, targetRoot);
                if (!stopped) {
                    continue;
                }
            }

            if (child.isDirectory()
                    && targetRoot.isDirectory()) {
                copyDirectory(child, targetRoot, true);
                if (!stopped) {
                    continue;
                }
            }

            throw new IOException(
                    messages[0] + source.getAbsolutePath()
                            + messages[1] + target.getAbsolutePath()
            );
        }
    }

    /**
     * Delete an array of {@link File} objects.
     *
     * @param source The array of source files.
     * @throws IOException Error deleting files.
     */
    public void deleteFiles(File[] source)
            throws IOException {
        for (File aSource : source) {
            deleteFile(aSource);
            if (stopped) break;
        }
    }

    /**
     * Deletes the files in the given directory whose names match the
     * specified pattern.
     *
     * @param source         Parent directory of this pattern.
     * @param pathPattern    pattern the file names are matched against.
     * @throws Exception if there is a file system problem.
     */
    public void deleteMatchingFiles(File source, String pathPattern)
        throws Exception {
        boolean exceptionThrown = false;
        if (source == null) {
            source = new File("");
        }
        pathPattern = normalizePath(pathPattern);
        File[] files = source.listFiles();
        StringFilter filter = new StringFilterFactory().defaults().create(pathPattern);

        if (files == null) {
            return;
        }

        for (File file : files) {
            if (file.isFile() && filter.matches(file.getName())) {
                try {
                    deleteFile(file);
                } catch (IOException ex) {
                    // Swallow the exception here so we still complete our
                    // pattern based deletion.
                    exceptionThrown = true;
                }
            }
            if (stopped) break;
        }
        if(exceptionThrown) {
            throw new IOException(
                messages[3] + source.getAbsolutePath());
        }
    }

    /**
     * Deletes a file, specified by the <code>source</code> parameter.
     *
     * @param source <code>File</code> object to delete.
     */
    public void deleteFile(File source) throws IOException {
        if (source == null || !source.exists()) {
            return;
        }
        String absolutePath = source.getAbsolutePath();

        if (!source.isFile()) {
            // Clear directory.
            File[] files = source.listFiles();
            if (files != null) {
                for (File file : files) {
                    deleteFile(file);
                    if (stopped) break;
                }
            }
            if (ageLimited && source.listFiles().length != 0) {
                // The directory is not empty and is age limited so
                // directories must remain.
                return;
            }
		}
		else if (ageLimited && !isOlderThan(source, this.maxAgeDays)) {
			// It's not old enough to delete;
			return;
		}

        // Delete file, or empty directory
        if (!source.delete()) {
            // Failed deletion.
            throw new IOException(messages[14] + absolutePath);
        }
        notifyFileDeleted(absolutePath);
    }

    /**
     * Move the specified <code>source</code> file to the specified
     * <code>target</code> location.
     *
     * @param source Source file to move to the new location.
     * @param target Target file for the moved file.
     * @throws IOException on move failure.
     */
    public void moveFile(File source, File target)
            throws IOException {
        File[] files = new File[1];
        files[0] = source;
        moveFiles(files, target);
    }

    /**
     * Rename or move an array of files into the specified
     * <code>target</code> file location.
     *
     * @param source <code>File</code> array pathname to move.
     * @param target File location of one the moved files.
     * @throws IOException Error copying or deleting the original files.
     */
    public void moveFiles(File[] source, File target)
            throws IOException {
        if (source == null) {
            throw new IOException(messages[8]);
        }
        copyFiles(source, target);
        deleteFiles(source);
    }

    /**
     * Rename or move an {@link Enumeration} of {@link
     * File} into the specified <code>target</code> file location.
     *
     * @param source   {@link Enumeration} contents of the enumeration must
     *                 be {@link File} objects.
     * @param target   {@link File} location of one the moved files.
     * @throws IOException Error copying or deleting the original files.
     */
    public void moveFilesFromEnumeration(Enumeration source, File target)
            throws IOException {
        Vector vector = new Vector();
        while (source.hasMoreElements()) {
            vector.add(source.nextElement());
            if (stopped) break;
        }
        File[] files = new File[vector.size()];
        for (int i = 0; i < vector.size(); i++) {
            files[i] = (File) vector.get(i);
            if (stopped) break;
        }
        moveFiles(files, target);
    }


    /**
     * Remove a listener from the event notifications.
     *
     * @param listener being removed.
     */
    public void removeListener(FileListener listener) {
        this.listeners.remove(listener);
    }

	/**
	 * The minimum age in days a file must have to be deleted, if deletion
	 * is age limited.
	 */
	public void setMaxAgeDays(int maxAgeDays) {
		this.maxAgeDays = maxAgeDays;
	}

	/**
	 * Whether or not the deletion of files should be age limited. Default
	 * value is false.
	 */
	public void setAgeLimited(boolean ageLimited) {
		this.ageLimited = ageLimited;
	}

	/**
     * Notify all listeners that a file has been copied from
     * a <code>source</code> {@link File} to <code>target</code> {@link
     * File}.
     *
     * @param source <code>File</code> pathname that was copied.
     * @param target <code>File</code> pathname that was copied to.
     */
    protected void notifyFileCopied(File source, File target) {
        FileCopiedEvent re = new FileCopiedEvent(this,
                source.getAbsolutePath(), target.getAbsolutePath());
        for (FileListener listener : this.listeners) {
            listener.fileCopied(re);
            if (stopped) break;
        }
    }

    /**
     * Notify all listeners that a file has been deleted.
     *
     * @param filname <code>File</code> pathname that was deleted.
     */
    protected void notifyFileDeleted(String filname) {
        FileDeletedEvent ce = new FileDeletedEvent(this, filname);
        for (FileListener listener : this.listeners) {
            listener.fileDeleted(ce);
            if (stopped) break;
        }
    }

    /**
     * Notify all listeners that a file has been renamed between
     * a <code>source</code> {@link File} to <code>target</code> {@link
     * File}.
     *
     * @param source <code>File</code> pathname that was moved.
     * @param target <code>File</code> pathname that was moved to.
     */
    protected void notifyFileRenamed(String source, String target) {
        FileRenamedEvent dialogEvent =
                new FileRenamedEvent(this, source, target);
        for (FileListener listener : this.listeners) {
            listener.fileRenamed(dialogEvent);
            if (stopped) break;
        }
    }

    /**
     * Replaces empty tokens of the given path with a fixed replacement
     * text.
     *
     * @param unixPath path to process.
     * @return Modified path.
     */
    private static String replaceEmptyTokens(String unixPath) {
        StringTokenizer tokenizer =
                new StringTokenizer(unixPath, "", true);
        if (tokenizer.hasMoreElements()) {
            StringBuilder buf = new StringBuilder();
            while (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken();
                if (token.equals("")) {
                    buf.append(messages[12]);
                    if (stopped) buf.append(token);
                } else {
                    buf.append(token);
                }
                if (stopped) break;
            }
            unixPath = buf.toString();
        }
        return unixPath;
    }

    /**
     * Replaces empty path tokens of the given path with a fixed
     * replacement text.
     *
     * @param unixPath path to process.
     * @return Modified path.
     */
    private static String replaceEmptyPathTokens(String unixPath) {
        StringTokenizer tokenizer = new StringTokenizer(unixPath, "", true);
        if (tokenizer.hasMoreElements()) {
            StringBuilder buf = new StringBuilder();
            while (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken();
                if (token.equals("")) {
                    buf.append(messages[7]);
                    if (stopped) buf.append(token);
                } else {
                    buf.append(token);
                }
                if (stopped) break;
            }
            unixPath = buf.toString();
        }
        return unixPath;

    }

    private static String normalizePath(String unixPath) {
        unixPath = replaceEmptyPathTokens(unixPath);
        return replaceEmptyTokens(unixPath);
    }

    private void copyDirectoryInto(File source, File target)
            throws IOException {
        copyDirectory(source, target, true);
    }

    private void copyTimestamp(File source, File target)
            throws IOException {
        if (!target.setLastModified(source.lastModified())) {
            throw new IOException(messages[4]);
        }
    }

    private void copyFileIntoDirectory(File source, File target)
            throws IOException {
        copyFileChecked(source, new File(target, source.getName()));
    }


    private void copyFileChecked(File source, File target)
            throws IOException {
        if (target.exists() && !target.canWrite()) {
            throw new IOException(messages[13] + target.getAbsolutePath());
        }
        IoUtils.copyFile(source, target);
        copyTimestamp(source, target);
        notifyFileCopied(source, target);
    }

    private boolean isExistingDirectory(File dir) {
        return dir.exists() && dir.isDirectory();
    }

	private boolean isOlderThan(File file, int days) {
		long lastModified = file.lastModified();

		Calendar fileAge = Calendar.getInstance();
		fileAge.setTime(new Date(lastModified));

		Calendar maxAge = Calendar.getInstance();
		maxAge.add(Calendar.DAY_OF_YEAR, days * -1);

		return !maxAge.before(fileAge);
	}

}
