package com.elrorio.inet.synchronizer.adapter;

import com.box.sdk.BoxFolder;
import com.box.sdk.BoxItem;
import com.elrorio.inet.PathUtils;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.synchronizer.domain.File.Attributes;
import com.elrorio.inet.synchronizer.domain.File.Type;

import java.util.Iterator;

import static com.elrorio.inet.synchronizer.domain.File.Attributes.attributesFor;
import static com.elrorio.inet.synchronizer.domain.File.Type.DIRECTORY;
import static com.elrorio.inet.synchronizer.domain.File.Type.REGULAR;
import static com.elrorio.util.Checks.requireNonNull;

public class BoxItemIterator
        implements Iterator<File> {
    
    final BoxSyncFile outer;
    private final Iterator<? extends BoxItem.Info> infos;

    BoxItemIterator(BoxSyncFile outer, Iterator<? extends BoxItem.Info> infos) {
        this.outer = outer;
        requireNonNull(infos);
        this.infos = infos;
    }

    @Override
    public boolean hasNext() {
        return infos.hasNext();
    }

    @Override
    public File next() {
        final BoxItem.Info info = infos.next();
        final String relPath = PathUtils.join(outer.relPath, info.getName());
        if (info instanceof BoxFolder.Info) {
            final Type type = DIRECTORY;
            final Attributes attributes = attributesFor(type,
                    info.getModifiedAt() != null ? info.getModifiedAt().getTime() : 0,
                    0);
            return new BoxSyncFile(outer.connection, outer.rootPath, relPath, info.getID(), attributes);
        }
        final Type type = REGULAR;
        final Attributes attributes = attributesFor(type,
                info.getModifiedAt() != null ? info.getModifiedAt().getTime() : 0,
                info.getSize());
        return new BoxSyncFile(outer.connection, outer.rootPath, relPath, info.getID(), attributes);
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
