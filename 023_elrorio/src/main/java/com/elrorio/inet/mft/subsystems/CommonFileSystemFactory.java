package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.PathResolver;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualFileRoot;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.functor.UnaryFunction;

import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CommonFileSystemFactory implements FileSystemFactory {

    private static final VirtualFileDescriptor[] EMPTY_FILES = new VirtualFileDescriptor[0];

    private static final String[] STRINGS;

    static {
        STRINGS = new String[] {
                decode(toXorChars("")),
                decode(toXorChars("")),
                decode(toXorChars(""))
        };
    }

    private final EventContext context;
    private final boolean setRootFirst;
    private final Logger logger;

    public CommonFileSystemFactory(EventContext context) {
        this(context, true);
    }

    public CommonFileSystemFactory(EventContext context, boolean setRootFirst) {
        Assert.notNull(context);
        this.context = context;
        this.setRootFirst = setRootFirst;
        logger = Logger.getLogger(STRINGS[1]);
    }

    public VirtualFileSystem create(Account account, String password, Group group, UnaryFunction<String, String> filter) throws FileSystemFactory$CreationException {
        return create(account.getResources(), group != null ? group.getResources() : EMPTY_FILES, account.getLogin(), password, filter);
    }

    public VirtualFileSystem create(VirtualFileDescriptor[] userResources, VirtualFileDescriptor[] groupResources, String login, String password, UnaryFunction<String, String> filter) throws FileSystemFactory$CreationException {
        try {
            Collection<VirtualFileDescriptor> files = mergeFiles(userResources, groupResources);
            Collection<VfsFile> fileFactory = descriptors2files(files, new CommonFileSystemFactory$FileFactory(context, filter, login, password));
            return new VirtualFileRoot(fileFactory);
        } catch (Throwable e) {
            throw new FileSystemFactory$CreationException(e);
        }
    }

    private Collection<VirtualFileDescriptor> mergeFiles(VirtualFileDescriptor[] userResources, VirtualFileDescriptor[] groupResources) {
        Collection<VirtualFileDescriptor> files = CollectionTools.list(userResources);
        for (VirtualFileDescriptor file : groupResources) {
            if (!descriptorExists(file, files)) {
                files.add(file);
            }
        }
        return files;
    }

    private Collection<VfsFile> descriptors2files(Collection<VirtualFileDescriptor> files, CommonFileSystemFactory$FileFactory fileFactory) throws Exception {
        List<VfsFile> listOfFiles = CollectionTools.newLinkedList();
        for (VirtualFileDescriptor file : files) {
            addFile(file, fileFactory, listOfFiles);
        }
        if (setRootFirst) {
            setRootPathFirst(listOfFiles);
        }
        return listOfFiles;
    }

    private void addFile(VirtualFileDescriptor file, CommonFileSystemFactory$FileFactory fileFactory, List<VfsFile> listOfFiles) {
        try {
            listOfFiles.add(fileFactory.create(file));
        } catch (Exception e) {
            logError(e);
        }
    }

    private void setRootPathFirst(List<VfsFile> listOfFiles) throws Exception {
        for (int i = 0; i < listOfFiles.size(); i++) {
            VfsFile file = listOfFiles.get(i);
            if (PathResolver.isRoot(file.getPath())) {
                listOfFiles.remove(i);
                listOfFiles.add(0, file);
                return;
            }
        }
        throw new Exception(STRINGS[0]);
    }

    private boolean descriptorExists(VirtualFileDescriptor file, Collection<VirtualFileDescriptor> files) {
        String path = PathResolver.normalize(PathResolver.getSeparator(), file.getPath());
        for (VirtualFileDescriptor next : files) {
            if (PathResolver.normalize(PathResolver.getSeparator(), next.getPath()).equals(path)) {
                return true;
            }
        }
        return false;
    }

    private void logError(Exception e) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }
        logger.log(Level.WARNING, STRINGS[2], e);
    }

    private static char[] toXorChars(String chars) {
        char[] toChars = chars.toCharArray();
        if (toChars.length < 2) {
            toChars[0] = (char) (toChars[0] ^ 108);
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
                return 36;

            case 1:
                return 105;

            case 2:
                return 88;

            case 3:
                return 63;

            default:
                return 108;
        }
    }
}
