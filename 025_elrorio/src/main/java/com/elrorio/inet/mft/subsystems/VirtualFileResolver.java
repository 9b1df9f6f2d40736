package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.subsystems.triggers.FunctionsFactory;
import com.elrorio.inet.mftserver.operation.DomainAuthenticator;
import com.elrorio.inet.mftserver.operation.IpAccessController;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.CompositeFileSystem;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.ArrayAdapters;
import com.elrorio.util.Assert;
import com.elrorio.util.IterationUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class VirtualFileResolver
        implements FileResolver
{

    private final IpAccessController server;
    private final DomainAuthenticator processor;
    private final boolean validateOnBuild;
    private final EntryComparator comparator;
    private final Logger logger;


    public VirtualFileResolver(IpAccessController server, DomainAuthenticator processor, boolean validateOnBuild)
    {
        Parameters.assertNotNull(server);
        this.server = server;
        Assert.notNull(processor);
        this.processor = processor;
        this.validateOnBuild = validateOnBuild;
        comparator = new EntryComparator();
        logger = Logger.getLogger(messageTable[0]);
    }

    public VirtualFileResolver(IpAccessController server, DomainAuthenticator processor)
    {
        this(server, processor, true);
    }

    @Override
    public VirtualFileSystem resolveAccountFiles(Account account, String fileName, Collection<Group> groups, String subsite)
            throws ResolveException
    {
        try
        {
            String adminGroup = null;
            if (!account.getGroups().isEmpty())
                adminGroup = (String)account.getGroups().iterator().next();
            return resolveFiles(account.getResources(), groups, account.getLogin(), fileName, subsite, adminGroup);
        }
        catch (ResolveException exception)
        {
            throw wrapException(exception);
        }
    }

    @Override
    public VirtualFileSystem resolveFiles(VirtualFileDescriptor virtualFiles[],
                                          Collection<Group> groups,
                                          String account,
                                          String domain,
                                          String file,
                                          String adminGroup)
            throws ResolveException {
        try
        {
            Collection filePendingEntries = collectDescriptors(virtualFiles, groups, adminGroup);
            ExpressionContext expressionContext = new FunctionsFactory(processor, server.configuration).contextFor(null);
            expressionContext.setVariable(messageTable[3], MailAddressEvaluators.defaultEvaluator());
            expressionContext.setVariable(messageTable[5], processor.getDomainName());
            expressionContext.setVariable(messageTable[4], account);
            expressionContext.setVariable(messageTable[1], file);
            Collection<VirtualFile> fileEntries = createFileEntries(filePendingEntries, new EntryFactory(server, processor.getResourceContext(), account, domain, expressionContext));
            return new CompositeFileSystem(fileEntries);
        }
        catch (Throwable e)
        {
            throw ResolveException.from(e);
        }
    }

    private Collection<PendingEntry> collectDescriptors(VirtualFileDescriptor[] fileDescriptors,
                                                        Collection<Group> groups, String userName)
    {
        Collection<PendingEntry> pendingEntries = IterationUtils.toList(ArrayAdapters.adapt(fileDescriptors, new NameFilter(userName)));
        for (Group group : groups)
        {
            pendingEntries.addAll(IterationUtils.toList(ArrayAdapters.adapt(group.getResources(), new NameFilter(group.getName()))));
        }

        Collections.sort((List<PendingEntry>)pendingEntries, comparator);
        return new LinkedHashSet<PendingEntry>(pendingEntries);
    }

    private Collection<VirtualFile> createFileEntries(Collection<PendingEntry> pendingEntries, EntryFactory entryFactory)
            throws ResolveException {
        List<VirtualFile> fileEntries = new LinkedList<VirtualFile>();
        for (PendingEntry pendingEntry : pendingEntries)
        {
            addEntry(pendingEntry, entryFactory, fileEntries);
        }

        try
        {
            if (validateOnBuild)
                moveDefaultFirst(fileEntries);
        }
        catch (ResolveException e)
        {
            throw wrapException(e);
        }
        return fileEntries;
    }

    private void addEntry(PendingEntry pendingEntry, EntryFactory entryFactory, List<VirtualFile> fileEntries)
    {
        try
        {
            VirtualFile entry = entryFactory.createEntry(pendingEntry);
            fileEntries.add(entry);
        }
        catch (Exception exception)
        {
            logWarning(exception);
        }
    }

    private void moveDefaultFirst(List<VirtualFile> fileEntries)
            throws ResolveException
    {
        for (int i = 0; i < fileEntries.size(); i++)
        {
            VirtualFile entry = fileEntries.get(i);
            String domain = entry.getPath();
            if (PathUtils.isRoot(domain))
            {
                fileEntries.remove(i);
                fileEntries.add(0, entry);
                return;
            }
        }

        throw new NoMatchingFileException();
    }

    private void logWarning(Exception exception)
    {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, messageTable[2], exception);
    }

    private static ResolveException wrapException(ResolveException resolveException)
    {
        return resolveException;
    }

    public static void setDecodedStrings( String strings [])
    {
        decodedStrings = strings;
    }
    public static String [] getDecodedStrings( )
    {
        return decodedStrings;
    }

    private static  String[] decodedStrings;
    private static final String messageTable[];

    static
    {
        String[] strings = new String[6];
        setDecodedStrings(null);
        int count = unpackStrings("", '#', 127, strings, 0);
        unpackStrings("", '\b', 77, strings, count);
        messageTable = strings;
    }

    // The first encoded string has the given length; each later one is preceded by a char holding its length.
    private static int unpackStrings(String packed, int firstLength, int salt, String[] target, int index)
    {
        int length = firstLength;
        int position = 0;
        while (true)
        {
            target[index++] = decode(packed.substring(position, position + length), salt);
            position += length;
            if (position >= packed.length())
                return index;
            length = packed.charAt(position);
            position++;
        }
    }

    // Reverses the XOR encoding of string constants.
    private static String decode(String encoded, int salt)
    {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do
        {
            int key;
            switch (i % 7)
            {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 2;
                    break;
                case 4:
                    key = 1;
                    break;
                case 5:
                    key = 77;
                    break;
                default:
                    key = 32;
                    break;
            }
            chars[i] = (char)(chars[i] ^ (salt ^ key));
            i++;
        }
        while (i < chars.length);
        return new String(chars).intern();
    }

}
