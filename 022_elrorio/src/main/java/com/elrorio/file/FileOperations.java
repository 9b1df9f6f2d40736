package com.elrorio.file;

import com.elrorio.util.IoUtils;
import com.elrorio.util.MatcherFactory;
import com.elrorio.util.NameMatcher;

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

public class FileOperations {
    private Set<FileListener> listeners = new CopyOnWriteArraySet<FileListener>();
    private volatile boolean filterByAge = false;
    private volatile int ageDays = 0;
    private static final String[] messages;
    static {
        // decodes the message table from two length-prefixed chunk lists
        String[] values = new String[18];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 4;
        int index = -1;
        boolean lastPart = false;
        setContext("");
        while (true) {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int j = 0;
            do {
                int key;
                switch (j % 7) {
                case 0:
                    key = 0x65;
                    break;
                case 1:
                    key = 0x68;
                    break;
                case 2:
                    key = 0x79;
                    break;
                case 3:
                    key = 0x2c;
                    break;
                case 4:
                    key = 0x2d;
                    break;
                case 5:
                    key = 0x10;
                    break;
                default:
                    key = 0x1e;
                }
                chars[j] = (char) (chars[j] ^ (95 ^ key));
                j++;
            } while (j < chars.length);
            values[count++] = new String(chars).intern();
            if ((index += chunkLength) < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 12;
            index = -1;
            lastPart = true;
        }
        messages = values;
    }

    public byte[] readBytes(File fileToRead) throws IOException {
        return IoUtils.readFile(fileToRead);
    }

    public void addListener(FileListener fileListener) {
        listeners.add(fileListener);
    }

    public void copyFile(File file, File destination) throws IOException {
        String context = getContext();
        try {
            if (file == null) {
                return;
            }
            if (file.isFile() && !destination.isDirectory()) {
                IoUtils.copy(file, new FileOutputStream(destination, true));
                if (context != null) {
                    return;
                }
            }
            if (file.isDirectory()) {
                throw new IOException(messages[11] + file.getAbsolutePath());
            }
            if (destination.isDirectory()) {
                throw new IOException(messages[8] + destination.getAbsolutePath());
            }
        } catch (IOException ioexception) {
            throw passThrough(ioexception);
        }
    }

    public void appendBytes(byte[] bytes, File fileForWriteBytes) throws IOException {
        IoUtils.writeBytes(bytes, new FileOutputStream(fileForWriteBytes, true));
    }

    public void appendBytesRange(byte[] bytes, int offset, int length, File fileForWriteBytes) throws IOException {
        OutputStream outputStream = new FileOutputStream(fileForWriteBytes, true);
        try {
            outputStream.write(bytes, offset, length);
        } finally {
            IoUtils.close(outputStream);
        }
    }

    public void copyFiles(File[] files, File destination) throws IOException {
        int i = (files).length;
        String context = getContext();
        for (int index = 0; index < i; index++) {
            copyFile(files[index], destination);
            if (context == null) {
                break;
            }
        }
    }

    public void copyEnumeration(Enumeration enumeration, File destination) throws IOException {
        String context = getContext();
        while (enumeration.hasMoreElements()) {
            copyFile((File) enumeration.nextElement(), destination);
            if (context == null) {
                break;
            }
        }
    }

    public void deleteContents(File fileToDelete) throws IOException {
        String context = getContext();
        try {
            if (fileToDelete != null && fileToDelete.exists() && fileToDelete.isDirectory()) {
                String absolutePath = fileToDelete.getAbsolutePath();
                String[] children = fileToDelete.list();
                if (children != null) {
                    String[] strings = children;
                    int i = (children).length;
                    for (int index = 0; index < i; index++) {
                        String child = strings[index];
                        delete(new File(fileToDelete, child));
                        if (context == null) {
                            break;
                        }
                    }
                }
            }
        } catch (IOException ioexception) {
            throw passThrough(ioexception);
        }
    }

    public void copyTo(File file, File destination) throws IOException {
        String context = getContext();
        try {
            if (file == null || !file.exists()) {
                throw new IOException(messages[16] + ((file != null) ? file.getAbsolutePath() : messages[0]) + messages[6]);
            }
            if (file.isFile() && !destination.isDirectory()) {
                copyFileInternal(file, destination);
                if (context != null) {
                    return;
                }
            }
            if (file.isFile() && destination.isDirectory()) {
                copyIntoDirectory(file, destination);
                if (context != null) {
                    return;
                }
            }
            if (file.isDirectory() && destination.isDirectory()) {
                copyDirectory(file, destination);
                if (context != null) {
                    return;
                }
            }
            throw new IOException(messages[12] + file.getAbsolutePath() + messages[17] + destination.getAbsolutePath());
        } catch (IOException ioexception) {
            throw passThrough(ioexception);
        }
    }

    public void copyEachTo(File[] files, File file) throws IOException {
        String context = getContext();
        try {
            if (files == null) {
                return;
            }
            File[] files1 = files;
            int i = (files).length;
            for (int index = 0; index < i; index++) {
                File entry = files1[index];
                copyTo(entry, file);
                if (context == null) {
                    break;
                }
            }
        } catch (IOException ioexception) {
            throw passThrough(ioexception);
        }
    }

    public void copyEnumerationTo(Enumeration enumeration, File file) throws IOException {
        String context = getContext();
        while (enumeration.hasMoreElements()) {
            copyTo((File) enumeration.nextElement(), file);
            if (context == null) {
                break;
            }
        }
    }

    public void copyRecursive(File file, File destination, boolean createNewDirInDest) throws IOException {
        String context = getContext();
        try {
            if (file != null && file.exists() && file.isDirectory()) {
                File targetDirectory = null;
                if (createNewDirInDest) {
                    targetDirectory = new File(destination, file.getName());
                } else {
                    targetDirectory = destination;
                }
                if (!isExistingDirectory(targetDirectory)) {
                    boolean bool = targetDirectory.mkdirs();
                    if (!bool) {
                        throw new IOException(messages[10]);
                    }
                    copyTimestamp(file, targetDirectory);
                }
                File[] files = file.listFiles();
                if (files != null) {
                    int i = 0;
                    while (i < files.length) {
                        File child = files[i];
                        boolean handled = false;
                        if (child.isFile() && targetDirectory.isDirectory()) {
                            copyIntoDirectory(child, targetDirectory);
                            handled = context != null;
                        }
                        if (!handled && child.isDirectory() && targetDirectory.isDirectory()) {
                            copyRecursive(child, targetDirectory, true);
                            handled = context != null;
                        }
                        if (!handled) {
                            throw new IOException(messages[15] + file.getAbsolutePath() + messages[4] + destination.getAbsolutePath());
                        }
                        i++;
                        if (context == null) {
                            return;
                        }
                    }
                }
            }
        } catch (IOException ioexception) {
            throw passThrough(ioexception);
        }
    }

    public void deleteFiles(File[] files) throws IOException {
        File[] filesToDelete = files;
        int i = (files).length;
        String context = getContext();
        for (int index = 0; index < i; index++) {
            File file = filesToDelete[index];
            delete(file);
            if (context == null) {
                break;
            }
        }
    }

    public void deleteMatching(File fileToDelete, String fileNamePattern) throws Exception {
        String context = getContext();
        boolean failed = false;
        if (fileToDelete == null) {
            fileToDelete = new File("");
        }
        String string = normalizePath(fileNamePattern);
        File[] files = fileToDelete.listFiles();
        NameMatcher fileNameMatcher = new MatcherFactory().create().compile(string);
        try {
            if (files == null) {
                return;
            }
            File[] entries = files;
            int i = (files).length;
            for (int index = 0; index < i; index++) {
                File file = entries[index];
                if (context == null) {
                    // without a context only the first entry is looked at
                    failed = file.isFile();
                    break;
                }
                if (file.isFile() && fileNameMatcher.matches(file.getName())) {
                    try {
                        delete(file);
                    } catch (IOException exception) {
                        failed = true;
                    }
                }
            }
            if (failed) {
                throw new IOException(messages[9] + fileToDelete.getAbsolutePath());
            }
        } catch (IOException ioexception) {
            throw passThrough(ioexception);
        }
    }

    public void delete(File file) throws IOException {
        String context = getContext();
        try {
            if (file == null || !file.exists()) {
                return;
            }
            String string = file.getAbsolutePath();
            if (file.isFile()) {
                if (filterByAge && !isModifiedWithinDays(file, ageDays)) {
                    return;
                }
                if (file.delete()) {
                    fireFileDeleted(string);
                    if (context != null) {
                        return;
                    }
                }
                throw new IOException(messages[5] + string);
            }
            File[] files = file.listFiles();
            boolean checkRemaining = true;
            if (files != null) {
                int i = 0;
                while (i < files.length) {
                    delete(files[i]);
                    i++;
                    if (context == null) {
                        checkRemaining = false;
                        break;
                    }
                }
            }
            // with age filtering, a directory that still holds entries is kept
            if (checkRemaining && filterByAge && (file.listFiles()).length != 0) {
                return;
            }
            if (file.delete()) {
                fireFileDeleted(string);
                if (context != null) {
                    return;
                }
            }
            throw new IOException(messages[13] + string);
        } catch (IOException ioexception) {
            throw passThrough(ioexception);
        }
    }

    public void move(File fileToMove, File destination) throws IOException {
        File[] files = { fileToMove };
        moveFiles(files, destination);
    }

    public void moveFiles(File[] filesToMove, File destinationFolder) throws IOException {
        String context = getContext();
        try {
            if (filesToMove != null) {
                copyEachTo(filesToMove, destinationFolder);
                deleteFiles(filesToMove);
                if (context != null) {
                    return;
                }
            }
            throw new IOException(messages[1]);
        } catch (IOException ioexception) {
            throw passThrough(ioexception);
        }
    }

    public void moveEnumeration(Enumeration filesToMove, File destinationFolder) throws IOException {
        String context = getContext();
        Vector vector = new Vector();
        while (filesToMove.hasMoreElements()) {
            vector.add(filesToMove.nextElement());
            if (context == null) {
                break;
            }
        }
        File[] files = new File[vector.size()];
        int i = 0;
        while (i < vector.size()) {
            files[i] = (File) vector.get(i);
            i++;
            if (context == null) {
                return;
            }
        }
        moveFiles(files, destinationFolder);
    }

    public void removeListener(FileListener listener) {
        listeners.remove(listener);
    }

    public void setAgeDays(int ageDays) {
        this.ageDays = ageDays;
    }

    public void setFilterByAge(boolean filterByAge) {
        this.filterByAge = filterByAge;
    }

    protected void fireFileCopied(File source, File destination) {
        FileCopiedEvent event = new FileCopiedEvent(this, source.getAbsolutePath(), destination.getAbsolutePath());
        String context = getContext();
        for (FileListener listener : listeners) {
            listener.fileCopied(event);
            if (context == null) {
                return;
            }
        }
    }

    protected void fireFileDeleted(String fileName) {
        FileDeletedEvent event = new FileDeletedEvent(this, fileName);
        String context = getContext();
        for (FileListener listener : listeners) {
            listener.fileDeleted(event);
            if (context == null) {
                return;
            }
        }
    }

    protected void fireFileRenamed(String oldName, String newName) {
        FileRenamedEvent event = new FileRenamedEvent(this, oldName, newName);
        String context = getContext();
        for (FileListener listener : listeners) {
            listener.fileRenamed(event);
            if (context == null) {
                return;
            }
        }
    }

    private static String collapseEmptyTokens(String loadedFile) {
        String context = getContext();
        StringTokenizer stringTokenizer = new StringTokenizer(loadedFile, "", true);
        if (!stringTokenizer.hasMoreElements()) {
            return loadedFile;
        }
        StringBuilder stringBuilder = new StringBuilder();
        String string;
        while (stringTokenizer.hasMoreTokens()) {
            string = stringTokenizer.nextToken();
            if (context == null) {
                return string;
            }
            if (string.equals("")) {
                stringBuilder.append(messages[14]);
                if (context == null) {
                    stringBuilder.append(string);
                }
            } else {
                stringBuilder.append(string);
            }
            if (context == null) {
                break;
            }
        }
        string = stringBuilder.toString();
        return string;
    }

    private static String collapseEmptySegments(String loadedFile) {
        String context = getContext();
        StringTokenizer stringTokenizer = new StringTokenizer(loadedFile, "", true);
        if (!stringTokenizer.hasMoreElements()) {
            return loadedFile;
        }
        StringBuilder stringBuilder = new StringBuilder();
        String string;
        while (stringTokenizer.hasMoreTokens()) {
            string = stringTokenizer.nextToken();
            if (context == null) {
                return string;
            }
            if (string.equals("")) {
                stringBuilder.append(messages[7]);
                if (context == null) {
                    stringBuilder.append(string);
                }
            } else {
                stringBuilder.append(string);
            }
            if (context == null) {
                break;
            }
        }
        string = stringBuilder.toString();
        return string;
    }

    private static String normalizePath(String fileName) {
        return collapseEmptyTokens(collapseEmptySegments(fileName));
    }

    private void copyDirectory(File source, File destination) throws IOException {
        copyRecursive(source, destination, true);
    }

    private void copyTimestamp(File source, File destination) throws IOException {
        boolean bool = destination.setLastModified(source.lastModified());
        if (!bool) {
            throw new IOException(messages[3]);
        }
    }

    private void copyIntoDirectory(File source, File destDir) throws IOException {
        File destination = new File(destDir, source.getName());
        copyFileInternal(source, destination);
    }

    private void copyFileInternal(File source, File destination) throws IOException {
        try {
            if (destination.exists() && !destination.canWrite()) {
                throw new IOException(messages[2] + destination.getAbsolutePath());
            } else {
                IoUtils.copyFile(source, destination);
                copyTimestamp(source, destination);
                fireFileCopied(source, destination);
            }
        } catch (IOException ioexception) {
            throw passThrough(ioexception);
        }
    }

    private boolean isExistingDirectory(File directory) {
        return directory.exists() && directory.isDirectory();
    }

    private boolean isModifiedWithinDays(File file, int days) {
        long l = file.lastModified();
        Calendar baseDate = Calendar.getInstance();
        baseDate.setTime(new Date(l));
        Calendar currentDate = Calendar.getInstance();
        currentDate.add(6, -days);
        return !currentDate.before(baseDate);
    }

    private static IOException passThrough(IOException ioexception) {
        return ioexception;
    }
    private static String context;
    public static void setContext(String value) {
        FileOperations.context = value;
    }
    public static String getContext() {
        return context;
    }
}
