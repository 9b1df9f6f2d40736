package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.Visitable;

public abstract class AbstractVirtualFile<V extends Visitable.VisitorBase> implements VirtualFile<V> {

    protected final String path;
    protected final AccessPermissions permissions;
    protected final boolean secured;
    protected final boolean denied;
    protected boolean indexable;


    protected AbstractVirtualFile(VirtualFileDescriptor fileDescriptor) {
        path = PathUtils.resolvePath(PathUtils.emptyPath(), fileDescriptor.getPath());
        Assert.notNull(fileDescriptor.getAccessPermissions());
        permissions = fileDescriptor.getAccessPermissions();
        secured = fileDescriptor.isSecured();
        denied = fileDescriptor.isDenied();
        indexable = fileDescriptor.isIndexable();
    }


    public String getName() {
        return PathUtils.getFileName(path);
    }


    public String getPath() {
        return path;
    }

    public AccessPermissions getPermissions() {
        return new AccessPermissions(permissions);
    }


    public boolean isReadable() {
        return secured;
    }


    public boolean isHidden() {
        return denied;
    }


    public boolean isWritable() {
        return indexable;
    }


    public boolean isParentOf(VirtualFile file) {
        return path.equals(file.getPath()) ||
            file.getPath().startsWith(path + PathUtils.getSeparatorString());
    }


    public boolean matchesName(String name) {
        String candidate = PathUtils.resolvePath(PathUtils.emptyPath(), name);
        return path.equals(candidate) ||
            candidate.startsWith(path + PathUtils.getSeparatorString());
    }


    public boolean isSamePath(VirtualFile file) {
        return path.equals(file.getPath());
    }


    @Override
    public String toString() {
        return path;
    }

}
