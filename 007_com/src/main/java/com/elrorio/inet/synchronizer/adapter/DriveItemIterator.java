package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.DriveItem;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Parameters;

import java.util.Iterator;

public class DriveItemIterator implements Iterator<File> {

    final OneDriveFile owner;
    private final Iterator<DriveItem> items;

    DriveItemIterator(OneDriveFile owner, Iterator items) {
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
        DriveItem item = items.next();
        String path = VfsPaths.join(owner.relative, item.name);
        File.Type type;
        long size = item.size, lastModified;
        try {
            if (item.folder != null) {
                type = File.Type.DIRECTORY;
            } else {
                type = File.Type.REGULAR;
            }
            if (item.lastModifiedDateTime != null) {
                lastModified = item.lastModifiedDateTime.getTime();
            } else {
                lastModified = 0L;
            }
        } catch (UnsupportedOperationException e) {
            throw passThrough(e);
        }
        File.Attributes attributes = File.Attributes.attributesFor(type, lastModified, size);
        return new OneDriveFile(owner.client, owner.basePath, path, item.id, attributes);
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    private static UnsupportedOperationException passThrough(UnsupportedOperationException e) {
        return e;
    }
}
