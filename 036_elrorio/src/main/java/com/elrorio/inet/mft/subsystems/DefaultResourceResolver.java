package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.Assert;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DefaultResourceResolver implements ResourceResolver {

    private final com.elrorio.util.EventBus context;
    private final boolean sortOwnerFirst;
    private final ResourceComparator comparator;

    private final Logger logger;

    private static final String[] STRINGS = {
            decode(""),
            decode("")
    };

    // XOR-decodes the stored string constants
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 51;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public DefaultResourceResolver(com.elrorio.util.EventBus context, boolean sortOwnerFirst) {
        Assert.notNull(context);
        this.context = context;
        this.sortOwnerFirst = sortOwnerFirst;
        comparator = new ResourceComparator();
        logger = Logger.getLogger(STRINGS[0]);
    }

    public DefaultResourceResolver(com.elrorio.util.EventBus context) {
        this(context, true);
    }

    @Override
    public com.elrorio.inet.vfs.VirtualFileSystem resolveAccount(Account account, String password, Collection<Group> permittedGroups, String rootPath) throws SubsystemException11 {
        VirtualFileDescriptor[] userResources = account.getResources();
        String owner = account.getGroups().isEmpty() ? null : account.getGroups().iterator().next();
        return resolveDescriptors(userResources, permittedGroups, account.getLogin(), password, rootPath, owner);
    }

    @Override
    public com.elrorio.inet.vfs.VirtualFileSystem resolveDescriptors(VirtualFileDescriptor[] descriptors, Collection<Group> groups, String login, String password, String rootPath, String ownerGroup) throws SubsystemException11 {
        try {
            Collection<ResolveRequest> requests = collectResources(descriptors, groups, ownerGroup);
            Collection<com.elrorio.inet.vfs.VfsFile> vfsFiles = convertAll(requests, new VirtualFileResolver(context, login, password, rootPath));
            return new com.elrorio.inet.vfs.CompositeFileSystem(vfsFiles);
        }
        catch (Throwable e) {
            throw SubsystemException11.wrap(e);
        }
    }

    private Collection<ResolveRequest> collectResources(VirtualFileDescriptor[] descriptors, Collection<Group> groups, String owner) {
        List<ResolveRequest> requests = com.elrorio.util.Collections2.toList(com.elrorio.util.ArrayTransform.transform(descriptors, new VirtualFileEntryFunction(owner)));
        for (Group g : groups) {
            VirtualFileEntryFunction converter = new VirtualFileEntryFunction(g.getName());
            requests.addAll(com.elrorio.util.Collections2.toList(com.elrorio.util.ArrayTransform.transform(g.getResources(), converter)));
        }
        Collections.sort(requests, comparator);
        return new LinkedHashSet<ResolveRequest>(requests);
    }

    private Collection<com.elrorio.inet.vfs.VfsFile> convertAll(Collection<ResolveRequest> resources, VirtualFileResolver converter) throws SubsystemException11 {
        List<com.elrorio.inet.vfs.VfsFile> result = com.elrorio.util.ArrayUtils.newList();
        for (ResolveRequest resource : resources) {
            convertAndAdd(resource, converter, result);
        }
        if (sortOwnerFirst) {
            prioritizeOwnerEntry(result);
        }
        return result;
    }

    private void convertAndAdd(ResolveRequest resource, VirtualFileResolver converter, List<com.elrorio.inet.vfs.VfsFile> result) {
        try {
            com.elrorio.inet.vfs.VfsFile r = converter.resolve(resource);
            result.add(r);
        }
        catch (Exception e) {
            logError(e);
        }
    }

    private void prioritizeOwnerEntry(List<com.elrorio.inet.vfs.VfsFile> files) throws SubsystemException11 {
        for (int i = 0, filesSize = files.size(); i < filesSize; i++) {
            com.elrorio.inet.vfs.VfsFile file = files.get(i);
            if (com.elrorio.inet.vfs.FileSystemPaths.isRoot(file.getPath())) {
                files.remove(i);
                files.add(0, file);
                return;
            }
        }
        throw new DefaultSubsystem3();
    }

    private void logError(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[1], e);
        }
    }

}
