package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.subsystems.triggers.ExpressionContextFunctions;
import com.elrorio.inet.mftserver.operation.DomainService;
import com.elrorio.inet.mftserver.operation.MftServer;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.CompositeDirectoryTree;
import com.elrorio.inet.vfs.FileSystem;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

public class VirtualFileBuilder implements FileResolver {

    private static String currentId;
    private static final String[] STRINGS;
    private final MftServer server;
    private final DomainService operation;
    private final boolean validate;
    private final DescriptorEntryComparator sorter;
    private final Logger logger;

    static {
        setCurrentId("");
        String[] strings = new String[6];
        int count = decodeInto(strings, 0, "", 9, 13);
        decodeInto(strings, count, "", 6, 93);
        STRINGS = strings;
    }

    public VirtualFileBuilder(MftServer server, DomainService operation, boolean validate) {
        Parameters.assertNotNull(server);
        this.server = server;
        Assert.notNull(operation);
        this.operation = operation;
        this.validate = validate;
        sorter = new DescriptorEntryComparator();
        logger = Logger.getLogger(STRINGS[3]);
    }

    public VirtualFileBuilder(MftServer server, DomainService operation) {
        this(server, operation, true);
    }

    @Override
    public FileSystem resolve(Account account, String password, Collection<Group> groups, String path) throws SubsystemException {
        VirtualFileDescriptor[] resources = account.getResources();
        String group = account.getGroups().isEmpty() ? null : account.getGroups().iterator().next();
        return resolve(resources, groups, account.getLogin(), password, path, group);
    }

    @Override
    public FileSystem resolve(VirtualFileDescriptor[] resources, Collection<Group> groups, String login, String password, String path, String defaultName) throws SubsystemException {
        String originalId = getCurrentId();
        CompositeDirectoryTree tree;
        try {
            Collection<DescriptorEntry> virtualFileEntries = collectDescriptors(resources, groups, defaultName);
            ExpressionContext context = new ExpressionContextFunctions(server.registry)
                    .apply(new ExpressionContext(), operation, null);
            context.setVariable(STRINGS[1], MailAddressEvaluators.instance());
            context.setVariable(STRINGS[4], operation.getName());
            context.setVariable(STRINGS[5], login);
            context.setVariable(STRINGS[0], path);
            Collection<VirtualFile<?>> virtualFiles = visitAll(virtualFileEntries, new ResourceDescriptorVisitor(operation.getEventContext(), login, password, context));
            tree = new CompositeDirectoryTree(virtualFiles);
        } catch (Throwable e) {
            throw SubsystemException.wrap(e);
        }
        if (originalId == null) {
            // Flip the shared flag when no id has been set
            Parameters.setFlag(!Parameters.getFlag());
        }
        return tree;
    }

    private Collection<DescriptorEntry> collectDescriptors(VirtualFileDescriptor<?>[] resources, Collection<Group> groups, String defaultName) {
        List<DescriptorEntry> entries = Arrays.stream(resources)
                .map(d -> new DescriptorEntry(d, defaultName))
                .collect(Collectors.toList());
        groups.forEach(g ->
                Arrays.stream(g.getResources())
                        .map(d -> new DescriptorEntry(d, g.getName()))
                        .forEach(entries::add));
        entries.sort(sorter);
        return new LinkedHashSet<>(entries);
    }

    private Collection<VirtualFile<?>> visitAll(Collection<DescriptorEntry> entries, ResourceDescriptorVisitor visitor) throws SubsystemException {
        List<VirtualFile<?>> virtualFiles = entries.stream()
                .map(e -> visit(e, visitor))
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
        if (validate) {
            moveMatchToFront(virtualFiles);
        }
        return virtualFiles;
    }

    private VirtualFile<?> visit(DescriptorEntry entry, ResourceDescriptorVisitor visitor) {
        try {
            return visitor.visit(entry);
        } catch (Exception e) {
            logError(e);
        }
        return null;
    }

    private void moveMatchToFront(List<VirtualFile<?>> virtualFiles) throws SubsystemException {
        String originalId = getCurrentId();
        for (int i = 0; i < virtualFiles.size(); i++) {
            VirtualFile<?> vf = virtualFiles.get(i);
            String path = vf.getPath();
            if (VfsPaths.isRoot(path)) {
                virtualFiles.remove(i);
                virtualFiles.add(0, vf);
                return;
            }
            if (originalId == null) {
                break;
            }
        }
        throw new RootDirectoryNotFoundException();
    }

    private void logError(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[2], e);
        }
    }

    public static void setCurrentId(String currentId) {
        VirtualFileBuilder.currentId = currentId;
    }

    public static String getCurrentId() {
        return currentId;
    }

    // Splits a packed table into length-prefixed segments and decodes each one into target
    private static int decodeInto(String[] target, int count, String packed, int firstLength, int key) {
        int start = 0;
        int length = firstLength;
        while (true) {
            target[count++] = decode(packed.substring(start, start + length), key);
            start += length;
            if (start >= packed.length()) {
                return count;
            }
            length = packed.charAt(start);
            start++;
        }
    }

    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 61;
            case 1:
                return 115;
            case 2:
                return 39;
            case 3:
                return 54;
            case 4:
                return 39;
            case 5:
                return 30;
            default:
                return 8;
        }
    }
}
