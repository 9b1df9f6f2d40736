package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.LocalFileDescriptorResolver;
import com.elrorio.inet.vfs.AccountFileSystem;
import com.elrorio.inet.vfs.FileDescriptorResolver;
import com.elrorio.inet.vfs.FileSystemException;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.Assert;
import com.elrorio.util.collections.CollectionTools;
import com.elrorio.util.collections.Function;
import com.elrorio.util.event.EventContext;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class VirtualFileSystemFactory {

    private static final VirtualFileDescriptor[] emptyDescriptors = new VirtualFileDescriptor[0];

    private final EventContext eventContext;
    private final Logger logger;

    public VirtualFileSystemFactory(EventContext eventContext) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        this.logger = Logger.getLogger(strings[1]);
    }

    public AccountFileSystem createFileSystem(
            Account account, String password, Group group, Function<String, String> userVariables) throws Exception {

        VirtualFileDescriptor[] accountDescriptors = account.getResources();
        VirtualFileDescriptor[] groupDescriptors = group != null ? group.getResources() : emptyDescriptors;
        VirtualFileDescriptor[] descriptors = mergeDescriptors(accountDescriptors, groupDescriptors);

        LocalFileDescriptorResolver localResolver = new LocalFileDescriptorResolver(userVariables);
        RemoteFileResolver remoteResolver = new RemoteFileResolver(eventContext, account.getLogin(), password);

        VirtualFile[] files = convertDescriptors(descriptors, localResolver, remoteResolver);
        VirtualFileSystem fileSystem = new VirtualFileSystem(files);

        return fileSystem;
    }

    private VirtualFileDescriptor[] mergeDescriptors(
            VirtualFileDescriptor[] accountDescriptors, VirtualFileDescriptor[] groupDescriptors) {

        List<VirtualFileDescriptor> outputDescriptors = CollectionTools.list(accountDescriptors);

        for (VirtualFileDescriptor descriptor : groupDescriptors) {
            if (!containsPath(outputDescriptors, descriptor)) {
                outputDescriptors.add(descriptor);
            }
        }

        return outputDescriptors.toArray(new VirtualFileDescriptor[outputDescriptors.size()]);
    }

    private VirtualFile[] convertDescriptors(VirtualFileDescriptor[] descriptors, FileDescriptorResolver... resolvers)
            throws Exception {

        List<VirtualFile> files = CollectionTools.newLinkedList();

        for (VirtualFileDescriptor descriptor : descriptors) {
            for (FileDescriptorResolver resolver : resolvers) {
                if (resolver.canResolve(descriptor)) {
                    try {
                        files.add(resolver.resolve(descriptor));
                    } catch (FileSystemException e) {
                        logger.log(Level.WARNING, strings[0], e);
                    }
                }
            }
        }

        prioritizeRoot(files);

        return files.toArray(new VirtualFile[files.size()]);
    }

    private void prioritizeRoot(List<VirtualFile> files) throws Exception {
        for (int i = 0; i < files.size(); i++) {
            VirtualFile file = files.get(i);
            if (PathUtils.isRoot(file.getPath())) {
                files.remove(i);
                files.add(0, file);
                return;
            }
        }
        throw new Exception(strings[2]);
    }

    private boolean containsPath(List<VirtualFileDescriptor> outputDescriptors, VirtualFileDescriptor descriptor) {
        final String descriptorPath = PathUtils.normalize(PathUtils.separator(), descriptor.getPath());

        for (VirtualFileDescriptor loopDescriptor : outputDescriptors) {
            String loopDescriptorPath = PathUtils.normalize(PathUtils.separator(), loopDescriptor.getPath());
            if (loopDescriptorPath.equals(descriptorPath)) {
                return true;
            }
        }

        return false;
    }

    private static final String[] strings = new String[] {
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
    };

    // Decodes an obfuscated string literal.
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x69;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 105;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }


}
