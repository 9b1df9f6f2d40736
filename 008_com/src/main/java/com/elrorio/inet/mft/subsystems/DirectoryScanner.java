package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.monitor.DirectoryQuota;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.AbstractEvent;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Directory scanner functionality.
 * 
 */
public class DirectoryScanner {

    private final File rootDirectory;
    private final DirectoryQuota quota;
    private final boolean recursive;
    private final ExpiryWindow limiter;
    private Map<String, ConfigFlags> previousSnapshot;
    private Map<String, ConfigFlags> currentSnapshot;
    private long totalSize;

    private List<String> addedFiles;
    private List<String> removedFiles;
    private List<String> modifiedFiles;

    private static final String[] encodedStrings; static { encodedStrings = new String[] { decodeString(toCharArrayXor("")), decodeString(toCharArrayXor("")),
                                                                                           decodeString(toCharArrayXor("")), decodeString(toCharArrayXor("")),
                                                                                           decodeString(toCharArrayXor("")), decodeString(toCharArrayXor("")),
                                                                                           decodeString(toCharArrayXor("")), decodeString(toCharArrayXor("")),
                                                                                           decodeString(toCharArrayXor("")), decodeString(toCharArrayXor("")) }; }

    public DirectoryScanner(File rootDirectory, DirectoryQuota quota, boolean recursive, Long maxAge) {
        Assert.notNull(rootDirectory);
        this.rootDirectory = rootDirectory;
        this.quota = quota != null ? quota : new UnlimitedDirectoryQuota();
        this.recursive = recursive;
        this.limiter = new ExpiryWindow(maxAge);

        this.previousSnapshot = CollectionTools.newMap();
        this.currentSnapshot = CollectionTools.newMap();

        refresh();
    }

    public synchronized DirectoryScanner refresh() {
        previousSnapshot = currentSnapshot;
        currentSnapshot = CollectionTools.newMap();
        totalSize = 0;
        addedFiles = CollectionTools.newLinkedList();
        removedFiles = CollectionTools.newLinkedList();
        modifiedFiles = CollectionTools.newLinkedList();

        scanDirectory(rootDirectory);
        findRemovedEntries();
        quota.setCurrentValue(totalSize);

        return this;
    }

    public synchronized List<String> getAddedFiles() {
        return addedFiles;
    }

    public synchronized List<String> getRemovedFiles() {
        return removedFiles;
    }

    public synchronized List<String> getModifiedFiles() {
        return modifiedFiles;
    }

    public boolean isQuotaExceeded() {
        return quota.isExceeded();
    }

    public boolean isInRootDirectory(String filename) {
        String directory = new File(filename).getParent();
        String rootName = rootDirectory.getAbsolutePath();
        return recursive && directory.length() > rootName.length() ? directory.startsWith(rootName + File.separatorChar) : directory.equals(rootName);
    }

    @Override
    public String toString() { int flag = ConfigFlags.flag;
        String result = encodedStrings[5] + rootDirectory + encodedStrings[4] + quota + encodedStrings[9] + recursive + encodedStrings[6] + limiter + encodedStrings[0] + previousSnapshot + encodedStrings[2] + currentSnapshot + encodedStrings[1] +
               totalSize + encodedStrings[3] + addedFiles + encodedStrings[8] + removedFiles + encodedStrings[7] + modifiedFiles + '}';
        if (AbstractEvent.flag) ConfigFlags.flag = ++flag;
        return result;
    }

    private void scanDirectory(File directory) { int flag = ConfigFlags.flag;
        File[] entries = directory.listFiles();
        if (entries == null)
            return;
        for (File entry : entries) {
            accumulateSize(entry);
            processEntry(new ConfigFlags(entry));

            if (entry.isDirectory() && recursive)
                scanDirectory(entry);
            if (flag != 0) break;
        }
    }

    private void accumulateSize(File entry) {
        totalSize += entry.isFile() ? entry.length() : 0;
    }

    private void processEntry(ConfigFlags attributes) {
        ConfigFlags oldAttributes = previousSnapshot.get(attributes.getPath());
        if (attributes.isDirectory() || isFiltered(attributes)) {
            recordSnapshot(attributes);
            recordAdded(oldAttributes, attributes);
            recordModified(oldAttributes, attributes);
            if (ConfigFlags.flag == 0) return;
        }
        if (oldAttributes != null)
            recordSnapshot(oldAttributes);
    }

    private boolean isFiltered(ConfigFlags attributes) {
        return limiter.isExpired(attributes.getLastModified());
    }

    private void recordSnapshot(ConfigFlags attributes) {
        currentSnapshot.put(attributes.getPath(), attributes);
    }

    private void recordAdded(ConfigFlags oldAttributes, ConfigFlags attributes) {
        if (oldAttributes == null)
            addedFiles.add(attributes.getPath());
    }

    private void recordModified(ConfigFlags oldAttributes, ConfigFlags attributes) {
        if (oldAttributes != null && isChanged(oldAttributes, attributes))
            modifiedFiles.add(attributes.getPath());
    }

    private boolean isChanged(ConfigFlags oldAttributes, ConfigFlags attributes) {
        return oldAttributes.getLastModified() != attributes.getLastModified() || oldAttributes.getSize() != attributes.getSize() || oldAttributes.isDirectory() ^ attributes.isDirectory();
    }

    private void findRemovedEntries() { int flag = ConfigFlags.flag;
        for (String path : previousSnapshot.keySet()) {
            if (!currentSnapshot.containsKey(path))
                removedFiles.add(path);
            if (flag != 0) break;
        }
    }
    private static char[] toCharArrayXor(String str) { char[] chars = str.toCharArray(); if (chars.length < 2) chars[0] ^= 103; return chars; } private static String decodeString(char[] chars) { for(int i = 0, length = chars.length; length > i; i++) { chars[i] ^= i % 5 == 0 ? 33 : i % 5 == 1 ? 10 : i % 5 == 2 ? 97 : i % 5 == 3 ? 116 : 103; } return new String(chars).intern(); } 
}
