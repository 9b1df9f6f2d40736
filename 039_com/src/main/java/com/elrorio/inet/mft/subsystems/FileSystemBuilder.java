package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.subsystems.triggers.FunctionsFactory;
import com.elrorio.inet.mftserver.operation.MftServer;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.CompositeFileSystem;
import com.elrorio.inet.vfs.FileSystem;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.EventContext;
import com.elrorio.util.IteratorFunctions;
import com.elrorio.util.MappedIterator;
import com.elrorio.util.Parameters;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileSystemBuilder implements VirtualFileFactory {

    private final MftServer        operation;
    private final EventContext               eventContext;
    private final boolean                    checkResources;
    private final PermissionComparator       comparator;
    private final Logger                     logger;
    private static int[] guard;
    private static final String[] strings;
    static {
        String[] decoded = new String[6];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '#';
        int position = -1;
        int mask = 96;
        boolean secondPart = false;
        setGuard(null);
        while (true) {
            position++;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 114;
                    break;
                case 4:
                    key = 45;
                    break;
                case 5:
                    key = 79;
                    break;
                default:
                    key = 74;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (mask ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < dataLength) {
                partLength = data.charAt(position);
            } else if (!secondPart) {
                secondPart = true;
                data = "";
                dataLength = "".length();
                partLength = '\t';
                position = -1;
                mask = 118;
            } else {
                break;
            }
        }
        strings = decoded;
    }

    public FileSystemBuilder(MftServer operation, EventContext eventContext, boolean checkResources) {
        Parameters.assertNotNull(operation);
        this.operation = operation;
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        this.checkResources = checkResources;
        this.comparator = new PermissionComparator();
        this.logger = Logger.getLogger(strings[0]);
    }

    public FileSystemBuilder(MftServer operation, EventContext eventContext) {
        this(operation, eventContext, true);
    }

    @Override
    public FileSystem createFileForAccount(Account account, String password, Collection<Group> groups, String trigger) throws OperationException2 {
        VirtualFileDescriptor[] userResources = account.getResources();
        String groupName = account.getGroups().isEmpty() ? null : (String) account.getGroups().iterator().next();
        return createFileFromDescriptors(userResources, groups, account.getLogin(), password, trigger, groupName);
    }

    @Override
    public FileSystem createFileFromDescriptors(VirtualFileDescriptor[] descriptors, Collection<Group> groups, String username, String password,
                                       String trigger, String groupName) throws OperationException2 {

        int[] guardState = getGuard();
        FileSystem fileSystem;
        try {
            Collection<DescriptorEntry> entries = collectDescriptors(descriptors, groups, groupName);
            ExpressionContext expressionContext = new FunctionsFactory(eventContext, operation.settings).contextFor(null);


            expressionContext.setVariable(strings[1], PatternReplacers.canonicalPath());
            expressionContext.setVariable(strings[3], eventContext.getName());
            expressionContext.setVariable(strings[2], username);
            expressionContext.setVariable(strings[4], trigger);
            Collection<VirtualFile> converted = convertAll(entries, new DescriptorConverter(operation, eventContext, username, password, expressionContext));

            fileSystem = new CompositeFileSystem(converted);
        } catch (Throwable e) {
            throw OperationException2.wrap(e);
        }
        if (guardState != null) {
            Parameters.setGuard(new int[5]);
        }

        return fileSystem;
    }

    private Collection<DescriptorEntry> collectDescriptors(VirtualFileDescriptor[] descriptors, Collection<Group> groups, String groupName) {
        List<DescriptorEntry> result = IteratorFunctions.toList(MappedIterator.of(descriptors, new DescriptorEntryMapper(groupName)));
        int[] guardState = getGuard();
        Iterator<Group> groupIterator = groups.iterator();

        while (true) {
            if (groupIterator.hasNext()) {
                Group group = groupIterator.next();
                DescriptorEntryMapper mapper = new DescriptorEntryMapper(group.getName());
                result.addAll(IteratorFunctions.toList(MappedIterator.of(group.getResources(), mapper)));
                if (guardState != null) {
                    break;
                }

                continue;
            }

            Collections.sort(result, this.comparator);
            break;
        }

        Collection<DescriptorEntry> entries = new LinkedHashSet<DescriptorEntry>(result);
        return entries;
    }

    private Collection<VirtualFile> convertAll(Collection<DescriptorEntry> entries, DescriptorConverter converter) throws OperationException2 {
        List<VirtualFile> result = new LinkedList<VirtualFile>();
        int[] guardState = getGuard();
        Iterator<DescriptorEntry> entryIterator = entries.iterator();

        while (entryIterator.hasNext()) {
            DescriptorEntry each = entryIterator.next();
            this.convertInto(each, converter, result);
            if (guardState != null) {
                return result;
            }
        }

        if (this.checkResources) {
            this.promoteRootEntry(result);
        }

        return result;
    }

    private void convertInto(DescriptorEntry entry, DescriptorConverter converter, List<VirtualFile> result) {
        try {
            result.add(converter.convert(entry));
        } catch (Exception e) {
            logWarning(e);
        }

    }

    // Moves the first entry with an empty path to the front; fails when there is none.
    private void promoteRootEntry(List<VirtualFile> result) throws OperationException2 {
        int[] guardState = getGuard();
        int i = 0;

        while (i < result.size()) {
            VirtualFile vf = result.get(i);
            String path = vf.getPath();

            if (PathUtils.isEmptyPath(path)) {
                result.remove(i);
                result.add(0, vf);
                return;
            }

            ++i;
            if (guardState != null) {
                break;
            }
        }

        throw new OperationFailureException();
    }

    private void logWarning(Exception e) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, strings[5], e);
        }

    }

    public static void setGuard(int[] value) {
        guard = value;
    }

    public static int[] getGuard() {
        return guard;
    }
}
