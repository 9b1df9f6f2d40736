package com.elrorio.inet.vfs;

import com.elrorio.util.Entry;

public interface EntryIterable extends Iterable<Entry>, AutoCloseable {
    @Override
    void close();
}
