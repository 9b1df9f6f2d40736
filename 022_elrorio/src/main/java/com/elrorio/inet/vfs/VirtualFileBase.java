package com.elrorio.inet.vfs;

import com.elrorio.util.OpenOption;
import com.elrorio.util.Parameters;
import com.elrorio.util.Visitor;

import java.io.IOException;

public abstract class VirtualFileBase<V extends Visitor> implements VirtualFile<V> {

    protected final String path;
    protected final AccessPermissions accessPermissions;
    protected final boolean secured;
    protected final boolean denied;
    protected boolean indexable;

    protected VirtualFileBase(VirtualFileDescriptor descriptor) {
        this.path = VfsPaths.resolve(VfsPaths.emptyPath(), descriptor.getPath());
        Parameters.assertNotNull(descriptor.getAccessPermissions());
        this.accessPermissions = descriptor.getAccessPermissions();
        this.secured = descriptor.isSecured();
        this.denied = descriptor.isDenied();
        this.indexable = descriptor.isIndexable();
    }

    @Override
    public String getDisplayPath() {
        return VfsPaths.baseName(path);
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public AccessPermissions getAccessPermissions() {
        return new AccessPermissions(accessPermissions);
    }

    @Override
    public boolean isSecured() {
        return secured;
    }

    @Override
    public boolean isDenied() {
        return denied;
    }

    @Override
    public boolean isIndexable() {
        return indexable;
    }

    @Override
    public boolean containsDescriptor(VirtualFile descriptor) {
        return path.equals(descriptor.getPath()) ||
                descriptor.getPath().startsWith(path + VfsPaths.separator());
    }

    @Override
    public boolean containsPath(String path) {
        String normalizedPath = VfsPaths.resolve(VfsPaths.emptyPath(), path);
        return this.path.equals(normalizedPath) ||
                normalizedPath.startsWith(this.path + VfsPaths.separator());
    }

    @Override
    public Listing openFile() throws IOException {
        return open(OpenOption.DEFAULT);
    }

    public boolean isSamePath(VirtualFile descriptor) {
        return path.equals(descriptor.getPath());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VirtualFileBase that = (VirtualFileBase) o;
        return path.equals(that.path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return path;
    }
}
