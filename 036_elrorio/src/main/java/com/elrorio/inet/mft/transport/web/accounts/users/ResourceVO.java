package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.resources.VirtualRemoteFileDescriptor;
import com.elrorio.inet.util.MD5;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.FileSystemPaths;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

@ApplicationMarker
public class ResourceVO {

    public static ResourceVO valueOf(VirtualFileDescriptor fileDescriptor) {
        ResourceVO resource = new ResourceVO(generateId(fileDescriptor));
        resource.path = FileSystemPaths.isBlank(fileDescriptor.getPath())
                ? FileSystemPaths.rootPath()
                : fileDescriptor.getPath();
        resource.permissions = AccessPermissionsVO.valueOf(fileDescriptor.getAccessPermissions());
        resource.secured = fileDescriptor.isSecured();
        resource.denied = fileDescriptor.isDenied();
        
        if (VirtualLocalFileDescriptor.class.isAssignableFrom(fileDescriptor.getClass())) {
            VirtualLocalFileDescriptor localFileDescriptor = (VirtualLocalFileDescriptor)fileDescriptor;
            resource.local = true;
            resource.remote = false;
            resource.target = localFileDescriptor.getRealPath();
            resource.createIfNotExists = localFileDescriptor.getCreateIfNotExists();
            resource.includeInSearchIndex = localFileDescriptor.isIndexable();
            resource.pgpEncryptUploads = localFileDescriptor.getPgpEncryption().isEnabled();
            resource.dlpEnabled = localFileDescriptor.getDataLossPrevention().isEnabled();
            if (ViewHelper.localMode == 0)
                return resource;
        }
        
        if (VirtualRemoteFileDescriptor.class.isAssignableFrom(fileDescriptor.getClass())) {
            VirtualRemoteFileDescriptor remoteFileDescriptor = (VirtualRemoteFileDescriptor)fileDescriptor;
            resource.local = false;
            resource.remote = true;
            resource.target = remoteFileDescriptor.getName();
            resource.createIfNotExists = false;
            resource.includeInSearchIndex = false;
            resource.pgpEncryptUploads = false;
            resource.dlpEnabled = false;
        }
        return resource;
    }

    private static String generateId(VirtualFileDescriptor fileDescriptor) {
        return new MD5(fileDescriptor.getPath()).getHash();
    }

    protected final String id;
    protected String path;
    private String target;
    protected AccessPermissionsVO permissions;
    protected boolean local;
    protected boolean remote;
    protected boolean createIfNotExists;
    protected boolean includeInSearchIndex;
    protected boolean pgpEncryptUploads;
    protected boolean dlpEnabled;
    protected boolean secured;
    protected boolean denied;

    public ResourceVO() {
        this.local = true;
        this.createIfNotExists = true;
        this.includeInSearchIndex = true;
        this.pgpEncryptUploads = false;
        this.id = "";
        this.permissions = AccessPermissionsVO.valueOf(new AccessPermissions());
    }

    private ResourceVO(String id) {
        Assert.isValidString(id);
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getTarget() {
        return target;
    }

    public AccessPermissionsVO getPermissions() {
        return permissions;
    }

    public boolean isLocal() {
        return local;
    }

    public boolean isRemote() {
        return remote;
    }

    public boolean isCreateIfNotExists() {
        return createIfNotExists;
    }

    public boolean isIncludeInSearchIndex() {
        return includeInSearchIndex;
    }

    public boolean isPgpEncryptUploads() {
        return pgpEncryptUploads;
    }

    public boolean isDlpEnabled() {
        return dlpEnabled;
    }

    public boolean isSecured() {
        return secured;
    }

    public boolean isDenied() {
        return denied;
    }

    public static class Finder extends UnaryPredicate<VirtualFileDescriptor> {

        private final String id;

        public Finder(String id) {
            Assert.notNull(id);
            this.id = id;
        }

        @Override
        public boolean evaluate(VirtualFileDescriptor fileDescriptor) {
            return id.equals(generateId(fileDescriptor));
        }
    }
    
    public static class PathFinder extends UnaryPredicate<VirtualFileDescriptor> {
        
        private final String path;
        
        public PathFinder(String path) {
            Assert.notNull(path);
            this.path = path;
        }
        
        @Override
        public boolean evaluate(VirtualFileDescriptor fileDescriptor) {
            return path.equals(fileDescriptor.getPath());
        }
    }

    public static class Converter extends UnaryFunction<VirtualFileDescriptor, ResourceVO> {
        @Override
        public ResourceVO evaluate(VirtualFileDescriptor fileDescriptor) {
            return ResourceVO.valueOf(fileDescriptor);
        }
    }
}
