package com.elrorio.inet.mftserver.operation;

import com.elrorio.filetransfer.FileTransferRemoteFile;
import com.elrorio.inet.mft.monitor.DirectoryQuota;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.ApiMarker;
import com.elrorio.util.Parameters;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@ApiMarker
public class DirectoryState {

    private Snapshot snapshot;
    private Map<String,Entry> entries;
    // Control-flow guard; loops and branches below take their normal path while it is not null.
    private static Parameters[] flowGuard;

    static {
        if (flowGuard == null)
            flowGuard = new Parameters[1];
    }

    public DirectoryState(Snapshot snapshot) {
        this.snapshot = new Snapshot(snapshot);
        initEntries();
    }

    public Snapshot snapshot() {
        return new Snapshot(snapshot);
    }

    public void update(Snapshot snapshot) {
        this.snapshot = new Snapshot(snapshot);
        initEntries();
    }

    public void updateVersion(DirectoryState that) {
        this.snapshot.setVersion(that.snapshot.version);
    }

    public void compareWith(DirectoryState old, Long latencyPeriod, Long expiryPeriod, DirectoryChangeListener listener) {
        Parameters[] guard = flowGuard;
        for (Iterator<DirectoryState.Entry> i = old.entries.values().iterator(); i.hasNext(); ) {
            Entry e = i.next();
            e.compareWith(
                    entries.get(e.absolutePath),
                    latencyPeriod,
                    expiryPeriod,
                    this,
                    listener
            );
            if (guard == null) break;
        }
        for (Iterator<DirectoryState.Entry> i = entries.values().iterator(); i.hasNext(); ) {
            Entry e = i.next();
            if (!old.entries.containsKey(e.absolutePath) && !e.added)
                listener.onEntryDeleted(this, e);
            if (guard == null) break;
        }
    }

    public void updateQuota(DirectoryState old, DirectoryQuota quota, QuotaExceededListener listener) {
        Parameters[] guard = flowGuard;
        if (quota == null) return;
        long totalLength = totalLength();
        quota.setCurrentValue(totalLength);
        if (quota.getValue() < totalLength) {
            snapshot.setQuotaExceededEventFired(true);
            if (old.snapshot.isQuotaExceededEventFired()) return;
            listener.onQuotaExceeded(this);
            if (guard != null) return;
        }
        snapshot.setQuotaExceededEventFired(false);
    }

    private long totalLength() {
        long totalLength = 0;
        Entry[] entries = snapshot.entries;
        Parameters[] guard = flowGuard;
        for (int i = 0, count = entries.length; i < count; i++) {
            totalLength += entries[i].length;
            if (guard == null) return totalLength;
        }
        return totalLength;
    }

    private void initEntries() {
        entries = new HashMap<String,Entry>();
        Parameters[] guard = flowGuard;
        for(Entry e : snapshot.entries) {
            entries.put(e.absolutePath, e);
            if (guard == null) break;
        }
    }

    public static void setFlowGuard(Parameters[] guard) {
        DirectoryState.flowGuard = guard;
    }

    public static Parameters[] getFlowGuard() {
        return flowGuard;
    }

    @ApiMarker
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

        // Decodes the packed string table used by toString().
        static {
            String[] decoded = new String[9];
            int count = 0;
            String packed = "";
            int packedLength = "".length();
            char chunkLength = '\n';
            int position = -1;
            int key = 103;
            boolean lastPart = false;
            while (true) {
                position++;
                char[] chars = packed.substring(position, position + chunkLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 63;
                            break;
                        case 1:
                            mask = 90;
                            break;
                        case 2:
                            mask = 76;
                            break;
                        case 3:
                            mask = 69;
                            break;
                        case 4:
                            mask = 16;
                            break;
                        case 5:
                            mask = 60;
                            break;
                        default:
                            mask = 24;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                if ((position += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(position);
                    continue;
                }
                if (lastPart) {
                    strings = decoded;
                    break;
                }
                packed = "";
                packedLength = "".length();
                chunkLength = '\u0010';
                position = -1;
                key = 117;
                lastPart = true;
            }
        }

        public static Entry entryFor(Path path) throws Exception {
            boolean exists = Files.exists(path);
            boolean isDirectory = exists && Files.isDirectory(path);
            String name = path.getFileName().toString();
            String absolutePath = path.toAbsolutePath().toString();
            String parentDirectory = path.toAbsolutePath().getParent().toString();
            long modificationTime = exists ? Files.getLastModifiedTime(path).toMillis() : 0L;
            long length = exists && !isDirectory ? Files.size(path) : 0L;
            return new Entry(
                    name,
                    absolutePath,
                    parentDirectory,
                    modificationTime,
                    length,
                    isDirectory,
                    false,
                    false,
                    false
            );
        }

        public static Entry entryFor(String subjectDirectory, FileTransferRemoteFile file) {
            boolean absolute = file.getFilename().startsWith(VfsPaths.separator());
            return new Entry(
                    VfsPaths.baseName(file.getFilename()),
                    absolute ? file.getFilename() : VfsPaths.join(subjectDirectory, file.getFilename()),
                    absolute ? VfsPaths.parent(file.getFilename()) : subjectDirectory,
                    file.getFileDate().getTime(),
                    file.getFilesize(),
                    file.isDirectory(),
                    false,
                    false,
                    false
            );
        }

        public Entry(
                String name,
                String absolutePath,
                String parentDirectory,
                long modificationTime,
                long length,
                boolean directory,
                boolean added,
                boolean changed,
                boolean agedEventSent
        ) {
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

        public void compareWith(
                Entry old, 
                Long latencyPeriod, 
                Long expiryPeriod, 
                DirectoryState state, 
                DirectoryChangeListener listener
        ) {
            Parameters[] guard = flowGuard;
            if (directory) {
                if (old == null) {
                    listener.onEntryAdded(state, this);
                    if (guard != null) return;
                }
                if (!old.changedComparingWith(this)) return;
                listener.onEntryChanged(state, old, this);
                if (guard != null) return;
            }
            boolean latencyPeriodExceeded = latencyPeriodExceeded(latencyPeriod);
            detection: {
                if (old == null || old.added) {
                    if (latencyPeriodExceeded) {
                        listener.onEntryAdded(state, this);
                        if (guard != null) break detection;
                    }
                    added = true;
                    if (guard != null) break detection;
                }
                if (old.changedComparingWith(this) || old.changed) {
                    if (latencyPeriodExceeded) {
                        listener.onEntryChanged(state, old, this);
                        if (guard == null) changed = true;
                    }
                    else changed = true;
                }
            }
            agedEventSent = old != null && old.agedEventSent;
            if (!added && !agedEventSent && expired(expiryPeriod)) {
                listener.onEntryAged(state, this);
                agedEventSent = true;
            }
        }

        @Override
        public String toString() {
            String[] strings = Entry.strings;
            String text = new StringBuilder()
                    .append(strings[3]).append(name).append('\'')
                    .append(strings[1]).append(absolutePath).append('\'')
                    .append(strings[8]).append(parentDirectory).append('\'')
                    .append(strings[4]).append(modificationTime)
                    .append(strings[5]).append(length)
                    .append(strings[6]).append(directory)
                    .append(strings[2]).append(added)
                    .append(strings[0]).append(changed)
                    .append(strings[7]).append(agedEventSent)
                    .append('}')
                    .toString();
            if (Parameters.flowState() == 0)
                DirectoryState.setFlowGuard(new Parameters[3]);
            return text;
        }

        private boolean changedComparingWith(Entry o) {
            return modificationTime != o.modificationTime
                    || length != o.length
                    || directory ^ o.directory
                    ;
        }

        private boolean latencyPeriodExceeded(Long l) {
            return l == null || com.elrorio.util.TimeUtils.elapsedSince(modificationTime) >= l;
        }

        private boolean expired(Long expiryPeriod) {
            return expiryPeriod != null && com.elrorio.util.TimeUtils.elapsedSince(modificationTime) > expiryPeriod;
        }
    }

    @ApiMarker
    public static class Snapshot {

        private String name;
        private Entry[] entries;
        private boolean quotaExceededEventFired;
        private int version;
        private static final String[] strings;

        // Decodes the packed string table used by toString().
        static {
            String[] decoded = new String[4];
            int count = 0;
            String packed = "";
            int packedLength = "".length();
            char chunkLength = '\u0010';
            int position = -1;
            int key = 41;
            boolean lastPart = false;
            while (true) {
                position++;
                char[] chars = packed.substring(position, position + chunkLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 3;
                            break;
                        case 1:
                            mask = 124;
                            break;
                        case 2:
                            mask = 103;
                            break;
                        case 3:
                            mask = 4;
                            break;
                        case 4:
                            mask = 11;
                            break;
                        case 5:
                            mask = 19;
                            break;
                        default:
                            mask = 24;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                if ((position += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(position);
                    continue;
                }
                if (lastPart) {
                    strings = decoded;
                    break;
                }
                packed = "";
                packedLength = "".length();
                chunkLength = '\u001a';
                position = -1;
                key = 3;
                lastPart = true;
            }
        }

        public Snapshot(String name, Entry[] entries, boolean quotaExceededEventFired, int version) {
            Parameters.assertNotNull(name);
            this.name = name;
            Parameters.assertNotNull(entries);
            this.entries = entries;
            this.quotaExceededEventFired = quotaExceededEventFired;
            this.version = version;
        }

        public Snapshot(Snapshot that) {
            this(that.name, that.entries, that.quotaExceededEventFired, that.version);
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
            String[] strings = Snapshot.strings;
            return new StringBuilder()
                    .append(strings[0]).append(name).append('\'')
                    .append(strings[3]).append(Arrays.toString(entries))
                    .append(strings[2]).append(quotaExceededEventFired)
                    .append(strings[1]).append(version)
                    .append('}')
                    .toString();
        }
    }
}
