package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Debug;
import com.elrorio.util.TimeUtil;

import java.util.Iterator;

public class SyncPlanner {

    private final RecordFilter filter;
    private final Long limit;
    private EntryList previousIndex;
    private EntryList currentIndex;
    private RecordChangeHandler handler;
    private long totalBytes;
    private FileEntry current;
    private FileEntry previous;

    public SyncPlanner(RecordFilter filter, Long limit) {
        Debug.checkNotNull(filter);
        this.filter = filter;
        this.limit = limit;
    }

    public EntryList plan(EntryList entries, Iterator<FileEntry> iterator, RecordChangeHandler handler) {
        Debug.checkNotNull(entries);
        previousIndex = entries;
        currentIndex = new EntryList();
        Debug.checkNotNull(handler);
        this.handler = handler;
        while (iterator.hasNext()) {
            current = iterator.next();
            processCurrent();
        }
        handleRemoved();
        return currentIndex;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    private void processCurrent() {
        accumulateSize();
        lookupPrevious();
        if (current.isDirectory() || matchesFilter()) {
            addToResult(current);
            handleNew();
            handleChanged();
            handleOverLimit();
        } else if (previous != null) {
            recordPrevious();
        }
    }

    private void accumulateSize() {
        totalBytes += current.getSize();
    }

    private void lookupPrevious() {
        previous = previousIndex.get(current.getPath());
    }

    private boolean matchesFilter() {
        return filter.accept(current.getLastModified());
    }

    private void addToResult(FileEntry entry) {
        currentIndex.add(entry);
    }

    private void handleNew() {
        if (previous == null)
            handler.onAdded(current);
    }

    private void handleChanged() {
        if (previous != null && isChanged())
            handler.onChanged(previous, current);
    }

    private void handleOverLimit() {
        if (limit != null && TimeUtil.elapsedSince(current.getLastModified()) > limit)
            handler.onOverLimit(current);
    }

    private void recordPrevious() {
        addToResult(previous);
    }

    private boolean isChanged() {
        return previous.getLastModified() != current.getLastModified() ||
                previous.getSize() != current.getSize() ||
                previous.isDirectory() ^ current.isDirectory();
    }

    private void handleRemoved() {
        for (String name : previousIndex.getNames()) {
            if (!currentIndex.contains(name))
                handler.onRemoved(previousIndex.get(name));
        }
    }
}
