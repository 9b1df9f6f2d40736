package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;

import java.util.Iterator;
import java.util.Queue;

import static com.elrorio.util.Checks.requireNonNull;

public class QueueFileIterator
        implements Iterator<File> {
    
    private final Queue<File> queue;

    QueueFileIterator(Queue<File> queue) {
        requireNonNull(queue);
        this.queue = queue;
    }

    @Override
    public boolean hasNext() {
        return !queue.isEmpty();
    }

    @Override
    public File next() {
        return queue.poll();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
