package com.elrorio.files;

import com.elrorio.util.FilePattern;
import com.elrorio.util.PatternFactory;
import com.elrorio.util.StreamUtils;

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

public class FileUtils {

    private Set<FileListener> listeners = new CopyOnWriteArraySet<>();
    private volatile boolean recursive = false;
    private volatile int maxAgeDays = 0;
    private static boolean cancelled;
    private static final String[] messages;

    // Decodes the message table from its packed form.
    static {
        String[] decoded = new String[18];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0016';
        int offset = -1;
        setCancelled(true);
        int key = 99;
        boolean lastBlock = false;
        while (true) {
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 8;
                        break;
                    case 1:
                        mask = 107;
                        break;
                    case 2:
                        mask = 119;
                        break;
                    case 3:
                        mask = 61;
                        break;
                    case 4:
                        mask = 85;
                        break;
                    case 5:
                        mask = 62;
                        break;
                    default:
                        mask = 64;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastBlock) {
                messages = decoded;
                break;
            }
            packed = "";
            packedLength = ""
                    .length();
            chunkLength = '"';
            offset = -1;
            key = 80;
            lastBlock = true;
        }
    }

    public static void setCancelled(boolean stopped) {
        cancelled = stopped;
    }

    public static boolean isCancelled() {
        return cancelled;
    }

    public static boolean isActive() {
        return !isCancelled();
    }

    public byte[] readBytes(File file) throws IOException {
        return StreamUtils.readBytes(file);
    }

    public void addListener(FileListener listener) {
        listeners.add(listener);
    }

    public void appendFile(File fileToCopy, File output)
            throws IOException {
        boolean stop = isActive();
        if (fileToCopy == null) {
            return;
        }
        if (fileToCopy.isFile() && !output.isDirectory()) {
            StreamUtils.copyToStream(fileToCopy, new FileOutputStream(output, true));
            if (!stop) {
                return;
            }
        }
        if (fileToCopy.isDirectory()) {
            throw new IOException(messages[4] + fileToCopy.getAbsolutePath());
        }
        if (output.isDirectory()) {
            throw new IOException(messages[9] + output.getAbsolutePath());
        }
    }

    public void writeBytes(byte[] bytes, File file) throws IOException {
        StreamUtils.writeBytes(bytes, new FileOutputStream(file, true));
    }

    public void writeRange(byte[] bytes, int offset, int length, File file) throws IOException {
        OutputStream out = new FileOutputStream(file, true);
        try {
            out.write(bytes, offset, length);
        } finally {
            StreamUtils.closeQuietly(out);
        }
    }

    public void appendFiles(File[] files, File output) throws IOException {
        boolean stop = isActive();
        for (File file : files) {
            appendFile(file, output);
            if (stop) {
                break;
            }
        }
    }

    public void appendAll(Enumeration enumeration, File output) throws IOException {
        boolean stop = isCancelled();
        while (enumeration.hasMoreElements()) {
            File fileToCopy = (File) enumeration.nextElement();
            appendFile(fileToCopy, output);
            if (!stop) {
                break;
            }
        }
    }

    public void clearDirectory(File directory) throws IOException {
        boolean stop = isActive();
        if (directory == null) {
            return;
        }
        if (!directory.exists()) {
            return;
        }
        if (!directory.isDirectory()) {
            return;
        }
        directory.getAbsolutePath();
        String[] files = directory.list();
        if (files == null) {
            return;
        }
        for (String file : files) {
            delete(new File(directory, file));
            if (stop) {
                break;
            }
        }
    }

    public void copyFile(File fileToCopy, File output) throws IOException {
        boolean stop = isActive();
        if ((fileToCopy == null) || (!fileToCopy.exists())) {
            throw new IOException(messages[2] + (fileToCopy != null ? fileToCopy.getAbsolutePath() : messages[12]) + messages[10]);
        }
        if ((fileToCopy.isFile()) && (!output.isDirectory())) {
            copyFileChecked(fileToCopy, output);
            if (!stop) {
                return;
            }
        }
        if ((fileToCopy.isFile()) && (output.isDirectory())) {
            copyFileInto(fileToCopy, output);
            if (!stop) {
                return;
            }
        }
        if ((fileToCopy.isDirectory()) && (output.isDirectory())) {
            copyDirectoryRecursively(fileToCopy, output);
            if (!stop) {
                return;
            }
        }
        throw new IOException(messages[3] + fileToCopy.getAbsolutePath() + messages[6] + output.getAbsolutePath());
    }

    public void copyFiles(File[] fileList, File output) throws IOException {
        boolean stop = isCancelled();
        if (fileList == null) {
            return;
        }

        for (File file : fileList) {
            copyFile(file, output);
            if (!stop) {
                break;
            }
        }
    }

    public void copyAll(Enumeration enumeration, File output) throws IOException {
        boolean stop = isActive();
        while (enumeration.hasMoreElements()) {
            File fileToCopy = (File) enumeration.nextElement();
            copyFile(fileToCopy, output);
            if (stop) {
                break;
            }
        }
    }

    public void copyDirectory(File source, File output, boolean useOutputAsBase) throws IOException {
        boolean stop = isActive();
        if (source == null) {
            return;
        }
        if (!source.exists()) {
            return;
        }
        if (!source.isDirectory()) {
            return;
        }


        File dest;
        if (useOutputAsBase) {
            dest = new File(output, source.getName());
        } else {
            dest = output;
        }

        boolean useSameDirectory = isExistingDirectory(dest);
        if (!useSameDirectory) {
            if (!dest.mkdirs()) {
                throw new IOException(messages[8]);
            }
            copyLastModified(source, dest);
        }
        File[] files = source.listFiles();
        if (files != null) {
            for (File file : files) {
                if ((file.isFile()) && (dest.isDirectory())) {
                    copyFileInto(file, dest);
                    if (!stop) {
                        continue;
                    }
                }
                if ((file.isDirectory()) && (dest.isDirectory())) {
                    copyDirectory(file, dest, true);
                    if (!stop) {
                        continue;
                    }
                }
                throw new IOException(messages[1] + source.getAbsolutePath() + messages[13] + output.getAbsolutePath());
            }
        }
    }

    public void deleteAll(File[] files) throws IOException {
        boolean stop = isActive();
        for (File file : files) {
            delete(file);
            if (stop) {
                break;
            }
        }
    }

    public void deleteMatching(File dir, String pattern) throws Exception {
        boolean stop = isActive();
        boolean errorOccurred = false;
        if (dir == null) {
            dir = new File("");
        }
        pattern = normalizeName(pattern);
        File[] files = dir.listFiles();
        FilePattern matcher = new PatternFactory().newCompiler().compile(pattern);
        if (files == null) {
            return;
        }
        for (File file : files) {
            boolean isFile = file.isFile();
            if (stop) {
                errorOccurred = isFile;
                break;
            }
            if (isFile && matcher.matches(file.getName())) {
                try {
                    delete(file);
                } catch (IOException e) {
                    errorOccurred = true;
                }
            }
        }
        if (errorOccurred) {
            throw new IOException(messages[14] + dir.getAbsolutePath());
        }
    }

    public void delete(File file) throws IOException {
        boolean stop = isCancelled();
        if (file == null || !file.exists()) {
            return;
        }
        String absolutePath = file.getAbsolutePath();
        if (file.isFile()) {
            if (!recursive || isOlderThan(file, maxAgeDays)) {
                if (file.delete()) {
                    fireFileDeleted(absolutePath);
                    if (stop) {
                        return;
                    }
                }
                throw new IOException(messages[17] + absolutePath);
            }
            return;
        }
        File[] files = file.listFiles();
        boolean skipRemainingCheck = false;
        if (files != null && files.length != 0) {
            for (File subFile : files) {
                delete(subFile);
                if (!stop) {
                    skipRemainingCheck = true;
                    break;
                }
            }
        }
        int count = 0;
        if (!skipRemainingCheck && recursive && file.listFiles().length != count) return;
        if (file.delete()) {
            fireFileDeleted(absolutePath);
            if (stop) {
                return;
            }
        }
        throw new IOException(messages[0] + absolutePath);
    }

    public void moveFile(File fileToMove, File output) throws IOException {
        moveFiles(new File[]{fileToMove}, output);
    }

    public void moveFiles(File[] files, File output) throws IOException {
        boolean stop = isActive();
        if (files != null) {
            copyFiles(files, output);
            deleteAll(files);
            if (!stop) {
                return;
            }
        }
        throw new IOException(messages[11]);
    }

    public void moveAll(Enumeration enumeration, File output) throws IOException {
        boolean stop = isCancelled();
        Vector vector = new Vector();
        while ((enumeration.hasMoreElements()) && (vector.add(enumeration.nextElement())) &&
                (stop)) {
            if (stop) {
                continue;
            }
            break;
        }
        File[] files = new File[vector.size()];
        for (int i = 0; i < vector.size(); i++) {
            files[i] = ((File) vector.get(i));
            if (!stop) return;
        }
        moveFiles(files, output);
    }

    public void removeListener(FileListener listener) {
        listeners.remove(listener);
    }

    public void setMaxAgeDays(int maxAgeDays) {
        this.maxAgeDays = maxAgeDays;
    }

    public void setRecursive(boolean isRecursive) {
        this.recursive = isRecursive;
    }

    protected void fireFileCopied(File inputFile, File outputFile) {
        FileCopiedEvent fileCopiedEvent = new FileCopiedEvent(this, inputFile.getAbsolutePath(), outputFile.getAbsolutePath());
        boolean stop = isCancelled();
        for (FileListener listener : listeners) {
            listener.fileCopied(fileCopiedEvent);
            if (!stop) {
                break;
            }
        }
    }

    protected void fireFileDeleted(String deletedFile) {
        FileDeletedEvent fileDeletedEvent = new FileDeletedEvent(this, deletedFile);
        boolean stop = isActive();
        for (FileListener listener : listeners) {
            listener.fileDeleted(fileDeletedEvent);
            if (stop) {
                break;
            }
        }
    }

    protected void fireFileRenamed(String oldName, String newName) {
        FileRenamedEvent fileRenamedEvent = new FileRenamedEvent(this, oldName, newName);
        boolean stop = isActive();
        for (FileListener listener : listeners) {
            listener.fileRenamed(fileRenamedEvent);
            if (stop) {
                break;
            }
        }
    }

    private static String encodeSpaces(String name) {
        boolean stop = isCancelled();
        StringTokenizer tokenizer = new StringTokenizer(name, "", true);
        if (tokenizer.hasMoreElements()) {
            StringBuilder newText = new StringBuilder();
            do {
                if (!(tokenizer.hasMoreTokens())) {
                    break;
                }
                String word = tokenizer.nextToken();
                String s = word;
                if (!stop) {
                    return s;
                }
                if (s.equals("")) {
                    newText.append(messages[7]);
                    if (!stop) {
                        newText.append(word);
                    }
                } else {
                    newText.append(word);
                }
                if (!stop) {
                    break;
                }
            } while (true);
            return newText.toString();
        }
        return name;
    }

    private static String encodeSeparators(String name) {
        boolean stop = isCancelled();
        StringTokenizer tokenizer = new StringTokenizer(name, "", true);
        if (tokenizer.hasMoreElements()) {
            StringBuilder newText = new StringBuilder();
            do {
                if (!(tokenizer.hasMoreTokens())) {
                    break;
                }
                String word = tokenizer.nextToken();
                String s = word;
                if (!stop) {
                    return s;
                }
                if (s.equals("")) {
                    newText.append(messages[5]);
                    if (!stop) {
                        newText.append(word);
                    }
                } else {
                    newText.append(word);
                }
                if (!stop) {
                    break;
                }
            } while (true);
            return newText.toString();
        }
        return name;
    }

    private static String normalizeName(String name) {
        return encodeSpaces(encodeSeparators(name));
    }

    private void copyDirectoryRecursively(File source, File output)
            throws IOException {
        copyDirectory(source, output, true);
    }

    private void copyLastModified(File source, File output) throws IOException {
        boolean lastModifiedSet = output.setLastModified(source.lastModified());
        if (!lastModifiedSet) {
            throw new IOException(messages[15]);
        }
    }

    private void copyFileInto(File fileToCopy, File output) throws IOException {
        File target = new File(output, fileToCopy.getName());
        copyFileChecked(fileToCopy, target);
    }

    private void copyFileChecked(File input, File output) throws IOException {
        if (output.exists() && !output.canWrite()) {
            throw new IOException(messages[16] + output.getAbsolutePath());
        }
        StreamUtils.copyFile(input, output);
        copyLastModified(input, output);
        fireFileCopied(input, output);
    }

    private boolean isExistingDirectory(File file) {
        return (file.exists()) && (file.isDirectory());
    }

    private boolean isOlderThan(File file, int lastModified) {
        long modified = file.lastModified();
        Calendar fileDate = Calendar.getInstance();
        fileDate.setTime(new Date(modified));
        Calendar date = Calendar.getInstance();
        date.add(6, -lastModified);
        return !date.before(fileDate);
    }
}
