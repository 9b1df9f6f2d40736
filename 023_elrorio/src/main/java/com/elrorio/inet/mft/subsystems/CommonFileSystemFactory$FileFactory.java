package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.resources.FindResourceRequest;
import com.elrorio.inet.mft.resources.GetResourcePoolRequest;
import com.elrorio.inet.mft.resources.RemoteFile;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.resources.VirtualRemoteFileDescriptor;
import com.elrorio.inet.mft.resources.VirtualRemoteFileDescriptor$Visitor;
import com.elrorio.inet.vfs.LocalFileDescriptorVisitor;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFile;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.FileTools;
import com.elrorio.util.Visitable$VisitorException;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.resources.ResourcePool;

import java.io.File;

public class CommonFileSystemFactory$FileFactory implements LocalFileDescriptorVisitor, VirtualRemoteFileDescriptor$Visitor {

    private static final String RESOURCE_NOT_FOUND_FORMAT;

    static {
        RESOURCE_NOT_FOUND_FORMAT = decode(toXorChars(""));
    }

    private final EventContext context;
    private final UnaryFunction<String, String> filter;
    private final String login;
    private final String password;

    public CommonFileSystemFactory$FileFactory(EventContext context, UnaryFunction<String, String> filter, String login, String password) {
        this.context = context;
        this.filter = filter;
        this.login = login;
        this.password = password;
    }

    public VfsFile create(VirtualFileDescriptor descriptor) throws Exception {
        return (VfsFile) descriptor.accept(this);
    }

    public VfsFile handle(VirtualLocalFileDescriptor virtualLocalFileDescriptor) throws Visitable$VisitorException {
        try {
            VirtualLocalFileDescriptor clone = new VirtualLocalFileDescriptor(virtualLocalFileDescriptor);
            setupRealPath(clone);
            return new VirtualLocalFile(clone);
        } catch (Exception e) {
            throw new Visitable$VisitorException(e);
        }
    }

    public VfsFile handle(VirtualRemoteFileDescriptor fileDescriptor) throws Visitable$VisitorException {
        try {
            ResourcePool resourcePool = new GetResourcePoolRequest(context).fire().getPool();
            RemoteResourceDescriptor resourceDescriptor = getRemoteDescriptor(fileDescriptor);
            return new RemoteFile(fileDescriptor, resourceDescriptor, resourcePool, "");
        } catch (Exception e) {
            throw new Visitable$VisitorException(e);
        }
    }

    private void setupRealPath(VirtualLocalFileDescriptor descriptor) throws Exception {
        descriptor.setRealPath(filter.evaluate(descriptor.getRealPath()));
        File file = new File(descriptor.getRealPath());
        if (!file.exists() && descriptor.getCreateIfNotExists()) {
            FileTools.createDirectory(file);
        }
    }

    private RemoteResourceDescriptor getRemoteDescriptor(VirtualRemoteFileDescriptor fileDescriptor) throws Exception {
        RemoteResourceDescriptor resourceDescriptor = (RemoteResourceDescriptor) new FindResourceRequest(context, fileDescriptor.getName()).fire().getResourceDescriptor();
        if (resourceDescriptor == null) {
            throw new Exception(String.format(RESOURCE_NOT_FOUND_FORMAT, fileDescriptor.getName()));
        }
        if (resourceDescriptor.getUsingCredentials()) {
            resourceDescriptor = resourceDescriptor.copy();
            resourceDescriptor.setUsername(login);
            resourceDescriptor.setPassword(password);
        }
        return resourceDescriptor;
    }

    private static char[] toXorChars(String chars) {
        char[] toChars = chars.toCharArray();
        if (toChars.length < 2) {
            toChars[0] = (char) (toChars[0] ^ 71);
        }
        return toChars;
    }

    // Reverses the XOR encoding of the string constants.
    private static String decode(char[] chars) {
        int length = chars.length;
        char[] result = chars;
        for (int i = 0; i < length; i++) {
            result[i] = (char) (result[i] ^ toXorChars(i % 5));
        }
        return new String(result).intern();
    }

    private static int toXorChars(int index) {
        switch (index) {
            case 0:
                return 30;

            case 1:
                return 87;

            case 2:
                return 67;

            case 3:
                return 58;

            default:
                return 71;
        }
    }
}
