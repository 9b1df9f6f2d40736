package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.ResourceDescriptorQuery;
import com.elrorio.inet.filetransfer.ResourcePoolQuery;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.resources.VirtualRemoteFileDescriptor;
import com.elrorio.inet.vfs.LocalVirtualFile;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileVisitor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.EventBus;
import com.elrorio.util.FileDeleter;
import com.elrorio.util.Parameters;
import com.elrorio.util.resources.ResourcePool;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

public class VirtualFileResolver implements VirtualFileVisitor, VirtualRemoteFileDescriptor.Handler {

    private final EventBus provider;
    private final String username;
    private final String password;
    private final String basePath;
    private final Logger logger;
    private VirtualFile result;
    private String currentName;

    public VirtualFileResolver(EventBus provider, String username, String password, String basePath) {
        this.provider = provider;
        this.basePath = basePath;
        this.username = username;
        this.password = password;
        logger = Logger.getLogger(messages[0]);
    }

    public VirtualFile convert(VirtualFileEntry entry) throws Exception {
        currentName = entry.name;
        entry.descriptor.accept(this);
        return result;
    }

    @Override
    public void visit(VirtualLocalFileDescriptor descriptor) throws Exception {
        String resolvedName = (String) SubstitutionUtils.fullSubstitution(provider.getName(), username, currentName, basePath)
                .evaluate(descriptor.getRealPath());
        VirtualLocalFileDescriptor resolved = new VirtualLocalFileDescriptor(descriptor);
        boolean testMode = VirtualFileListFactory.isTestMode();
        resolved.setRealPath(resolvedName);
        prepareLocalFile(resolved);
        result = new LocalVirtualFile(resolved);
        if (Parameters.getFlags() == null) {
            return;
        }
        VirtualFileListFactory.setTestMode(!testMode);
    }

    @Override
    public void handle(VirtualRemoteFileDescriptor descriptor) throws Exception {
        ResourcePool pool = provider.getAttribute(new ResourcePoolQuery()).pool;
        RemoteResourceDescriptor remoteDescriptor = toRemoteDescriptor(descriptor);
        result = new RemoteFile(descriptor, remoteDescriptor, pool, "");
    }

    private void prepareLocalFile(VirtualLocalFileDescriptor descriptor) {
        File file = new File(descriptor.getRealPath());
        if (!file.exists() && descriptor.getCreateIfNotExists()) {
            try {
                FileDeleter.makeDirectories(file);
            } catch (Exception e) {
                logPrepareFailure(descriptor, e);
            }
        }
    }

    private RemoteResourceDescriptor toRemoteDescriptor(VirtualRemoteFileDescriptor descriptor) throws Exception {
        RemoteResourceDescriptor result = ((RemoteResourceDescriptor) provider.getAttribute(
                new ResourceDescriptorQuery(descriptor.getName())).descriptor).copy();
        String path = stripLeadingSlash(descriptor.getPath());
        try {
            result.getRemoteDirectory().setVirtualPath(path);
            if (result.getUsingCredentials()) {
                result.setUsername(username);
                result.setPassword(password);
            }
            return result;
        } catch (Exception e) {
            throw e;
        }
    }

    private String stripLeadingSlash(String path) {
        if (path.startsWith("")) {
            return path.length() > 1 ? path.substring(1) : "";
        }
        return path;
    }

    private void logPrepareFailure(VirtualLocalFileDescriptor virtualFile, Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            String errorMessage = String.format(messages[1], virtualFile.getRealPath(), virtualFile.getPath());
            logger.log(Level.WARNING, errorMessage, e);
        }
    }

    private static final String[] messages = new String[2];

    // Decodes the packed message strings; each segment is preceded by its length.
    static {
        int index = 0;
        String packed = "";
        int length = packed.length();
        char segmentLength = '\036';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int x = 0;
            do {
                int key;
                switch (x % 7) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 127;
                    break;
                case 4:
                    key = 23;
                    break;
                case 5:
                    key = 99;
                    break;
                default:
                    key = 7;
                    break;
                }
                chars[x] = (char) (chars[x] ^ (81 ^ key));
                x++;
            } while (x < chars.length);
            messages[index++] = new String(chars).intern();
            position += segmentLength;
            if (position >= length) {
                break;
            }
            segmentLength = packed.charAt(position);
        }
    }
}
