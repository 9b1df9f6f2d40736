package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.PathInfo;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Parameters;

import java.util.Iterator;

public class PathInfoIterator implements Iterator<File> {

    final PathInfoFileSystem owner;
    private final Iterator<PathInfo> items;

    PathInfoIterator(PathInfoFileSystem owner, Iterator items) {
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
        PathInfo item = items.next();
        File.Type type;
        String path = VfsPaths.join(owner.relative, item.name);
        try {
            if (item.directory()) {
                type = File.Type.DIRECTORY;
            } else {
                type = File.Type.REGULAR;
            }
        } catch (UnsupportedOperationException e) {
            throw passThrough(e);
        }
        File.Attributes attributes = File.Attributes.attributesFor(type, item.lastModificationDate, item.size);
        return new PathInfoFileSystem(owner.client, owner.basePath, owner.root, path, attributes);
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    private static UnsupportedOperationException passThrough(UnsupportedOperationException e) {
        return e;
    }
}
