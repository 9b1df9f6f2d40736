package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.ResourceType;

public abstract class AbstractVirtualFile<V extends ResourceType> implements VirtualFile<V> {

  protected final String path;
  protected final AccessPermissions permissions;
  protected final boolean secured;
  protected final boolean denied;
  protected boolean indexable;

  protected AbstractVirtualFile(VirtualFileDescriptor descriptor) {
    this.path = VfsPathUtil.resolve(VfsPathUtil.root(), descriptor.getPath());
    Assert.notNull(descriptor.getAccessPermissions());
    this.permissions = descriptor.getAccessPermissions();
    this.secured = descriptor.isSecured();
    this.denied = descriptor.isDenied();
    this.indexable = descriptor.isIndexable();
  }

  public String getName() {
    return VfsPathUtil.getName(path);
  }

  public String getPath() {
    return path;
  }

  public AccessPermissions getAccessPermissions() {
    return new AccessPermissions(permissions);
  }

  public boolean isSecured() {
    return secured;
  }

  public boolean isDenied() {
    return denied;
  }

  public boolean isIndexable() {
    return indexable;
  }

  public boolean isAncestorOf(VirtualFile candidate) {
    return path.equals(candidate.getPath()) || candidate.getPath().startsWith(path + VfsPathUtil.getSeparator());
  }

  public boolean isAncestorPath(String candidate) {
    String candidateFile = VfsPathUtil.resolve(VfsPathUtil.root(), candidate);
    return path.equals(candidateFile) || candidateFile.startsWith(path + VfsPathUtil.getSeparator());
  }

  public boolean isSamePath(VirtualFile candidate) {
    return this.path.equals(candidate.getPath());
  }

  @Override
  public String toString() {
    return path;
  }

}
