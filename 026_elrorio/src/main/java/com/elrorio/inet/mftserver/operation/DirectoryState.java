package com.elrorio.inet.mftserver.operation;

import com.elrorio.filetransfer.FileTransferRemoteFile;
import com.elrorio.inet.mft.monitor.DirectoryQuota;
import com.elrorio.inet.vfs.VirtualFiles;
import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.Parameters;
import com.elrorio.util.Timing;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@ComponentAnnotation
public class DirectoryState {

    private Snapshot snapshot;
    private Map<String, Entry> entries;

    public DirectoryState(Snapshot directorySnapshot) {
        snapshot = new Snapshot(directorySnapshot);
        initEntries();
    }

    public Snapshot snapshot() {
        return new Snapshot(snapshot);
    }

    public void update(Snapshot directorySnapshot) {
        snapshot = new Snapshot(directorySnapshot);
        initEntries();
    }

    public void updateVersion(DirectoryState directoryState) {
        snapshot.setVersion(directoryState.snapshot.version);
    }

    public void compareWith(DirectoryState oldState, Long creationStabilizationPeriod, Long endOfLifePeriod,
                            DirectoryChangeListener directoryChangeListener) {
        Iterator<Entry> newEntries = oldState.entries.values().iterator();
        while (newEntries.hasNext()) {
            Entry entry = newEntries.next();
            Entry correspondingCurrentEntry = this.entries.get(entry.absolutePath);
            entry.compareWith(correspondingCurrentEntry, creationStabilizationPeriod, endOfLifePeriod, this,
                directoryChangeListener
            );
        }
        newEntries = this.entries.values().iterator();
        while (newEntries.hasNext()) {
            Entry entry = newEntries.next();
            if (!oldState.entries.containsKey(entry.absolutePath) && !entry.added) {
                directoryChangeListener.removed(this, entry);
            }
        }
    }

    public void updateQuota(DirectoryState oldState, DirectoryQuota quota,
                            QuotaExceededListener quotaExceededListener) {
        if (quota == null) {
            return;
        }
        long monitoredDirectoryTotalLength = totalLength();
        quota.setCurrentValue(monitoredDirectoryTotalLength);
        if (quota.getValue() < monitoredDirectoryTotalLength) {
            snapshot.setQuotaExceededEventFired(true);
            if (oldState.snapshot.isQuotaExceededEventFired()) {
                return;
            }
            quotaExceededListener.quotaExceeded(this);
        } else {
            snapshot.setQuotaExceededEventFired(false);
        }
    }

    private long totalLength() {
        long totalLength = 0;
        for (Entry entry : snapshot.entries) {
            totalLength += entry.length;
        }
        return totalLength;
    }

    private void initEntries() {
        entries = new HashMap<String, Entry>();
        for (Entry entry : snapshot.entries) {
            entries.put(entry.absolutePath, entry);
        }
    }

    @ComponentAnnotation
    public static class Snapshot {

        private String name;
        private Entry[] entries;
        private boolean quotaExceededEventFired;
        private int version;
        private static final String[] strings;

        public Snapshot(String name, Entry[] entries, boolean quotaExceededEventFired, int version) {
            Parameters.assertNotNull(name);
            this.name = name;
            Parameters.assertNotNull(entries);
            this.entries = entries;
            this.quotaExceededEventFired = quotaExceededEventFired;
            this.version = version;
        }

        public Snapshot(Snapshot directorySnapshot) {
            this(directorySnapshot.name, directorySnapshot.entries, directorySnapshot.quotaExceededEventFired,
                directorySnapshot.version
            );
        }

        public Snapshot() {
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            Parameters.assertNotNull(name);
            this.name = name;
        }

        public Entry[] getEntries() {
            return entries;
        }

        public void setEntries(Entry[] entries) {
            Parameters.assertNotNull(entries);
            this.entries = entries;
        }

        public boolean isQuotaExceededEventFired() {
            return quotaExceededEventFired;
        }

        public void setQuotaExceededEventFired(boolean quotaExceededEventFired) {
            this.quotaExceededEventFired = quotaExceededEventFired;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        @Override
        public String toString() {
            return strings[1] + name + '\'' + strings[0] + Arrays.toString(entries) + strings[3]
                + quotaExceededEventFired + strings[2] + version + '}';
        }

        // Decodes the string table used by toString()
        static {
            String[] decoded = new String[4];
            int count = 0;
            String source = "";
            int sourceLength = "".length();
            char chunkLength = '\n';
            int position = -1;
            outer:
            while (true) {
                int key = 120;
                position++;
                String chunk = source.substring(position, position + chunkLength);
                int phase = -1;
                while (true) {
                    char[] chars = chunk.toCharArray();
                    int index = 0;
                    do {
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 113;
                                break;
                            case 1:
                                mask = 95;
                                break;
                            case 2:
                                mask = 33;
                                break;
                            case 3:
                                mask = 13;
                                break;
                            case 4:
                                mask = 121;
                                break;
                            case 5:
                                mask = 44;
                                break;
                            default:
                                mask = 75;
                                break;
                        }
                        chars[index] = (char) (chars[index] ^ (key ^ mask));
                        index++;
                    } while (index < chars.length);
                    String value = new String(chars).intern();
                    switch (phase) {
                        case 0:
                            decoded[count++] = value;
                            if ((position += chunkLength) < sourceLength) {
                                chunkLength = source.charAt(position);
                                break;
                            }
                            break outer;
                        default:
                            decoded[count++] = value;
                            if ((position += chunkLength) < sourceLength) {
                                chunkLength = source.charAt(position);
                                continue outer;
                            }
                            source = "";
                            sourceLength = "".length();
                            chunkLength = '\n';
                            position = -1;
                            break;
                    }
                    key = 75;
                    position++;
                    chunk = source.substring(position, position + chunkLength);
                    phase = 0;
                }
            }
            strings = decoded;
        }
    }

    @ComponentAnnotation
    public static class Entry {

        public String name;
        public String absolutePath;
        public String parentDirectory;
        public long modificationTime;
        public long length;
        public boolean directory;
        public boolean added;
        public boolean changed;
        public boolean agedEventSent;
        private static final String[] strings;

        public Entry(String name, String absolutePath, String parentDirectory, long modificationTime, long length,
                     boolean directory, boolean added, boolean changed, boolean agedEventSent) {
            Parameters.assertNotNull(name);
            this.name = name;
            Parameters.assertNotNull(absolutePath);
            this.absolutePath = absolutePath;
            Parameters.assertNotNull(parentDirectory);
            this.parentDirectory = parentDirectory;
            this.modificationTime = modificationTime;
            this.length = length;
            this.directory = directory;
            this.added = added;
            this.changed = changed;
            this.agedEventSent = agedEventSent;
        }

        public Entry() {
        }

        public void compareWith(Entry oldEntry, Long creationStabilizationPeriod, Long endOfLifePeriod,
                                DirectoryState directoryState, DirectoryChangeListener directoryChangeListener) {
            if (directory) {
                if (oldEntry == null) {
                    directoryChangeListener.added(directoryState, this);
                    return;
                }
                if (oldEntry.changedComparingWith(this)) {
                    directoryChangeListener.changed(directoryState, oldEntry, this);
                }
                return;
            }
            boolean stabilized = latencyPeriodExceeded(creationStabilizationPeriod);
            if ((oldEntry == null) || oldEntry.added) {
                if (stabilized) {
                    directoryChangeListener.added(directoryState, this);
                } else {
                    added = true;
                }
            } else if (oldEntry.changedComparingWith(this) || oldEntry.changed) {
                if (stabilized) {
                    directoryChangeListener.changed(directoryState, oldEntry, this);
                } else {
                    changed = true;
                }
            }
            agedEventSent = (oldEntry != null && oldEntry.agedEventSent);
            if (!added && !agedEventSent && expired(endOfLifePeriod)) {
                directoryChangeListener.aged(directoryState, this);
                agedEventSent = true;
            }
        }

        private boolean changedComparingWith(Entry oldEntry) {
            return (modificationTime != oldEntry.modificationTime)
                || (length != oldEntry.length)
                || (directory ^ oldEntry.directory);
        }

        private boolean latencyPeriodExceeded(Long stabilizationPeriod) {
            return stabilizationPeriod == null || Timing.elapsedSince(modificationTime) >= stabilizationPeriod;
        }

        private boolean expired(Long endOfLifeTimeout) {
            return (endOfLifeTimeout != null) && (Timing.elapsedSince(modificationTime) > endOfLifeTimeout);
        }

        @Override
        public String toString() {
            return strings[4] + name + '\'' + strings[7] + absolutePath + '\'' + strings[5] + parentDirectory
                + '\'' + strings[8] + modificationTime + strings[6] + length + strings[0] + directory
                + strings[1] + added + strings[3] + changed + strings[2] + agedEventSent + '}';
        }

        public static Entry entryFor(Path path) throws Exception {
            boolean fileExists = Files.exists(path);
            boolean isDirectory = fileExists && Files.isDirectory(path);
            return new Entry(path.getFileName().toString(), path.toAbsolutePath().toString(),
                path.toAbsolutePath().getParent().toString(), fileExists
                ? Files.getLastModifiedTime(path).toInstant().toEpochMilli() : 0,
                (fileExists && !isDirectory) ? Files.size(path) : 0, isDirectory, false, false, false
            );
        }

        public static Entry entryFor(String parentPath, FileTransferRemoteFile file) {
            boolean file1InVfs = file.getFilename().startsWith(VirtualFiles.getPathPrefix());
            return new Entry(VirtualFiles.getFileName(file.getFilename()), file1InVfs ? file.getFilename() :
                VirtualFiles.resolvePath(parentPath, file.getFilename()), file1InVfs ? VirtualFiles
                .getParentPath(file.getFilename()) : parentPath, file.getFileDate().getTime(), file.getFilesize(),
                file.isDirectory(), false, false, false
            );
        }

        // Decodes the string table used by toString()
        static {
            String[] decoded = new String[9];
            int count = 0;
            String source = "";
            int sourceLength = "".length();
            char chunkLength = '\f';
            int position = -1;
            outer:
            while (true) {
                int key = 101;
                position++;
                String chunk = source.substring(position, position + chunkLength);
                int phase = -1;
                while (true) {
                    char[] chars = chunk.toCharArray();
                    int index = 0;
                    do {
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 78;
                                break;
                            case 1:
                                mask = 63;
                                break;
                            case 2:
                                mask = 69;
                                break;
                            case 3:
                                mask = 96;
                                break;
                            case 4:
                                mask = 55;
                                break;
                            case 5:
                                mask = 24;
                                break;
                            default:
                                mask = 117;
                                break;
                        }
                        chars[index] = (char) (chars[index] ^ (key ^ mask));
                        index++;
                    } while (index < chars.length);
                    String value = new String(chars).intern();
                    switch (phase) {
                        case 0:
                            decoded[count++] = value;
                            if ((position += chunkLength) < sourceLength) {
                                chunkLength = source.charAt(position);
                                break;
                            }
                            break outer;
                        default:
                            decoded[count++] = value;
                            if ((position += chunkLength) < sourceLength) {
                                chunkLength = source.charAt(position);
                                continue outer;
                            }
                            source = "";
                            sourceLength = "".length();
                            chunkLength = '\u0010';
                            position = -1;
                            break;
                    }
                    key = 73;
                    position++;
                    chunk = source.substring(position, position + chunkLength);
                    phase = 0;
                }
            }
            strings = decoded;
        }
    }
}
