package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.subsystems.triggers.ExpressionContextFunctions;
import com.elrorio.inet.mftserver.operation.DomainService;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.ChainedFileSystem;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualFileSystem;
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

@SuppressWarnings("unchecked")
public class GroupFileResolver implements FileSelector {
    private final Class<?>[] classes;
    private final DomainService operation;
    private final boolean prioritize;
    private final EntryComparator comparator;
    private final Logger logger;
    private static final String[] strings;

    // Decodes the string table used by this class.
    static {
        String[] decoded = new String[6];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0006';
        int position = -1;
        outer: while (true) {
            int key = 90;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int pass = -1;
            while (true) {
                int currentPass = pass;
                int passCopy = pass;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int state;
                if (charCount <= 1) {
                    state = 0;
                } else {
                    state = 1;
                }
                while (true) {
                    if (state != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = currentKey;
                        limit = limitCopy;
                        if (limitCopy <= charIndex) {
                            String value = new String(buffer).intern();
                            int limitValue = limit;
                            switch (currentPass) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(position);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = ""
                                            .length();
                                    chunkLength = ')';
                                    position = -1;
                                    break;
                            }
                            key = 109;
                            position++;
                            chunk = data.substring(position, position + chunkLength);
                            pass = 0;
                            break;
                        }
                        state = 0;
                        continue;
                    }
                    int keyValue = currentKey;
                    char[] source = buffer;
                    int offset = charIndex;
                    while (true) {
                        char[] target = source;
                        int targetIndex = offset;
                        int mask = keyValue;
                        char original = source[offset];
                        int salt;
                        switch (charIndex % 7) {
                            case 0:
                                salt = 79;
                                break;
                            case 1:
                                salt = 64;
                                break;
                            case 2:
                                salt = 36;
                                break;
                            case 3:
                                salt = 12;
                                break;
                            case 4:
                                salt = 27;
                                break;
                            case 5:
                                salt = 114;
                                break;
                            default:
                                salt = 94;
                                break;
                        }
                        target[targetIndex] = (char) (original ^ (mask ^ salt));
                        charIndex++;
                        if (currentKey != 0) {
                            state = 1;
                            break;
                        }
                        keyValue = currentKey;
                        source = buffer;
                        offset = currentKey;
                    }
                }
            }
        }
    }

    public GroupFileResolver(Class<?>[] classes, DomainService operation, boolean prioritize) {
        Parameters.assertNotNull(classes);

        this.classes = classes;
        Assert.notNull(operation);
        this.operation = operation;
        this.prioritize = prioritize;
        this.comparator = new EntryComparator();
        this.logger = Logger.getLogger(strings[5]);
    }

    public GroupFileResolver(Class<?>[] classes, DomainService operation) {
        this(classes, operation, true);
    }

    @Override
    public VirtualFileSystem getFiles(Account account, String password, Collection<Group> groups, String variableValue) throws SubsystemRootException {
        VirtualFileDescriptor<?>[] resources = account.getResources();
        String accountGroup = account.getGroups().isEmpty() ? null : (String)account.getGroups().iterator().next();
        String login = account.getLogin();

        return getFilesFromDescriptors(resources, groups, login, password, variableValue, accountGroup);
    }

    @Override
    public VirtualFileSystem getFilesFromDescriptors(VirtualFileDescriptor<?>[] descriptors, Collection<Group> groups, String login, String password, String variableValue, final String ownerName) throws SubsystemRootException {
        int flag = CanonicalPathEvaluatorFactory.checkFlag();
        VirtualFileSystem fileSystem;
        Collection<DescriptorEntry> entries;
        ExpressionContext context;
        try {
            entries = collectDescriptors(descriptors, groups, ownerName);
            context = new ExpressionContextFunctions(classes).apply(new ExpressionContext(), operation, null);
            context.setVariable(strings[3], CanonicalPathEvaluatorFactory.create());
            context.setVariable(strings[0], operation.getDomainName());
            context.setVariable(strings[2], login);
            context.setVariable(strings[1], variableValue);
            Collection<VirtualFile<?>> result = resolveEntries(entries, new ResourceResolver(operation.getEventContext(), login, password, context));
            if (result.isEmpty()) {
                throw new SubsystemDetailException();
            }

            fileSystem = new ChainedFileSystem(result);
        } catch (Throwable t) {
            throw SubsystemRootException.wrap(t);
        }
        if (flag != 0) {
            Parameters.setFlags(new int[4]);
        }

        return fileSystem;
    }

    private Collection<DescriptorEntry> collectDescriptors(VirtualFileDescriptor<?>[] descriptors, Collection<Group> groups,
                                                           final String ownerName) {
        List<DescriptorEntry> entries = Arrays.stream(descriptors)
            .map(descriptor -> new DescriptorEntry(descriptor, ownerName))
            .collect(Collectors.toList());

        groups.forEach(group -> Arrays.stream(group.getResources())
                .map(descriptor -> new DescriptorEntry(descriptor, group.getName())).forEach(entries::add));

        entries.sort(comparator);

        return new LinkedHashSet<>(entries);
    }

    private Collection<VirtualFile<?>> resolveEntries(Collection<DescriptorEntry> entries, final ResourceResolver resolver) throws SubsystemRootException {
        List<VirtualFile<?>> files = entries.stream()
            .map(entry -> resolveEntry(entry, resolver))
            .filter(Objects::nonNull)
            .collect(Collectors.toList());

        if (prioritize) {
            moveFirstMatch(files);
        }

        return files;
    }

    private VirtualFile<?> resolveEntry(DescriptorEntry entry, ResourceResolver resolver) {
        try {
            return resolver.resolve(entry);
        } catch (Exception ex) {
            logError(ex);
            return null;
        }
    }

    private void moveFirstMatch(List<VirtualFile<?>> files) throws SubsystemRootException {
        int flag = CanonicalPathEvaluatorFactory.loopFlag();
        for (int i = 0; i < files.size(); i++) {
            VirtualFile<?> file = files.get(i);
            String path = file.getPath();

            if (VfsPaths.isRootPath(path)) {
                files.remove(i);
                files.add(0, file);

                return;
            }
            if (flag == 0) {
                break;
            }
        }
        throw new SubsystemDetailException();
    }

    private void logError(Exception ex) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[4], ex);
        }
    }
}
