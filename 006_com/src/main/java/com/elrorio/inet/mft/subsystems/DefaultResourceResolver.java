package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.subsystems.triggers.ExpressionContextFunctions;
import com.elrorio.inet.mftserver.operation.DomainService;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.CompositeFileSystem;
import com.elrorio.inet.vfs.FileSystem2;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.Mount;
import com.elrorio.inet.vfs.VfsPaths;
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

public class DefaultResourceResolver implements ResourceResolver {

    private final Class<?>[] functionClasses;
    private final DomainService operation;
    private final boolean prioritize;
    private final DescriptorComparator comparator;
    private final Logger logger;
    private static final String[] STRINGS;

    static {
        // strings are stored XOR-encoded in two blocks of length-prefixed segments
        String[] decoded = new String[6];
        int count = 0;
        String[] blocks = {"", ""};
        char[] firstLengths = {'\u0006', '\n'};
        int[] keys = {40, 106};
        int[] mask = {12, 113, 30, 39, 102, 46, 14};
        for (int block = 0; block < blocks.length; block++) {
            String data = blocks[block];
            int segmentLength = firstLengths[block];
            int position = -1;
            while (true) {
                position++;
                char[] chars = data.substring(position, position + segmentLength).toCharArray();
                int index = 0;
                do {
                    chars[index] = (char) (chars[index] ^ (keys[block] ^ mask[index % 7]));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                position += segmentLength;
                if (position >= data.length()) {
                    break;
                }
                segmentLength = data.charAt(position);
            }
        }
        STRINGS = decoded;
    }

    public DefaultResourceResolver(Class<?>[] functionClasses, DomainService operation, boolean routing) {
        Parameters.assertNotNull(functionClasses);
        this.functionClasses = functionClasses;
        Assert.notNull(operation);
        this.operation = operation;
        this.prioritize = routing;
        comparator = new DescriptorComparator();
        logger = Logger.getLogger(STRINGS[2]);
    }

    public DefaultResourceResolver(Class<?>[] functionClasses, DomainService operation) {
        this(functionClasses, operation, true);
    }

    @Override
    public FileSystem2 resolveForAccount(Account account, String login, Collection<Group> userGroups,
                                         String password) throws ResolveException {

        VirtualFileDescriptor<?>[] accountDescriptors = account.getResources();
        String accountGroup = account.getGroups().isEmpty() ? null : account.getGroups().iterator().next();
        return resolve(accountDescriptors, userGroups, account.getLogin(), login, password, accountGroup);
    }

    @Override
    public FileSystem2 resolve(VirtualFileDescriptor<?>[] accountDescriptors, Collection<Group> userGroups,
        String accountLogin, String userInput, String password, String accountGroup ) throws ResolveException {

        try {
            Collection<DescriptorEntry> allDescriptors = collectDescriptors(accountDescriptors, userGroups, accountGroup);
            ExpressionContext context = new ExpressionContextFunctions(functionClasses).apply(new ExpressionContext(), operation, null);
            context.setVariable(STRINGS[4], EnvironmentInfo.current());
            context.setVariable(STRINGS[0], operation.getName());
            context.setVariable(STRINGS[3], accountLogin);
            context.setVariable(STRINGS[1], password);

            ResourceDescriptorVisitor visitor = new ResourceDescriptorVisitor(operation.getEventContext(), accountLogin,
                userInput, context);
            Collection<Mount<?>> result = transformDescriptors(allDescriptors, visitor);
            if (result.isEmpty()) {
                throw new NoResourceException();
            }
            return new CompositeFileSystem(result);
        } catch (Throwable e) {
            throw ResolveException.wrap(e);
        }
    }

    private Collection<DescriptorEntry> collectDescriptors(VirtualFileDescriptor<?>[] accountDescriptors,
                                                           Collection<Group> userGroups, String accountGroup) {

        List<DescriptorEntry> all = Arrays.stream(accountDescriptors)
            .map(g -> new DescriptorEntry(g, accountGroup))
            .collect(Collectors.toList());

        userGroups.forEach(g -> Arrays.stream(g.getResources())
            .map(r -> new DescriptorEntry(r, g.getName()))
            .forEach(all::add));

        all.sort(comparator);
        return new LinkedHashSet<>(all);
    }

    private Collection<Mount<?>> transformDescriptors(Collection<DescriptorEntry> allDescriptors,
                                                      ResourceDescriptorVisitor visitor) throws ResolveException {

        List<Mount<?>> transformed = allDescriptors.stream()
            .map(g -> visitDescriptor(g, visitor))
            .filter(Objects::nonNull).collect(Collectors.toList());

        if (prioritize) {
            prioritizeMatch(transformed);
        }
        return transformed;
    }

    private Mount<?> visitDescriptor(DescriptorEntry g, ResourceDescriptorVisitor visitor) {
        try {
            return visitor.process(g);
        } catch (Exception e) {
            logFailure(e);
            return null;
        }
    }

    private void prioritizeMatch(List<Mount<?>> transformed) throws ResolveException {
        String mountPath;
        for (int i = 0; i < transformed.size(); i++) {
            Mount<?> mount = transformed.get(i);
            mountPath = mount.getPath();
            if (!VfsPaths.isEmpty(mountPath)) {
                continue;
            }
            transformed.remove(i);
            transformed.add(0, mount);
            return;
        }
        throw new NoResourceException();
    }

    private void logFailure(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[5], e);
        }
    }
}
