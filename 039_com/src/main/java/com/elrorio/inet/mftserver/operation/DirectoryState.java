package com.elrorio.inet.mftserver.operation;

import com.elrorio.filetransfer.FileTransferRemoteFile;
import com.elrorio.inet.mft.monitor.DirectoryQuota;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.BeanMarker;
import com.elrorio.util.Clock;
import com.elrorio.util.Parameters;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@BeanMarker
public class DirectoryState
{

    private Snapshot snapshot;
    private Map<String, Entry> entries;
    private static String[] strings;

    static
    {
        if (getStrings() == null) {
            setStrings(new String[5]);
        }
    }

    public DirectoryState(Snapshot snapshot)
    {
        this.snapshot = new Snapshot(snapshot);
        initEntries();
    }

    public Snapshot snapshot()
    {
        return new Snapshot(snapshot);
    }

    public void update(Snapshot newSnapshot)
    {
        snapshot = new Snapshot(newSnapshot);
        initEntries();
    }

    public void updateVersion(DirectoryState other)
    {
        snapshot.setVersion(other.snapshot.version);
    }

    public void compareWith(DirectoryState other, Long latencyPeriod, Long agedPeriod,
            DirectoryEventListener correlation)
    {
        String[] flags = getStrings();

        Iterator iterator = other.entries.values().iterator();
        while (true) {
            if (iterator.hasNext()) {
                Entry currentEntry = (Entry) iterator.next();
                currentEntry.compareWith(
                        (Entry) this.entries.get(currentEntry.absolutePath),
                        latencyPeriod,
                        agedPeriod,
                        this,
                        correlation);
                if (flags == null) {
                    break;
                }
                continue;
            }
            iterator = this.entries.values().iterator();
            break;
        }

        while (iterator.hasNext()) {
            Entry currentEntry = (Entry) iterator.next();
            if (!other.entries.containsKey(currentEntry.absolutePath) && !currentEntry.added) {
                correlation.onEntryRemoved(this, currentEntry);
            }

            if (flags == null) {
                return;
            }
        }

    }

    public void updateQuota(DirectoryState other, DirectoryQuota quota, QuotaEventListener correlation)
    {
        String[] flags = getStrings();
        if (quota == null) {
            return;
        }

        long totalLength = totalLength();
        quota.setCurrentValue(totalLength);
        if (quota.getValue() < totalLength) {
            snapshot.setQuotaExceededEventFired(true);
            if (other.snapshot.isQuotaExceededEventFired()) {
                return;
            }

            correlation.onQuotaExceeded(this);
            if (flags != null) {
                return;
            }
        }

        snapshot.setQuotaExceededEventFired(false);
    }

    private long totalLength()
    {
        long sum = 0L;
        String[] flags = getStrings();
        Entry[] snapshotEntries = this.snapshot.entries;
        int count = snapshotEntries.length;

        for (int index = 0; index < count; ++index) {
            Entry entry = snapshotEntries[index];
            sum += entry.length;
            if (flags == null) {
                return sum;
            }
        }

        return sum;
    }

    private void initEntries()
    {
        this.entries = new HashMap();
        String[] flags = getStrings();
        Entry[] snapshotEntries = this.snapshot.entries;
        int count = snapshotEntries.length;

        for (int index = 0; index < count; ++index) {
            Entry entry = snapshotEntries[index];
            this.entries.put(entry.absolutePath, entry);
            if (flags == null) {
                break;
            }
        }

    }

    public static void setStrings(String[] strings)
    {
        DirectoryState.strings = strings;
    }

    public static String[] getStrings()
    {
        return strings;
    }

    @BeanMarker
    public static class Snapshot
    {

        private String name;
        private Entry[] entries;
        private boolean quotaExceededEventFired;
        private int version;
        private static final String[] decodedStrings;

        // Decodes the obfuscated string table used by toString().
        static
        {
            String[] decoded = new String[4];
            int count = 0;
            String encoded = "";
            int encodedLength = encoded.length();
            int segmentLength = 26;
            int position = -1;
            int key = 8;
            boolean secondPart = false;
            while (true) {
                position++;
                char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 99;
                            break;
                        case 1:
                            mask = 29;
                            break;
                        case 2:
                            mask = 86;
                            break;
                        case 3:
                            mask = 119;
                            break;
                        case 4:
                            mask = 83;
                            break;
                        case 5:
                            mask = 42;
                            break;
                        default:
                            mask = 111;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                position += segmentLength;
                if (position < encodedLength) {
                    segmentLength = encoded.charAt(position);
                    continue;
                }
                if (secondPart) {
                    break;
                }
                encoded = "";
                encodedLength = encoded.length();
                segmentLength = 10;
                position = -1;
                key = 70;
                secondPart = true;
            }
            decodedStrings = decoded;
        }

        public Snapshot(String name, Entry[] entries, boolean quotaExceededEventFired, int version)
        {
            Parameters.assertNotNull(name);
            this.name = name;
            Parameters.assertNotNull(entries);
            this.entries = entries;
            this.quotaExceededEventFired = quotaExceededEventFired;
            this.version = version;
        }

        public Snapshot(Snapshot snapshot)
        {
            this(snapshot.name, snapshot.entries, snapshot.quotaExceededEventFired, snapshot.version);
        }

        public Snapshot()
        {
        }

        public String getName()
        {
            return this.name;
        }

        public void setName(String name)
        {
            Parameters.assertNotNull(name);
            this.name = name;
        }

        public Entry[] getEntries()
        {
            return this.entries;
        }

        public void setEntries(Entry[] entries)
        {
            Parameters.assertNotNull(entries);
            this.entries = entries;
        }

        public boolean isQuotaExceededEventFired()
        {
            return this.quotaExceededEventFired;
        }

        public void setQuotaExceededEventFired(boolean quotaExceededEventFired)
        {
            this.quotaExceededEventFired = quotaExceededEventFired;
        }

        public int getVersion()
        {
            return this.version;
        }

        public void setVersion(int version)
        {
            this.version = version;
        }

        @Override
        public String toString()
        {
            StringBuilder builder = new StringBuilder();
            String[] texts = Snapshot.decodedStrings;
            return builder.append(texts[3]).append(this.name).append('\'').append(texts[1]).append(
                    Arrays.toString(this.entries)).append(texts[0]).append(
                    this.quotaExceededEventFired).append(texts[2]).append(this.version).append('}').toString();
        }

    }

    @BeanMarker
    public static class Entry
    {

        public String name;
        public String absolutePath;
        public String parentDirectory;
        public long modificationTime;
        public long length;
        public boolean directory;
        public boolean added;
        public boolean changed;
        public boolean agedEventSent;
        private static final String[] decodedStrings;

        // Decodes the obfuscated string table used by toString().
        static
        {
            String[] decoded = new String[9];
            int count = 0;
            String encoded = "";
            int encodedLength = encoded.length();
            int segmentLength = 8;
            int position = -1;
            int key = 3;
            boolean secondPart = false;
            while (true) {
                position++;
                char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 101;
                            break;
                        case 1:
                            mask = 44;
                            break;
                        case 2:
                            mask = 53;
                            break;
                        case 3:
                            mask = 18;
                            break;
                        case 4:
                            mask = 115;
                            break;
                        case 5:
                            mask = 17;
                            break;
                        default:
                            mask = 90;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                position += segmentLength;
                if (position < encodedLength) {
                    segmentLength = encoded.charAt(position);
                    continue;
                }
                if (secondPart) {
                    break;
                }
                encoded = "";
                encodedLength = encoded.length();
                segmentLength = 19;
                position = -1;
                key = 75;
                secondPart = true;
            }
            decodedStrings = decoded;
        }

        public static Entry entryFor(Path path)
                throws Exception
        {
            try {
                String name = path.getFileName().toString();
                String absolutePath = path.toAbsolutePath().toString();
                String parentDirectory = path.toAbsolutePath().getParent().toString();
                long modificationTime = Files.getLastModifiedTime(path).toMillis();
                long length = Files.isDirectory(path) ? 0L : Files.size(path);
                return new Entry(name, absolutePath, parentDirectory, modificationTime, length, Files.isDirectory(path),
                        false, false, false);
            } catch (Exception e) {
                throw passThrough(e);
            }
        }

        public static Entry entryFor(String directory, FileTransferRemoteFile file)
        {
            return new Entry(VfsPaths.baseName(file.getFilename()),
                    file.getFilename().startsWith(VfsPaths.separator()) ? file.getFilename() : VfsPaths.resolve(directory,
                            file.getFilename()), file.getFilename().startsWith(VfsPaths.separator())
                            ? VfsPaths.parent(file.getFilename()) : directory,
                    file.getFileDate().getTime(), file.getFilesize(),
                    file.isDirectory(), false, false, false);
        }

        public Entry(String name, String absolutePath, String parentDirectory, long modificationTime, long length,
                boolean isDirectory, boolean added, boolean changed, boolean agedEventSent)
        {
            Parameters.assertNotNull(name);
            this.name = name;
            Parameters.assertNotNull(absolutePath);
            this.absolutePath = absolutePath;
            Parameters.assertNotNull(parentDirectory);
            this.parentDirectory = parentDirectory;
            this.modificationTime = modificationTime;
            this.length = length;
            this.directory = isDirectory;
            this.added = added;
            this.changed = changed;
            this.agedEventSent = agedEventSent;
        }

        public Entry()
        {
        }

        public void compareWith(Entry other, Long latencyPeriod, Long agedPeriod, DirectoryState state,
                DirectoryEventListener correlation)
        {
            String[] flags = DirectoryState.getStrings();

            if (this.directory) {
                if (other == null) {
                    correlation.onEntryAdded(state, this);
                    if (flags != null) {
                        return;
                    }
                }

                if (!other.changedComparingWith(this)) {
                    return;
                }

                correlation.onEntryChanged(state, other, this);
                if (flags != null) {
                    return;
                }
            }

            boolean latencyPeriodExceeded = this.latencyPeriodExceeded(latencyPeriod);
            comparison:
            {
                if (other == null || other.added) {
                    if (latencyPeriodExceeded) {
                        correlation.onEntryAdded(state, this);
                        if (flags != null) {
                            break comparison;
                        }
                    }

                    this.added = true;
                    if (flags != null) {
                        break comparison;
                    }
                }

                if (other.changedComparingWith(this) || other.changed) {
                    if (latencyPeriodExceeded) {
                        correlation.onEntryChanged(state, other, this);
                        if (flags == null) {
                            this.changed = true;
                        }
                    } else {
                        this.changed = true;
                    }
                }
            }

            this.agedEventSent = other != null && other.agedEventSent;
            if (!this.added && !this.agedEventSent && this.expired(agedPeriod)) {
                correlation.onEntryAged(state, this);
                this.agedEventSent = true;
            }
        }

        @Override
        public String toString()
        {
            DirectoryState.getStrings();
            StringBuilder builder = new StringBuilder();
            String[] texts = Entry.decodedStrings;
            String result = builder.append(texts[6]).append(this.name).append('\'').append(texts[4]).append(
                    this.absolutePath).append('\'').append(texts[7]).append(this.parentDirectory).append('\'').append(
                    texts[2]).append(this.modificationTime).append(texts[1]).append(this.length).append(
                    texts[3]).append(this.directory).append(texts[0]).append(this.added)
                    .append(texts[8]).append(
                            this.changed).append(texts[5]).append(this.agedEventSent).append('}').toString();
            if (Parameters.getFlags() == null) {
                DirectoryState.setStrings(new String[4]);
            }
            return result;
        }

        private boolean changedComparingWith(Entry other)
        {
            return this.modificationTime != other.modificationTime || this.length != other.length || this
                    .directory ^ other.directory;
        }

        private boolean latencyPeriodExceeded(Long period)
        {
            return period == null || Clock.elapsedSince(this.modificationTime) >= period;
        }

        private boolean expired(Long period)
        {
            return period != null && Clock.elapsedSince(this.modificationTime) > period;
        }

        private static Exception passThrough(Exception exception)
        {
            return exception;
        }

    }

}
