package com.elrorio.files;

import com.elrorio.util.Guard;
import com.elrorio.util.filter.Matcher;
import com.elrorio.util.filter.RegexMatcherFactory;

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
 * This class encapsulates file operations. Notifications about file operations
 * are sent to listeners of this operations object.
 * See StatusEvent, FileOperationListener, FileCopiedEvent,
 * FileDeletedEvent.
 *
 * @see     FileOperationListener
 * @see     StatusEvent
 */
public class FileOperations {
    private Set<FileOperationListener> listeners = new CopyOnWriteArraySet<FileOperationListener>();
    private volatile boolean forceDelete = false;
    private volatile int maxAgeDays = 0;


    public FileOperations() {
    }


    /**
     * Reads bytes from the specified file and returns the result.
     *
     * @return array containing the bytes of the file.
     * @param f <code>File</code> to read.
     * @exception IOException
     *            if an error occurs when reading from this file.
     */
        public byte[] readBytes(File f) throws IOException {
        return Guard.readBytes(f);
    }

    /**
     * Adds a <code>listener</code>
     * to the list of listeners to be notified
     * when a file operation takes place.
     *
     * @param listener  a <code>FileOperationListener</code> object
     */
        public void addListener(FileOperationListener listener) {
        listeners.add(listener);
    }

    /**
     * Appends the contents of the <code>toAppend</code> file to the end
     * of the <code>appendTo</code> file.
     * Nothing is done if <code>toAppend</code> is null or is neither
     * a file nor a directory.
     *
     * @param toAppend  the file to append to the <code>appendTo</code>
     *        file
     * @param appendTo  the file for <code>toAppend</code> to be
     *                   appended to
     * @exception  <code>IOException</code>
     *            if <code>toAppend</code> or <code>appendTo</code> is a
     *            directory, or if an I/O error occurs
     */
    public void appendFile(File toAppend, File appendTo)
            throws IOException{
        if (toAppend == null) {
			return;
		}

        if (toAppend.isFile() && !appendTo.isDirectory()) {
            Guard.copyToStream(toAppend,
                    new FileOutputStream(appendTo, true));
            return;
        }

		if (toAppend.isDirectory()) {
            throw new IOException(messages[3]+toAppend.getAbsolutePath());
		}

        if (appendTo.isDirectory()) {
            throw new IOException(messages[1]+appendTo.getAbsolutePath());
		}
    }


    /**
     * Appends an array of bytes to the specified
     * <code>appendTo</code> file.
     *
     * @param bytes  <code>bytes</code> to append to the
     *         <code>appendTo</code> file
     * @param appendTo  file for the <code>bytes</code> to be
     *                   appended to
     * @exception  <code>IOException</code>
     *            if an I/O error occurs
     */
    public void appendBytes(byte[]bytes, File appendTo) throws IOException {
        Guard.writeBytes(bytes,
                new FileOutputStream(appendTo, true));
    }

    /**
     * Appends an array of bytes to the specified
     * <code>appendTo</code> file.
     *
     * @param bytes  <code>bytes</code> to append to the
     *         <code>appendTo</code> file
     * @param off offset within the buffer
     * @param len length of the data to be written
     * @param appendTo  file for the <code>bytes</code> to be
     *                   appended to
     * @exception  <code>IOException</code>
     *            if an I/O error occurs
     */
    public void appendBytes(byte[]bytes, int off, int len, File appendTo)
            throws IOException {
        OutputStream out = new FileOutputStream(appendTo, true);
        try {
            out.write(bytes, off, len);
        } finally {
            Guard.close(out);
        }
    }

    /**
     * Appends an array of files to the specified
     * <code>appendTo</code> file. For each file in
     * <code>toAppend</code>, the method
     * <code>appendFile(File toAppend, File appendTo)</code> is called,
     * with <code>appendTo</code> remaining the same, and
     * <code>toAppend</code> as each of the files
     * in the array.
     *
     * @param toAppend  array of files to append to the
     *         <code>appendTo</code> file
     * @param appendTo  file to append to ( <code>toAppend</code>'s
     *                   files will be added one-by-one to the end
     *                  of this file)
     * @exception  <code>IOException</code>
     *            if an I/O error occurs
     */
    public void appendFiles(File[] toAppend, File appendTo) throws IOException {
        for (File element : toAppend) {
			appendFile(element, appendTo);
		}
    }


    /**
     * Appends the set of files to the specified
     * <code>appendTo</code> file.
     *
     * @param toAppend  set of files to append
     * @param appendTo  file to which <code>toAppend</code>'s
     *         files will be appended.
     * @exception  IOException
     *            if an I/O error occurs
     */
        public void appendFiles(Enumeration toAppend, File appendTo)
        throws IOException {
        while (toAppend.hasMoreElements()) {
			appendFile((File) toAppend.nextElement(), appendTo);
		}
    }

    /**
     * Removes all files and subdirectories of the
     * specified directory <code>dir</code>.
     *
     * @param dir - directory to empty (all of its
     *         contents removed)
     * @exception IOException
     *             if an I/O error occurs
     */
    public void emptyDirectory(File dir) throws IOException {
		if ((dir == null) || !dir.exists() || !dir.isDirectory()) {
			return;
		}

        dir.getAbsolutePath();

		/** will be by definition a directory */
		String files[] = dir.list();
        if (files == null) {
            return;
        }

        for (String filename : files) {
            delete(new File(dir, filename));
        }
    }


    /**
     * Copies the file/directory <code>src</code> to
     * the destination <code>dest</code>.
     * <ul>
     * <li>If <code>src</code> is a file and <code>dest</code> is not
     *         a directory, <code>src</code> is copied onto <code>dest</code>.</li>
     * <li>If <code>src</code> is a file and <code>dest</code> is a
     *         directory, <code>src</code> is copied into <code>dest</code>.</li>
     * <li>If both are directories, <code>src</code> is copied recursively
     *         into a subdirectory of <code>dest</code> with the same name.</li>
     * </ul>
     *
     * @param src  file to copy from. This is either a
     *             File, or an entire directory (containing files and
     *             subdirectories).
     * @param dest  <code>src</code> is copied into the
     *         File|(sub)directory <code>dest</code>
     * @exception  <code>IOException</code> if <code>src</code> is null or
     *             does not exist, if <code>src</code> is a directory and
     *             <code>dest</code> is not, or if an I/O error occurs
     */
    public void copy(File src, File dest) throws IOException {
        if ((src == null) || !src.exists()) {
			throw new IOException(messages[6]+
								  (src != null ? src.getAbsolutePath() : messages[14])+
								  messages[13]);
		}

        if (src.isFile() && !dest.isDirectory()) {
			copyFile(src, dest);
        } else if (src.isFile() && dest.isDirectory()) {
            copyIntoDirectory(src, dest);
        } else if (src.isDirectory() && dest.isDirectory()) {
            copyTreeInto(src, dest);
        } else {
            throw new IOException(
				messages[11]+
				src.getAbsolutePath()+
				messages[2]+
                dest.getAbsolutePath());
        }
    }

    /**
     * Copies all files of the <code>src</code> array
     * into the directory <code>dest</code>.
     * If <code>src</code> is null or an empty array, then nothing is done.
     *
     * @param src  files, or directories containing files and
     *              subdirectories, to be copied/recursively-copied
     *              into <code>dest</code>
     * @param dest  files to copy from <code>src</code>
     *         are copied into directory <code>dest</code>
     * @exception <code>IOException</code> error processing one
     *			 copy of the <code>src</code> filelist
     */
    public void copy(File[] src, File dest) throws IOException {
		if (src == null) {
			return;
		}

        for (File element : src) {
			copy(element, dest);
		}
    }

    /**
     * Copies all files of the <code>src</code> enumeration
     * list into the <code>dest</code> directory.
     * If the <code>src</code> enumeration list is empty,
     * then nothing is done.
     *
     * @param src  enumerated list of files to copy into
     *         <code>dest</code> directory
     * @param dest  directory the files of <code>src</code>
     *         are copied into
     * @exception <code>IOException</code> error processing
     *		 one of the files/directories specified via the
     *                  <code>src</code> enumerator
     */
    public void copy(Enumeration src, File dest) throws IOException {
        while (src.hasMoreElements()) {
            copy((File) src.nextElement(), dest);
        }
    }

    /**
     * Recursively copies the files and subdirectories of the source
     * directory <code>srcDir</code>.
     * If <code>dirsBelowOnly</code> is true, the contents are copied into
     * a directory with the name of <code>srcDir</code> inside
     * <code>destDir</code>; otherwise they are copied directly into
     * <code>destDir</code>. A target directory that does not exist is
     * created and gets the last modified time of <code>srcDir</code>.
     * Nothing is done if <code>srcDir</code> is null, does not exist
     * or is not a directory.
     *
     * @param srcDir -the top level directory to copy
     * @param destDir -the directory to copy into
     * @param dirsBelowOnly -if true, a directory named after
     *                 <code>srcDir</code> is used inside
     *                 <code>destDir</code> as the target
     * @exception IOException if an I/O error occurs
     */
    public void copyTree(File srcDir, File destDir, boolean dirsBelowOnly)
        throws IOException
    {
        if ((srcDir == null) || !srcDir.exists() ||
            !srcDir.isDirectory()) {
			return;
		}

        File parent = null;
		if (dirsBelowOnly) {
			parent = new File(destDir, srcDir.getName());
        } else {
            parent = destDir;
		}


		if (!isDirectoryOrMissing(parent)) {
			if (!parent.mkdirs()) {
				throw new IOException(messages[16]);
			}

			copyLastModified(srcDir, parent);
		}

        File[] allFiles = srcDir.listFiles();
        if (allFiles != null) {
            for (int k = 0; k < allFiles.length; k++) {
                File src = allFiles[k];
                if (src.isFile() && parent.isDirectory()) {
                    copyIntoDirectory(src, parent);
                } else if (src.isDirectory() && parent.isDirectory()) {
                    copyTree(src, parent, true);
                } else {
					throw new IOException(
						messages[12]+
						srcDir.getAbsolutePath()+
						messages[0]+
						destDir.getAbsolutePath());
				}
            }
        }
    }

    /**
     * Deletes all files from the array
     * <code>filerefs</code> in order, using
     * <code>delete(File)</code>. If
     * <code>filerefs</code> is an empty array, then nothing
     * is done and the method returns.
     *
     * @param filerefs -an array of File references
     * @exception  IOException if an I/O error occurs
     */
    public void deleteAll(File[] filerefs) throws IOException {
        for (File element : filerefs) {
			delete(element);
		}
    }

    /**
     * Deletes the files of the srcDir directory whose names
     * match fileNamePattern.
     * If srcDir is null, an empty path is used.
     * Subdirectories are not deleted.
     *
     * @param srcDir  directory to delete files from
     * @param fileNamePattern  pattern the file names are matched against
     * @exception  Exception if any file in the srcDir
     *   matches fileNamePattern, but cannot be
     *   deleted
     */
        public void deleteMatching(File srcDir, String fileNamePattern)
        throws Exception {

        File[] files = null;
        if (srcDir == null) {
			srcDir = new File("");
		}

        fileNamePattern = normalize(fileNamePattern);

        files = srcDir.listFiles();

        Matcher m =
            new RegexMatcherFactory().caseInsensitive().compile(fileNamePattern);

        boolean noDelete = false;
        if (files != null) {
            for (int h = 0; h < files.length; h++) {
                File file = files[h];
                if (file.isFile() &&
                    (m.matches(file.getName()) == true)) {
                    /**
                    * File is a file that matches the pattern; a failure is
                    * remembered and the remaining files are still processed.
                    */
                    try {
                        delete(file);
                    } catch (IOException ie) {
                        noDelete = true;
                    }
                }
            }
            if (noDelete) {
				throw new IOException(
					messages[17] +
					srcDir.getAbsolutePath());
			}
        }
    }


    /**
     * Deletes the file or directory <code>fileref</code>.
     * Directories are deleted recursively.
     * If <code>fileref</code> is null or does not exist, then this
     * method returns and no exception is thrown.
     * <p> If setForceDelete(true) is called then files are only deleted
     * when they are older than the days set by setMaxAgeDays, and
     * directories that are not empty after deleting their contents
     * are left in place.
     *
     * @param fileref  a single file reference to a normal
     *           file or directory
     * @exception   <code>IOException</code>
     *            if a file or directory cannot be deleted
     */
    public void delete(File fileref)
        throws IOException {
        if ((fileref == null) || !fileref.exists()) {
			return;
		}

        String absolutePath = fileref.getAbsolutePath();

        if (fileref.isFile()) {
            /**
            * Case 1: a file
            */
            if (forceDelete && !isOlderThan(fileref, maxAgeDays)) {
                return;
            }
            boolean deleted = fileref.delete();
            if (deleted) {
                fireDeleted(absolutePath);
            } else {
				throw new IOException(messages[5] + absolutePath);
			}

            return;
        } else {
            File[] listOfFiles = fileref.listFiles();
            //Case 2: a directory with contents
            if (listOfFiles != null) {
                for (int k = 0; k < listOfFiles.length; k++) {
                    delete(listOfFiles[k]);
                }
            }

            //Case 2: (recursive return case)
            if (forceDelete && fileref.listFiles().length != 0) {
                return;
            }
            boolean d = fileref.delete();
            if (d) {
                fireDeleted(absolutePath);
            } else {
				throw new IOException(messages[8] + absolutePath);
			}

            return;
        }
    }


    /**
     * Moves the source <code>src</code>
     * into the destination directory <code>dest</code>
     * by copying and then deleting it.
     *
     * @param src file reference
     * @param dest directory for <code>src</code>
     *             to be copied/moved to
     * @exception <code>IOException</code> error during
     *          the copy operation and/or delete operation
     */
    public void move(File src, File dest) throws IOException {
        move(new File[] { src }, dest);
    }


    /**
     * Moves the files from <code>src</code> to
     * the destination directory <code>dest</code>,
     * via copy and delete.
     * These files may be directories.
     *
     * @param src -list of files to move
     * @param dest -destination directory for files
     * @exception <code>IOException</code> if <code>src</code> is null, or
     *          error during the copy operation and/or delete operation
     */
    public void move(File[] src, File dest) throws IOException {
        if (src != null) {
            copy(src, dest);
            deleteAll(src);
        } else {
			throw new IOException(messages[9]);
		}
    }

    /**
     * Moves the file references in <code>src</code>
     * into the directory <code>dest</code>
     * by first copying to the destination and then deleting the
     * source file list.
     *
     * @param dest directory to which the list of source
     * file references are moved
     * @param src list of files and/or
     * subdirectories to copy into <code>dest</code>.
     * Source list of files/directories are then deleted.
     * @exception <code>IOException</code> error during
     *          the copy operation and/or delete operation
     */
    public void move(Enumeration src, File dest) throws IOException {
        Vector vt = new Vector();


        while (src.hasMoreElements()) {
			vt.add(src.nextElement());
		}


        File[] files = new File[vt.size()];
        for (int k = 0; k < vt.size(); k++) {
			files[k] = (File) vt.get(k);
		}


        move(files, dest);
    }

    /**
     * Removes the listener from this operations object.
     * @param listener  a <code>FileOperationListener</code> object
     */
    public void removeListener(FileOperationListener listener) {
        listeners.remove(listener);
    }

    /**
     * Sets the age in days used by delete when setForceDelete(true)
     * is set: only files older than <code>days</code> days are deleted.
     * By default a value of 0 is used.
     */
    public void setMaxAgeDays(int days) {
        maxAgeDays = days;
    }

    /**
     * When set to <code>true</code>, delete only removes files older than
     * the days set by setMaxAgeDays and leaves directories in place that
     * are not empty.
     * @param forceDelete
     */
    public void setForceDelete(boolean forceDelete) {
        this.forceDelete = forceDelete;
    }

    /**
     * Sends a "file copied" event to all listeners.
     * This method is used internally to inform all listeners
     * when a file is copied.
     *
     * @param src Path Source path
     * @param dest Path Destination path
     *
     * @see com.elrorio.files.FileCopiedEvent
     * @see com.elrorio.files.FileOperationListener
     */
    protected void fireCopied(File src, File dest) {
        FileCopiedEvent fce = new FileCopiedEvent(this,
            src.getAbsolutePath(),
            dest.getAbsolutePath());
        for (FileOperationListener listener : listeners) {
            listener.fileCopied(fce);
        }
    }

    /**
     * Sends a "file deleted" event to all listeners.
     * This method is used internally to inform all listeners
     * when a file is deleted.
     * @param path Path String
     * @see com.elrorio.files.FileDeletedEvent
     * @see com.elrorio.files.FileOperationListener
     */
    protected void fireDeleted(String path) {
        FileDeletedEvent fde = new FileDeletedEvent(this, path);
        for (FileOperationListener listener : listeners) {
            listener.fileDeleted(fde);
        }
    }

    /**
     * Sends a status event with a source and a destination path
     * to all listeners.
     *
     * @param src  Absolute path to source
     * @param dest Absolute path to destination
     *
     * @see com.elrorio.files.StatusEvent
     * @see com.elrorio.files.FileOperationListener
     */
    protected void fireMoved(String src, String dest) {
        StatusEvent fme = new StatusEvent(this, src, dest);
        for (FileOperationListener listener : listeners) {
            listener.statusChanged(fme);
        }
    }

    /**
     * Rebuilds the specified file name from its tokens, replacing
     * empty tokens with a fixed replacement.
     *
     * @param fileName
     *  filename string to resolve
     *
     * @return the rebuilt file name
     */
    private static String normalizeName(String fileName)

    {
        StringTokenizer tokens = new StringTokenizer(fileName,
			"", true);
        if (tokens.hasMoreElements()) {
            StringBuilder sb = new StringBuilder();
            fileName = "";
            while (tokens.hasMoreTokens()) {
                String tok = tokens.nextToken();
                if (!tok.equals("")) {
                    sb.append(tok);
                } else {
					sb.append(messages[7]);
				}

            }
            fileName = sb.toString();
        }
        return fileName;
    }

    /**
     * Rebuilds the specified file name from its tokens, replacing
     * empty tokens with a fixed replacement.
     *
     * @param fileName
     *  filename string to resolve
     * @return the rebuilt file name
     */
    private static String normalizePath(String fileName)
    {
        Enumeration tokens = new StringTokenizer(fileName,
			"", true);
        if (tokens.hasMoreElements()) {
            StringBuilder sb = new StringBuilder();
            fileName = "";
            while (tokens.hasMoreElements()) {
                String tok = (String) tokens.nextElement();
                if (!tok.equals("")) {
                    sb.append(tok);
                } else {
					sb.append(messages[10]);
				}

            }
            fileName = sb.toString();
        }
        return fileName;
    }

    private static String normalize(String fileName) {
        return FileOperations.normalizeName(FileOperations.normalizePath(fileName));
    }

    /**
     * Copies the directory <code>srcFile</code>
     * into the destination directory <code>destDir</code>.
     * This method simply calls
     * copyTree(srcFile, destDir, true).
     *
     * @param srcFile  source directory to start the copy at
     * @param destDir  destination directory
     * @exception IOException if an I/O error occurred
     */
    private void copyTreeInto(File srcFile, File destDir) throws IOException {
        copyTree(srcFile, destDir, true);
    }

    private void copyLastModified(File srcFile, File destFile)
            throws IOException {
            if (!destFile.setLastModified(srcFile.lastModified())) {
                throw new IOException(messages[15]);
            }
    }

    /**
     * Copies the file at <code>src</code> into the
     * directory represented by <code>destDir</code>
     * under the same name, overwriting an existing file.
     *
     * @param src file to copy
     * @param destDir the destination directory
     * @exception IOException if an I/O error occurred
     *
     */
    private void copyIntoDirectory(File src, File destDir)
    throws IOException {
        copyFile(src, new File(destDir, src.getName()));
    }

    /**
     * Copies the file <code>srcFile</code> to
     * <code>destFile</code> and fires a file
     * copied event to all operation listeners.
     * <code>destFile</code> may contain an existing
     * file, which is overwritten if it is writable.
     *
     * @param srcFile  source file to copy
     * @param destFile  destination file
     * @exception IOException if <code>destFile</code> exists and cannot
     *            be written to, or an I/O error occurred
     */
    private void copyFile(File srcFile, File destFile)
        throws IOException
    {
        if (destFile.exists()) {
            if (!destFile.canWrite()) {
                throw new IOException(messages[4]+destFile.getAbsolutePath());
			}
		}

        com.elrorio.util.Guard.copyFile(srcFile, destFile);
        copyLastModified(srcFile,destFile);
        fireCopied(srcFile, destFile);
    }

    /**
     * Checks whether <code>destDir</code> exists and is a directory.
     *
     * @param destDir  directory to check
     * @return            <code>true</code> if and only if
     *              <code>destDir</code> exists and is a directory;
     *                    <code>false</code> otherwise
     */
    private boolean isDirectoryOrMissing(File destDir) {
		if (destDir.exists()) {
			return destDir.isDirectory();
		}

		return false;
    }

    /**
     * Returns true unless the file was modified within the last
     * <code>days</code> days.
     */
    private boolean isOlderThan(File file, int days) {
        long nm = file.lastModified();
        Calendar dFmodified = Calendar.getInstance();
        dFmodified.setTime(new Date(nm));
        Calendar dFcheck = Calendar.getInstance();
        dFcheck.add(Calendar.DAY_OF_YEAR,-days);
        return (!(dFcheck.before(dFmodified)));
    }

    private final static String messages[];

    static {
        // Decodes the message table from two encoded sources. The first chunk
        // of each source has a fixed length, every further chunk is preceded
        // by a length character; chunk characters are XOR-masked.
        String[] decoded = new String[18];
        int count = 0;
        String source = "";
        int chunkLength = '\t';
        int key = 68;
        for (int part = 0; part < 2; part++) {
            if (part == 1) {
                source = "";
                chunkLength = '\u0019';
                key = 3;
            }
            int length = source.length();
            int pos = -1;
            while (true) {
                pos++;
                char[] chars = source.substring(pos, pos + chunkLength).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    int mask;
                    switch (j % 7) {
                        case 0:
                            mask = 60;
                            break;
                        case 1:
                            mask = 25;
                            break;
                        case 2:
                            mask = 77;
                            break;
                        case 3:
                            mask = 36;
                            break;
                        case 4:
                            mask = 57;
                            break;
                        case 5:
                            mask = 53;
                            break;
                        default:
                            mask = 15;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ (key ^ mask));
                }
                decoded[count++] = new String(chars).intern();
                pos += chunkLength;
                if (pos >= length) {
                    break;
                }
                chunkLength = source.charAt(pos);
            }
        }
        messages = decoded;
    }
}
