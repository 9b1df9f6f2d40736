package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.GroupLookupRequest;
import com.elrorio.inet.mft.subsystems.VirtualFileFactory;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccessRights;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualFsException;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.event.EventContext;

import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SearchJob implements Runnable {

    //~ Instance fields

    private final SearchIndex engine;
    private final EventContext eventContext;
    private final Account account;
    private final VirtualFile file;
    private final VirtualFileFactory service;
    private final Logger logger;

    //~ Constructors

    public SearchJob(SearchIndex engine, EventContext eventContext, Account account, VirtualFile file, VirtualFileFactory service) {
        Assert.notNull(engine);
        this.engine = engine;
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        Assert.notNull(account);
        this.account = account;
        Assert.notNull(file);
        this.file = file;
        Assert.notNull(service);
        this.service = service;
        logger = Logger.getLogger(strings[0x0]);
    }

    //~ Methods

    public void run() {
        logStart();
        try {
            final Pair<IndexLocation, AccessRights> target = resolveTarget();
            final Collection<VirtualFile> files = collectFiles(target.getSecond());
            engine.removeFiles(target.getFirst(), files);
        } catch (Throwable t) {
            logFailure(t);
        }
    }

    private Pair<IndexLocation, AccessRights> resolveTarget() throws Exception {
        final AccessRights resources = findResourceTarget();
        final AccessRights group = findGroupTarget();
        if (resources != null && group != null) {
            final String path = VfsPaths.normalize(file.getPath());
            final String matchingPath = readPath(path, resources);
            final String groupPath = readPath(path, group);
            return matchingPath.length() > groupPath.length() ? Pair.pair(new FileLookupQuery(eventContext.getName(), account.getLogin()), resources) :
                   Pair.pair(new FileNameQuery(eventContext.getName(), account.getGroupName()), group);
        } else if (resources != null) {
            return Pair.pair(new FileLookupQuery(eventContext.getName(), account.getLogin()), resources);
        } else if (group != null) {
            return Pair.pair(new FileNameQuery(eventContext.getName(), account.getGroupName()), group);
        } else {
            throw new Exception(strings[0x1]);
        }
    }

    private AccessRights findResourceTarget() throws Exception {
        final VirtualFileDescriptor[] descriptors = account.getResources();
        if (descriptors.length == 0) {
            return null;
        }
        return SearchUtils.openFromDescriptors(descriptors,
            eventContext.getName(),
            account.getLogin(),
            account.getGroupName(),
            service);
    }

    private AccessRights findGroupTarget() throws Exception {
        if (account.getGroupName() == null) {
            return null;
        }
        final Group group = eventContext.post(new GroupLookupRequest(account.getGroupName())).getGroup();
        return SearchUtils.openFromGroup(group,
            eventContext.getName(),
            account.getLogin(),
            account.getGroupName(),
            service);
    }

    private String readPath(String path, AccessRights subsystem) {
        try {
            return subsystem.getFile(path).getPath();
        } catch (VirtualFsException e) {
            return "";
        }
    }

    private Collection<VirtualFile> collectFiles(AccessRights group) throws Exception {
        return file.isDirectory() ?
               SearchUtils.collectAllFiles(group) :
               CollectionTools.list(file);
    }

    private void logStart() {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        final String message = String.format(strings[0x2], file.getPath(), account.getLogin(), eventContext.getName());
        logger.log(Level.FINE, message);
    }

    private void logFailure(Throwable t) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }
        final String message = String.format(strings[0x3], file.getPath(), account.getLogin(), eventContext.getName());
        logger.log(Level.WARNING, message, t);
    }


    //~ Static varbles/initializers

    private static final String[] strings = {
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
    };

    // Decodes the XOR-masked string constants.
    private static char[] toChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x45;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 69;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
