package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.RemoteItem;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Parameters;

import java.util.Iterator;

public class HtIterator implements Iterator<File> {

    final HtFileSystem owner;
    private final Iterator<RemoteItem> items;

    HtIterator(HtFileSystem owner, Iterator items) {
        this.owner = owner;
        Parameters.assertNotNull(items);
        this.items = items;
    }

    @Override
    public boolean hasNext() {
        return items.hasNext();
    }

    @Override
    public File next() {
        RemoteItem item = items.next();
        File.Type type;
        String path = VfsPaths.join(owner.relative, item.name);
        try {
            if (item.directory) {
                type = File.Type.DIRECTORY;
            } else {
                type = File.Type.REGULAR;
            }
        } catch (UnsupportedOperationException e) {
            throw passThrough(e);
        }
        File.Attributes attributes = File.Attributes.attributesFor(type, item.lastModified, item.size);
        return new HtFileSystem(owner.client, owner.basePath, owner.root, path, attributes);
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    private static UnsupportedOperationException passThrough(UnsupportedOperationException e) {
        return e;
    }
}
