package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.MountRegistry;
import com.elrorio.inet.vfs.MountTable;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.EventBus;
import com.elrorio.util.IterationUtils;
import com.elrorio.util.MappingIterator2;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class VirtualFileListFactory implements FileCreator {

    private final EventBus resourceProvider;
    private final boolean sortEnabled;
    private final VirtualFileEntryComparator comparator;
    private final Logger logger;
    private static boolean testMode;

    public VirtualFileListFactory(EventBus resourceProvider) {
        this(resourceProvider, true);
    }

    public VirtualFileListFactory(EventBus resourceProvider, boolean sortEnabled) {
        Assert.notNull(resourceProvider);
        this.resourceProvider = resourceProvider;
        this.sortEnabled = sortEnabled;
        this.comparator = new VirtualFileEntryComparator();
        this.logger = Logger.getLogger(messages[1]);
    }

    @Override
    public MountRegistry createFileForAccount(Account account, String password, Collection<Group> groups,
                                              String resourceKey) throws FileCreationException {
        VirtualFileDescriptor[] resources = account.getResources();
        String groupName = account.getGroups().isEmpty() ? null : account.getGroups().iterator().next();
        return createFileFromDescriptors(
            resources, groups, account.getLogin(), password, resourceKey, groupName);
    }

    @Override
    public MountRegistry createFileFromDescriptors(VirtualFileDescriptor[] resources, Collection<Group> groups,
                                                   String username, String password, String resourceKey,
                                                   String groupName) throws FileCreationException {
        try {
            Collection<VirtualFileEntry> sorted = collectEntries(resources, groups, groupName);
            VirtualFileResolver resolver = new VirtualFileResolver(resourceProvider, username, password, resourceKey);
            Collection<VirtualFile> converted = mapEntries(sorted, resolver);
            return new MountTable(converted);
        } catch (Throwable e) {
            throw FileCreationException.wrap(e);
        }
    }

    private Collection<VirtualFileEntry> collectEntries(VirtualFileDescriptor[] resources, Collection<Group> groups,
                                                        String groupName) {
        List<VirtualFileEntry> allEntries = IterationUtils.toList(
            MappingIterator2.of(resources, new NameMatcher(groupName)));
        boolean productionMode = isProductionMode();
        for (Group group : groups) {
            NameMatcher nameMatcher = new NameMatcher(group.getName());
            allEntries.addAll(IterationUtils.toList(
                MappingIterator2.of(group.getResources(), nameMatcher)));
            if (productionMode) {
                return new LinkedHashSet<>(allEntries);
            }
        }
        Collections.sort(allEntries, comparator);
        return new LinkedHashSet<>(allEntries);
    }

    private Collection<VirtualFile> mapEntries(Collection<VirtualFileEntry> sorted, VirtualFileResolver resolver)
            throws FileCreationException {
        List<VirtualFile> converted = new LinkedList<>();
        boolean testMode = isTestMode();
        for (VirtualFileEntry entry : sorted) {
            addEntry(entry, resolver, converted);
            if (!testMode) {
                return converted;
            }
        }

        if (sortEnabled) {
            promoteLocalEntry(converted);
        }

        return converted;
    }

    private void addEntry(VirtualFileEntry entry, VirtualFileResolver resolver, List<VirtualFile> converted) {
        try {
            converted.add(resolver.convert(entry));
        } catch (Exception e) {
            logError(e);
        }
    }

    private void promoteLocalEntry(List<VirtualFile> converted) throws FileCreationException {
        boolean productionMode = isProductionMode();
        for (int i = 0; i < converted.size(); i++) {
            VirtualFile virtualFile = converted.get(i);
            String path = virtualFile.getPath();
            if (VfsPaths.isEmpty(path)) {
                converted.remove(i);
                converted.add(0, virtualFile);
                return;
            }
            if (productionMode) {
                break;
            }
        }
        throw new NoFileFoundException();
    }

    private void logError(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[0], e);
        }
    }

    public static void setTestMode(boolean testMode) {
        VirtualFileListFactory.testMode = testMode;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static boolean isProductionMode() {
        return !isTestMode();
    }

    private static final String[] messages = new String[2];

    // Decodes the packed message strings; each segment is preceded by its length.
    static {
        int index = 0;
        String packed = "";
        int length = packed.length();
        setTestMode(true);
        char segmentLength = ')';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int x = 0;
            do {
                int key;
                switch (x % 7) {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 44;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 56;
                    break;
                case 4:
                    key = 2;
                    break;
                case 5:
                    key = 89;
                    break;
                default:
                    key = 70;
                    break;
                }
                chars[x] = (char) (chars[x] ^ (127 ^ key));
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
