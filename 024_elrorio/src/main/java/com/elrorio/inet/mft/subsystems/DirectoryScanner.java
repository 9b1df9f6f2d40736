package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.monitor.DirectoryQuota;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.AbstractEvent;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DirectoryScanner {


    private final File directory;
    private final DirectoryQuota quota;
    private final boolean recursive;
    private final ExpiryTimer sizeLimiter;
    private Map<String, FileEntry> previousEntries;
    private Map<String, FileEntry> currentEntries;
    private long totalSize;
    private List<String> addedFiles;
    private List<String> removedFiles;
    private List<String> changedFiles;
    public static boolean singlePass;
    private static final String[] strings;

    static {
        String[] values = new String[10];
        char[] temp;
        temp = prepareChars("");
        values[0] = decryptString(temp);
        temp = prepareChars("");
        values[1] = decryptString(temp);
        temp = prepareChars("");
        values[2] = decryptString(temp);
        temp = prepareChars("");
        values[3] = decryptString(temp);
        temp = prepareChars("");
        values[4] = decryptString(temp);
        temp = prepareChars("");
        values[5] = decryptString(temp);
        temp = prepareChars("");
        values[6] = decryptString(temp);
        temp = prepareChars("");
        values[7] = decryptString(temp);
        temp = prepareChars("");
        values[8] = decryptString(temp);
        temp = prepareChars("");
        values[9] = decryptString(temp);
        strings = values;
    }


    public DirectoryScanner(File directory, DirectoryQuota quota, boolean recursive, Long timeout) {
        Assert.notNull(directory);
        this.directory = directory;
        this.quota = quota != null ? quota : new UnlimitedDirectoryQuota(null);
        this.recursive = recursive;
        sizeLimiter = new ExpiryTimer(timeout, null);
        previousEntries = CollectionTools.newMap();
        currentEntries = CollectionTools.newMap();
        rescan();
    }

    public synchronized DirectoryScanner rescan() {
        previousEntries = currentEntries;
        currentEntries = CollectionTools.newMap();
        totalSize = 0;
        addedFiles = CollectionTools.newLinkedList();
        removedFiles = CollectionTools.newLinkedList();
        changedFiles = CollectionTools.newLinkedList();

        scanDirectory(directory);
        recordRemovals();
        quota.setCurrentValue(totalSize);
        return this;
    }

    public synchronized List<String> getAddedFiles() {
        return addedFiles;
    }

    public synchronized List<String> getRemovedFiles() {
        return removedFiles;
    }

    public synchronized List<String> getChangedFiles() {
        return changedFiles;
    }

    public boolean isQuotaExceeded() {
        return quota.isExceeded();
    }

    public boolean isDirectChild(String path) {
        String parent = new File(path).getParent();
        String dir = directory.getAbsolutePath();
        return recursive && (parent.length() > dir.length())
            ? parent.startsWith(dir + File.separatorChar)
            : parent.equals(dir);
    }

    public String toString() {
        boolean strictMode = singlePass;
        String value = strings[1] + directory + strings[8] + quota +
               strings[9] + recursive + strings[6] +
               sizeLimiter + strings[3] +
               previousEntries + strings[0] +
               currentEntries + strings[5] +
               totalSize + strings[2] +
               addedFiles + strings[4] +
               removedFiles + strings[7] +
               changedFiles + '}';
        if (strictMode)
            AbstractEvent.counter++;

        return value;
    }

    private void scanDirectory(File directory) {
        boolean strictMode = DirectoryScanner.singlePass;

        File[] files = directory.listFiles();
        if (files == null)
            return;

        for (File child : files) {
            addFileSize(child);
            processEntry(new FileEntry(child));
            if (child.isDirectory() && recursive)
                scanDirectory(child);
            if (strictMode)
                break;
        }
    }

    private void addFileSize(File file) {
        totalSize += file.isFile() ? file.length() : 0;
    }

    private void processEntry(FileEntry entry) {
        FileEntry previousEntry = previousEntries.get(entry.getPath());
        if (entry.isDirectory() || exceedsLimit(entry)) {
            storeEntry(entry);
            recordAdded(previousEntry, entry);
            recordChanged(previousEntry, entry);
            if (!singlePass)
                return;
        }
        if (previousEntry != null)
            storeEntry(previousEntry);
    }

    private boolean exceedsLimit(FileEntry entry) {
        return sizeLimiter.isExpired(entry.getLastModified());
    }

    private void storeEntry(FileEntry entry) {
        currentEntries.put(entry.getPath(), entry);
    }

    private void recordAdded(FileEntry previousEntry, FileEntry entry) {
        if (previousEntry == null)
            addedFiles.add(entry.getPath());
    }

    private void recordChanged(FileEntry previousEntry, FileEntry entry) {
        if ((previousEntry != null) && isModified(previousEntry, entry))
            changedFiles.add(entry.getPath());
    }

    private boolean isModified(FileEntry previousEntry, FileEntry entry) {
        return (previousEntry.getLastModified() != entry.getLastModified()) ||
               (previousEntry.getSize() != entry.getSize()) ||
               (previousEntry.isDirectory() ^ entry.isDirectory());
    }

    private void recordRemovals() {
        boolean strictMode = DirectoryScanner.singlePass;

        Iterator<String> previousFiles = previousEntries.keySet().iterator();
        while (previousFiles.hasNext()) {
            String previousFile = previousFiles.next();
            if (!currentEntries.containsKey(previousFile))
                removedFiles.add(previousFile);
            if (strictMode)
                break;
        }
    }

    // First step of decoding a masked string constant.
    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 11);
        
        return chars;
    }
    
    // Removes the rotating XOR mask from a string constant.
    private static String decryptString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            int mask;
            switch (i % 5) {
                case 0: mask = 54; break;
                case 1: mask = 24; break;
                case 2: mask = 104; break;
                case 3: mask = 2; break;
                default: mask = 11;
            }
            
            chars[i] = (char) (chars[i] ^ mask);
        }
        
        return new String(chars).intern();
    }

}
