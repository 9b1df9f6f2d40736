package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Clock;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FileSnapshot {

    private final Map<String, FileEntry> entries;
    private static String context;

    static {
        if (getContext() != null) {
            setContext("");
        }
    }

    public FileSnapshot(Collection<FileEntry> entries) {
        this.entries = new HashMap<String, FileEntry>();
        addEntries(entries);
    }

    public int size() {
        return entries.size();
    }

    public Collection<FileEntry> getEntries() {
        return entries.values();
    }

    public long applyChanges(FileSnapshot filesOnDisk, Long minAge, Long maxAge, FileChangeListener listener) {
        long totalSize = 0;

        String context = getContext();
        boolean contextRequested = false;
        boolean isDirectory = false;

        for (Iterator iterator = filesOnDisk.entries.values().iterator(); iterator.hasNext(); ) {
            FileEntry entry = (FileEntry) iterator.next();
            totalSize += entry.size;
            FileEntry oldEntry = entries.get(entry.path);
            isDirectory = entry.directory;
            if (context != null) {
                contextRequested = true;
                break;
            }

            if (isDirectory) {
                if (oldEntry == null) {
                    listener.fileAdded(this, entry);
                    if (context == null) {
                        continue;
                    }
                }
                if (oldEntry.isDifferentFrom(entry)) {
                    listener.fileUpdated(this, oldEntry, entry);
                    if (context == null) {
                        continue;
                    }
                } else {
                    continue;
                }
            }
            boolean isOldEnough = isAtLeastAge(entry.lastModified, minAge);
            if (oldEntry == null || oldEntry.isNew) {
                if (isOldEnough) {
                    listener.fileAdded(this, entry);
                } else {
                    entry.isNew = true;
                }
            } else if (oldEntry.isDifferentFrom(entry) || oldEntry.isUpdated) {
                if (isOldEnough) {
                    listener.fileUpdated(this, oldEntry, entry);
                    if (context != null) {
                        entry.isUpdated = true;
                    }
                } else {
                    entry.isUpdated = true;
                }
            }

            entry.isSkipped = null != oldEntry && oldEntry.isSkipped;
            if (!entry.isNew && !entry.isSkipped && isOlderThan(entry.lastModified, maxAge)) {
                listener.fileSkipped(this, entry);
                entry.isSkipped = true;
            }

            contextRequested = false;
        }

        if (!contextRequested) {
            for (Iterator iterator = entries.values().iterator(); iterator.hasNext(); ) {
                FileEntry entryToRemove = (FileEntry) iterator.next();

                if (!filesOnDisk.entries.containsKey(entryToRemove.path)
                        && !entryToRemove.isNew) {
                    listener.fileRemoved(this, entryToRemove);
                }
                if (context == null) {
                    continue;
                }
            }
        }

        return totalSize;
    }

    private void addEntries(Collection<FileEntry> entries) {
        String context = getContext();
        for (Iterator iterator = entries.iterator(); iterator.hasNext(); ) {
            FileEntry entry = (FileEntry) iterator.next();
            this.entries.put(entry.path, entry);
            if (context != null) {
                break;
            }
        }
    }

    private boolean isAtLeastAge(long lastModified, Long age) {
        return (age == null || Clock.elapsedSince(lastModified) >= age);
    }

    private boolean isOlderThan(long lastModified, Long age) {
        return (age != null && Clock.elapsedSince(lastModified) > age);
    }

    public static void setContext(String context) {
        FileSnapshot.context = context;
    }

    public static String getContext() {
        return context;
    }

}
