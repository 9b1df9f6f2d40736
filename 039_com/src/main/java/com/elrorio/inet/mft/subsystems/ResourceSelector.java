package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.subsystems.triggers.FunctionsFactory;
import com.elrorio.inet.mftserver.operation.AdministratorService;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.Policy;
import com.elrorio.inet.vfs.VfsEntries;
import com.elrorio.inet.vfs.VfsEntry;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.ArrayUtils2;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionMapper;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ResourceSelector implements ErrorCode2 {

    private final AdministratorService operation;
    private final EventContext eventContext;
    private final boolean requirePrimary;
    private final ResourceComparator comparator;
    private final Logger logger;

    public ResourceSelector(AdministratorService operation, EventContext eventContext) {
        this(operation, eventContext, true);
    }

    public ResourceSelector(AdministratorService operation, EventContext eventContext, boolean requirePrimary) {
        Parameters.assertNotNull(operation);
        this.operation = operation;
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        this.requirePrimary = requirePrimary;
        this.comparator = new ResourceComparator();
        this.logger = Logger.getLogger(variableNames[5]);
    }

    @Override
    public Policy collectForAccount(Account account, String invocationPath, Collection<Group> groups, String defaultServer) throws SelectionException {
        VirtualFileDescriptor[] resources = account.getResources();
        String primaryGroup = account.getGroups().isEmpty() ? null : account.getGroups().iterator().next();
        return collectResources(resources, groups, account.getLogin(), invocationPath, defaultServer, primaryGroup);
    }

    @Override
    public Policy collectResources(VirtualFileDescriptor[] resources, Collection<Group> groups, String accountLogin, String invocationPath, String defaultServer, String primaryGroup) throws SelectionException {
        String key = getContextKey();
        Policy policy;
        try {
            Collection<ResourceEntry> resourceEntries = gatherDescriptors(resources, groups, primaryGroup);
            FunctionsFactory factory = new FunctionsFactory(eventContext, operation.services);
            ExpressionContext expressionContext = factory.contextFor(null);
            expressionContext.setVariable(variableNames[1], ColumnCaseFunctions.instance());
            expressionContext.setVariable(variableNames[2], eventContext.getName());
            expressionContext.setVariable(variableNames[4], accountLogin);
            expressionContext.setVariable(variableNames[0], defaultServer);
            EntryBuilder builder = new EntryBuilder(operation, eventContext, accountLogin, invocationPath, expressionContext);
            Collection<VfsEntry> entries = buildEntries(resourceEntries, builder);
            policy = new VfsEntries(entries);
        } catch (Throwable t) {
            throw SelectionException.wrap(t);
        }
        if (key == null) {
            Parameters.setState(Parameters.currentState());
        }
        return policy;
    }

    private Collection<ResourceEntry> gatherDescriptors(VirtualFileDescriptor[] resources, Collection<Group> groups, String primaryGroup) {
        NameFilter primaryFilter = new NameFilter(primaryGroup);
        List<ResourceEntry> filtered = ArrayUtils2.toList(CollectionMapper.map(resources, primaryFilter));

        String key = ResourceSelector.getContextKey();
        for (Group group : groups) {
            NameFilter secondaryFilter = new NameFilter(group.getName());
            List<ResourceEntry> secondary = ArrayUtils2.toList(CollectionMapper.map(group.getResources(), secondaryFilter));
            filtered.addAll(secondary);
            if (key == null) {
                return new LinkedHashSet<>(filtered);
            }
        }

        Collections.sort(filtered, comparator);
        return new LinkedHashSet<>(filtered);
    }

    private Collection<VfsEntry> buildEntries(Collection<ResourceEntry> resources, EntryBuilder builder) throws SelectionException {
        LinkedList<VfsEntry> entries = new LinkedList<>();
        String key = ResourceSelector.getContextKey();
        for (ResourceEntry entry : resources) {
            addEntry(entry, builder, entries);
            if (key == null) {
                return entries;
            }
        }

        if (requirePrimary) {
            promoteMatchingEntry(entries);
        }

        return entries;
    }

    private void addEntry(ResourceEntry descriptor, EntryBuilder builder, List<VfsEntry> resources) {
        try {
            VfsEntry entry = builder.build(descriptor);
            resources.add(entry);
        } catch (Exception e) {
            logWarning(e);
        }
    }

    private void promoteMatchingEntry(List<VfsEntry> resources) throws SelectionException {
        String key = ResourceSelector.getContextKey();
        for (int i = 0; i < resources.size(); ++i) {
            VfsEntry entry = resources.get(i);
            String path = entry.getPath();
            if (VfsPaths.isRoot(path)) {
                resources.remove(i);
                resources.add(0, entry);
                return;
            }
            if (key == null) {
                break;
            }
        }

        throw new NoMatchException();
    }

    private void logWarning(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, variableNames[3], e);
        }
    }

    private static String contextKey;
    private static final String[] variableNames;

    static {
        setContextKey("");
        String[] strings = new String[6];
        int count = unpack("", '\t', 3, strings, 0);
        unpack("", '\b', 116, strings, count);
        variableNames = strings;
    }

    public static void setContextKey(String key){
        contextKey = key;
    }

    public static String getContextKey(){
        return contextKey;
    }

    // Splits a packed literal into length-prefixed segments and decodes each one.
    private static int unpack(String packed, char firstLength, int seed, String[] out, int count) {
        int length = packed.length();
        int segmentLength = firstLength;
        int index = -1;
        while (true) {
            index++;
            out[count++] = decode(packed.substring(index, index + segmentLength), seed);
            index += segmentLength;
            if (index >= length) {
                return count;
            }
            segmentLength = packed.charAt(index);
        }
    }

    // Reverses the XOR obfuscation applied to one embedded string segment.
    private static String decode(String segment, int seed) {
        char[] chars = segment.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 48;
                    break;
                case 1:
                    mask = 117;
                    break;
                case 2:
                    mask = 31;
                    break;
                case 3:
                    mask = 123;
                    break;
                case 4:
                    mask = 2;
                    break;
                case 5:
                    mask = 110;
                    break;
                default:
                    mask = 104;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ mask));
        }
        return new String(chars).intern();
    }

}
