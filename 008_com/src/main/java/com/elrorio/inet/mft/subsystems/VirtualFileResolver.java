package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.ResourceDescriptorRequest;
import com.elrorio.inet.filetransfer.ResourcePoolRequest;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.resources.VirtualRemoteFileDescriptor;
import com.elrorio.inet.vfs.FileDescriptorNode;
import com.elrorio.inet.vfs.LocalFileDescriptorVisitor;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.FileTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.resources.ResourcePool;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

public class VirtualFileResolver implements LocalFileDescriptorVisitor, VirtualRemoteFileDescriptor.Handler {
    private final EventContext eventContext;
    private final String username;
    private final String password;
    private final Logger logger;

    private VirtualFile result;
    private String path;

    private static final String[] strings = new String[]{
            xorDecode(toKeyChars("")),
            xorDecode(toKeyChars(""))
    };

    public VirtualFileResolver(EventContext eventContext, String username, String password) {
        this.eventContext = eventContext;
        this.username = username;
        this.password = password;
        this.logger = Logger.getLogger(strings[1]);
    }

    public VirtualFile resolve(VirtualPathMapping mapping) throws Exception {
        this.path = mapping.path;
        mapping.descriptor.accept(this);
        return result;
    }

    public void handleLocal(VirtualLocalFileDescriptor descriptor) throws Exception {
        VirtualLocalFileDescriptor clone = new VirtualLocalFileDescriptor(descriptor);
        resolveRealPath(clone);
        result = new FileDescriptorNode(clone);
    }

    public void handle(VirtualRemoteFileDescriptor vrfd) throws Exception {
        ResourcePool pool = eventContext.post(new ResourcePoolRequest()).getPool();
        RemoteResourceDescriptor descriptor = createRemoteDescriptor(vrfd);
        result = new RemoteVirtualFile(vrfd, descriptor, pool, "");
    }

    private void resolveRealPath(VirtualLocalFileDescriptor descriptor) {
        RegexFunctions functions = RegexFunctions.fullPathReplacer(eventContext.getName(), username, path);
        descriptor.setRealPath((String) functions.evaluate(descriptor.getRealPath()));
        File file = new File(descriptor.getRealPath());
        createLocalDirectory(descriptor, file);
    }

    private void createLocalDirectory(VirtualLocalFileDescriptor descriptor, File file) {
        if (file.exists() || !descriptor.getCreateIfNotExists()) {
            return;
        }
        try {
            FileTools.createDirectory(file);
        } catch (Exception e) {
            logFailure(descriptor, e);
        }
    }

    private RemoteResourceDescriptor createRemoteDescriptor(VirtualRemoteFileDescriptor vrfd) throws Exception {
        RemoteResourceDescriptor resourceDescriptor = (RemoteResourceDescriptor)
                eventContext.post(new ResourceDescriptorRequest(vrfd.getName())).getDescriptor();
        RemoteResourceDescriptor descriptor = resourceDescriptor.copy();
        descriptor.getRemoteDirectory().setVirtualPath(vrfd.getPath());
        if (descriptor.getUsingCredentials()) {
            descriptor.setUsername(username);
            descriptor.setPassword(password);
        }
        return descriptor;
    }

    private void logFailure(VirtualLocalFileDescriptor descriptor, Exception e) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(
                    Level.WARNING, String.format(strings[0], descriptor.getRealPath(), descriptor.getPath()), e);
        }
    }

    // first stage of the string table decoding
    private static char[] toKeyChars(String origin) {
        char[] chars = origin.toCharArray();
        if (chars.length < 2) {
            int last = chars.length - 1;
            chars[last] = (char) (chars[last] ^ 3);
        }
        return chars;
    }

    // second stage: xor with a repeating five-value key
    private static String xorDecode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; ++i) {
            int key;
            switch (i % 5) {
                case 0 : key = 37; break;
                case 1 : key = 33; break;
                case 2 : key = 103; break;
                case 3 : key = 77; break;
                default : key = 3;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
