package com.elrorio.inet.mft.monitor;

import com.elrorio.util.Assert;
import com.elrorio.util.collections.Difference;
import com.elrorio.util.collections.ObjectEqualityCriterion;

import java.io.File;
import java.io.FileFilter;
import java.util.LinkedList;
import java.util.List;

final class DirectoryScanner {

    private final File directory;
    private final DirectoryQuota quota;
    private final boolean recursive;
    private final Long latencyPeriod;
    private List previousFiles;
    private List currentFiles;

    public DirectoryScanner(File directory, DirectoryQuota quota, boolean recursive, Long latencyPeriod) {
        Assert.notNull(directory);
        this.directory = directory;
        this.quota = quota != null ? quota : new NullDirectoryQuota(null);
        this.recursive = recursive;
        this.latencyPeriod = latencyPeriod;
        this.previousFiles = new LinkedList();
        this.currentFiles = new LinkedList();
        refresh();
    }

    public synchronized void addBytes(long bytes) {
        quota.updateCurrentValue(bytes);
    }

    public synchronized boolean isQuotaExceeded() {
        return quota.isExceeded();
    }

    public synchronized DirectoryScanner refresh() {
        quota.setCurrentValue(0L);
        previousFiles = currentFiles;
        currentFiles = new LinkedList();
        scan(directory);
        return this;
    }

    public synchronized String[] getAddedFiles() {
        Difference add = new Difference(new FileNameCriterion(this, null));
        return toPaths(add.find(currentFiles, previousFiles));
    }

    public synchronized String[] getRemovedFiles() {
        Difference remove = new Difference(new FileNameCriterion(this, null));
        return toPaths(remove.find(previousFiles, currentFiles));
    }

    public synchronized String[] getChangedFiles() {
        Difference remove = new Difference(new ObjectEqualityCriterion());
        return toPaths(remove.find(previousFiles, currentFiles));
    }

    public boolean isInDirectory(String path) {
        String parentPath = new File(path).getParent();
        String rootPath = directory.getAbsolutePath();
        if (recursive && parentPath.length() > rootPath.length()) {
            return parentPath.startsWith(rootPath + File.separatorChar);
        } else {
            return parentPath.equals(rootPath);
        }
    }

    private void scan(File path) {
        File[] files = path.listFiles();
        if (files == null) {
            return;
        }

        FileFilter ageFilter = new FileAgeFilter(latencyPeriod, null);

        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            quota.updateCurrentValue(file.isFile() ? file.length() : 0L);

            // only add file to current list if it matches the age filter or directory
            if (ageFilter.accept(file) || file.isDirectory()) {
                currentFiles.add(new FileEntry(file));
            }

            if (path.isDirectory() && recursive) {
                scan(file);
            }
        }
    }

    private String[] toPaths(List entries) {
        String[] names = new String[entries.size()];
        for (int i = 0, max = entries.size(); i < max; i++) {
            names[i] = ((FileEntry)entries.get(i)).getPath();
        }
        return names;
    }
}
