package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.PoolRequest;
import com.elrorio.inet.mft.ResourceRequest;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.resources.VirtualRemoteFileDescriptor;
import com.elrorio.inet.vfs.FileDescriptorVisitor;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFile;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.FileTools;
import com.elrorio.util.Visitable;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.resources.ResourcePool;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

public class VirtualFileDescriptorVisitor implements FileDescriptorVisitor, VirtualRemoteFileDescriptor.Visitor {

    private final EventContext eventContext;
    private final UnaryFunction<String, String> pathEvaluator;
    private final String username;
    private final String password;
    private final Logger logger;
    private static final String[] STRINGS = {decrypt(chars("")),
            decrypt(chars(""))};

    public VirtualFileDescriptorVisitor(EventContext eventContext, UnaryFunction<String, String> functor, String username, String password) {
        this.eventContext = eventContext;
        this.pathEvaluator = functor;
        this.username = username;
        this.password = password;
        logger = Logger.getLogger(STRINGS[0]);
    }

    @Override
    public VirtualFile toFileDescriptor(VirtualFileDescriptor virtualFileDescriptor) throws Exception {
        return (VirtualFile) virtualFileDescriptor.accept(this);
    }

    @Override
    public VirtualFile visitLocal(VirtualLocalFileDescriptor virtualLocalFileDescriptor) throws Visitable.VisitorException {
        try {
            VirtualLocalFileDescriptor descriptor = new VirtualLocalFileDescriptor(virtualLocalFileDescriptor);
            resolveLocalPath(descriptor);
            return new VirtualLocalFile(descriptor);
        } catch (Exception e) {
            throw new Visitable.VisitorException(e);
        }
    }

    public VirtualFile handle(VirtualRemoteFileDescriptor virtualRemoteFileDescriptor) throws Visitable.VisitorException {
        try {
            ResourcePool pool = eventContext.post(new PoolRequest()).getPool();
            RemoteResourceDescriptor descriptor = buildRemoteDescriptor(virtualRemoteFileDescriptor);
            return new VirtualRemoteFile(virtualRemoteFileDescriptor, descriptor, pool, "");
        } catch (Exception e) {
            throw new Visitable.VisitorException(e);
        }
    }

    private void resolveLocalPath(VirtualLocalFileDescriptor descriptor) {
        descriptor.setRealPath(pathEvaluator.evaluate(descriptor.getRealPath()));
        String realPath = descriptor.getRealPath();
        File nativeFile = new File(realPath);
        createMissingDirectory(descriptor, nativeFile);
    }

    private void createMissingDirectory(VirtualLocalFileDescriptor descriptor, File nativeFile) {
        if (!nativeFile.exists() && descriptor.getCreateIfNotExists()) {
            try {
                FileTools.createDirectory(nativeFile);
            } catch (Exception e) {
                logFailure(descriptor, e);
            }
        }
    }

    private RemoteResourceDescriptor buildRemoteDescriptor(VirtualRemoteFileDescriptor virtualFileDescriptor) throws Exception {
        ResourceRequest request = new ResourceRequest(virtualFileDescriptor.getName());
        request = (ResourceRequest) eventContext.post(request);
        RemoteResourceDescriptor descriptor = (RemoteResourceDescriptor) request.getResource();
        descriptor = descriptor.copy();
        descriptor.getRemoteDirectory().setVirtualPath(virtualFileDescriptor.getPath());
        if (descriptor.getUsingCredentials()) {
            descriptor.setUsername(username);
            descriptor.setPassword(password);
        }
        return descriptor;
    }

    private void logFailure(VirtualLocalFileDescriptor descriptor, Exception exception) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }
        logger.log(Level.WARNING, String.format(STRINGS[1], descriptor.getRealPath(), descriptor.getPath()), exception);
    }

    /* -- string decoding helpers -- */

    private static char[] chars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 10);
        }
        return chars;
    }

    private static String decrypt(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 67;
                break;
            case 1:
                key = 105;
                break;
            case 2:
                key = 74;
                break;
            case 3:
                key = 101;
                break;
            default:
                key = 10;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
