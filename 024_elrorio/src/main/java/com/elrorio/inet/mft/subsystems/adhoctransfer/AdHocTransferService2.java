package com.elrorio.inet.mft.subsystems.adhoctransfer;

import com.elrorio.inet.filetransfer.AdHocAdviceRequest;
import com.elrorio.inet.filetransfer.AdHocTransferAdvice;
import com.elrorio.inet.filetransfer.AdHocTransferAdviceRequest;
import com.elrorio.inet.filetransfer.AdHocTransferDetails;
import com.elrorio.inet.filetransfer.AdHocTransferObject;
import com.elrorio.inet.filetransfer.AccountLookupRequest;
import com.elrorio.inet.filetransfer.EmailConfigurationRequest;
import com.elrorio.inet.filetransfer.GroupRequest;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.subsystems.ConfigurationException;
import com.elrorio.inet.mft.subsystems.ResourceCollector;
import com.elrorio.inet.mft.subsystems.TextReplacements;
import com.elrorio.inet.mft.transport.events.EmailFileRetrievedEvent;
import com.elrorio.inet.mft.transport.events.EmailFileSentEvent;
import com.elrorio.inet.mft.transport.web.common.WebConnection;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountFileRequest2;
import com.elrorio.inet.vfs.FileSystem;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VfsIOException;
import com.elrorio.inet.vfs.VfsNotFoundException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileElement;
import com.elrorio.inet.vfs.VirtualPaths;
import com.elrorio.util.Assert;
import com.elrorio.util.FileInfo;
import com.elrorio.util.Pair;
import com.elrorio.util.collections.FilterIterator;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.event.Request;
import com.elrorio.util.functor.UnaryPredicate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AdHocTransferService2 implements AdHocTransferService {

    private final EventContext context;
    protected final Logger logger;
    private AdHocTransferListener listener;
    private static final String[] messages = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};


    public AdHocTransferService2(EventContext context) {
        super();
        Assert.notNull(context);
        this.context = context;
        logger = Logger.getLogger(messages[3]);
    }


    public AdHocTransferService2(EventContext context, AdHocTransferListener listener) {
        this(context);
        setListener(listener);
    }


    public void setListener(AdHocTransferListener listener) {
        Assert.notNull(listener);
        this.listener = listener;
    }


    public void sendAdvice(Connection connection, Account senderAccount, FileSystem senderFileSystem, AdHocTransferDetails details)
            throws AdHocTransferException, PermissionException {


        boolean e = com.elrorio.inet.mft.subsystems.adhoctransfer.AdHocTransferException.stopAfterFirst;
        checkEnabled();

        try {

            Collection<VirtualFile> files = collectFiles(senderFileSystem, details.getFiles());

            if (files.isEmpty())
                throw new AdHocTransferWrappedException();

            for (VirtualFile file : files) {
                checkConnectionPermission(connection, file);
                checkDownloadPermission(senderAccount, file);
                if (e)
                    break;
            }

            Iterator<String> recipients = details.getRecipients().iterator();
            while (recipients.hasNext()) {

                String recipient = recipients.next();
                AdHocTransferAdvice advice = createAdvice(senderAccount, files, details);
                advice.setRecipient(recipient);

                listener.onAdvice(advice, details);

                fireSentEvents(connection, senderAccount, files, recipient);
                postAdvice(advice);

                if (e)
                    break;
            }

        } catch (PermissionException ex) {
            throw ex;
        } catch (AdHocTransferException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new AdHocTransferException(ex);
        }
    }


    public VirtualFile getObject(String transferLocation, char[] password, Connection connection)
            throws AdHocTransferException, PermissionException {


        boolean e = AdHocTransferException.stopAfterFirst;
        checkEnabled();
        VirtualFile result;

        try {
            TransferLocation location = TransferLocation.parse(transferLocation);
            Pair<AdHocTransferAdvice, AdHocTransferObject> entry = findAdvice(location);
            AdHocTransferAdvice advice = entry.first;
            AdHocTransferObject adHocObject = entry.second;
            Account senderAccount = getAccount(advice.getAccount());

            if (senderAccount == null)
                throw new AdHocTransferException(messages[1] + advice.getAccount());

            FileSystem senderFileSystem = getFileSystem(senderAccount);

            VirtualFile file = adHocObject.receive(senderFileSystem, password);
            checkConnectionPermission(connection, file);
            checkDownloadPermission(senderAccount, file);

            adHocObject.setDownloadCount(adHocObject.getDownloadCount() + 1);
            fireRetrievedEvent(connection, senderAccount, file, advice.getRecipient());
            postAdvice(advice);


            if (adHocObject.isDeleteAfterTransfer())
                result = new DeleteAfterTransferFile(file);
            else
                result = file;
        } catch (VfsNotFoundException ex) {
            throw new AdHocTransferWrappedException(ex);
        } catch (IOException ex) {
            throw new AdHocTransferWrappedException(ex);
        }
        if (e)
            AbstractEvent.stateFlag = !AbstractEvent.stateFlag;
        return result;
    }


    public Collection<VirtualFile> listObjects(Connection connection, Account senderAccount, FileSystem senderFileSystem,
                                               AdHocTransferDetails details) throws AdHocTransferException, PermissionException {

        boolean e = AdHocTransferException.stopAfterFirst;
        checkEnabled();

        try {
            Collection<VirtualFile> adminFiles = collectFiles(senderFileSystem, details.getFiles());

            for (VirtualFile file : adminFiles) {
                checkConnectionPermission(connection, file);
                checkDownloadPermission(senderAccount, file);
                if (e)
                    break;
            }

            return Collections.unmodifiableCollection(adminFiles);
        } catch (VfsNotFoundException ex) {
            throw new AdHocTransferException(ex);
        } catch (VfsIOException ex) {
            throw new AdHocTransferException(ex);
        } catch (IOException ex) {
            throw new AdHocTransferException(ex);
        }
    }


    public void updateAdvice(AdHocTransferAdvice advice, UnaryPredicate<AdHocTransferObject> predicate, Date newExpirationDate,
                             AdHocTransferDetails details) throws AdHocTransferException, PermissionException {


        boolean e = AdHocTransferException.stopAfterFirst;
        checkEnabled();
        try {
            Account callerAccount = getAccount(advice.getAccount());
            FileSystem fileSystem = getFileSystem(callerAccount);
            boolean updated = false;
            Iterator<AdHocTransferObject> iterator = FilterIterator.adapt(advice.getItems().iterator(), predicate);
            while (iterator.hasNext()) {
                AdHocTransferObject adHocTransferObject = iterator.next();
                VirtualFile adminFile = fileSystem.resolveRoot(adHocTransferObject.getPath());
                checkDownloadPermission(callerAccount, adminFile);
                adHocTransferObject.getTransferLimits().setExpirationDate(newExpirationDate);
                adHocTransferObject.setRevoked(false);
                if (adminFile.isSecured())
                    details.setSecure(true);
                updated = true;
                if (e)
                    break;
            }

            if (updated) {
                applyPassword(advice, details);
                listener.onAdvice(advice, details);
                postAdvice(advice);
            }
        } catch (VfsNotFoundException ex) {
            throw new AdHocTransferWrappedException(ex);
        } catch (IOException ex) {
            throw new AdHocTransferWrappedException(ex);
        }
    }


    public void removeObjects(AdHocTransferAdvice advice, UnaryPredicate<AdHocTransferObject> predicate)
            throws AdHocTransferException {


        boolean e = AdHocTransferException.stopAfterFirst;
        checkEnabled();
        Iterator<AdHocTransferObject> iterator = FilterIterator.adapt(advice.getItems().iterator(), predicate);
        while (iterator.hasNext()) {
            iterator.next().setRevoked(true);
            if (e)
                break;
        }
        postAdvice(advice);
    }


    private Collection<VirtualFile> collectFiles(FileSystem fileSystem, String[] paths)
            throws VfsNotFoundException, IOException, VfsIOException {


        boolean e = AdHocTransferException.stopAfterFirst;
        List<VirtualFile> adminFiles = new ArrayList<VirtualFile>();
        for (String path : paths) {
            VirtualFile adminFile = fileSystem.resolveRoot(path);
            if (adminFile.isDirectory()) {
                adminFiles.addAll(collectFiles(fileSystem, listFileNames(fileSystem, adminFile)));
                if (e)
                    adminFiles.add(adminFile);
            } else
                adminFiles.add(adminFile);
            if (e)
                break;
        }
        return adminFiles;
    }


    private String[] listFileNames(FileSystem fileSystem, VirtualFile adminFile) throws IOException, VfsIOException, VfsNotFoundException {

        boolean e = AdHocTransferException.stopAfterFirst;
        if (!adminFile.isDirectory())
            return new String[0];

        FileInfo[] fileInfos = fileSystem.list(adminFile.getPath());
        Set<String> names = new LinkedHashSet<String>(fileInfos.length);
        for (FileInfo fileInfo : fileInfos) {
            String name = fileInfo.getName();
            if (!(name.equals(PathUtils.getCurrentDir()) || name.equals(PathUtils.getParentDir()))) {
                names.add(adminFile.getChild(name).getPath());
            }
            if (e)
                break;
        }
        return names.toArray(new String[names.size()]);
    }


    private AdHocTransferAdvice createAdvice(Account account, Collection<VirtualFile> files, AdHocTransferDetails details)
            throws AdHocTransferException {

        AdHocTransferAdvice advice = AdHocTransferFactory.createAdvice(context.getName(), account, files, details);
        applyPassword(advice, details);
        return advice;
    }


    private void applyPassword(AdHocTransferAdvice advice, AdHocTransferDetails details)
            throws AdHocTransferException {

        boolean e = AdHocTransferException.stopAfterFirst;
        if (getConfiguration().isEnablePasswordProtection()) {
            char[] generatedPassword = AdHocTransferFactory.generateKey();
            for (AdHocTransferObject object : advice.getItems()) {
                object.setPassword(generatedPassword);
                if (e)
                    break;
            }
            details.setPassword(generatedPassword);
        }
    }


    private void checkEnabled() throws AdHocTransferException {
        if (listener == null)
            throw new AdHocTransferException(messages[4]);
        if (!getConfiguration().isEnableAdHocTransfer())
            throw new AdHocTransferStateException();
    }


    private void checkConnectionPermission(Connection connection, VirtualFile file)
            throws PermissionException {

        boolean p = connection instanceof WebConnection && ((WebConnection)connection).isProtected();
        if (file.isSecured() && !p)
                throw new PermissionException(messages[8]);
    }


    private void checkDownloadPermission(Account senderAccount, VirtualFile file)
            throws PermissionException, VfsNotFoundException, IOException {

        boolean validAccount = senderAccount.isEnabled() && !senderAccount.isExpired();
        if (!validAccount)
            throw new PermissionException(messages[5]);

        if (file.isDirectory()) {
            if (!file.getPermissions().isSubdirectoriesBrowsingAllowed())
                throw new PermissionException(messages[7]);
        } else {
            if (!file.exists())
                throw new VfsNotFoundException(file.getPath());

            if (!file.getPermissions().isFileDownloadingAllowed())
                throw new PermissionException(messages[6]);

            try {
                context.post(new AccountFileRequest2(senderAccount, file));
            } catch (Exception ex) {
                throw new PermissionException(ex);
            }
        }
    }


    private Pair<AdHocTransferAdvice, AdHocTransferObject> findAdvice(TransferLocation location)
            throws AdHocTransferException {


        boolean e = AdHocTransferException.stopAfterFirst;
        Collection<AdHocTransferAdvice> advices = getAdvices();
        for (AdHocTransferAdvice advice : advices) {
            if (advice.getId().equals(location.secondPart)) {
                for (AdHocTransferObject object : advice.getItems()) {
                    if (object.getId().equals(location.firstPart))
                        return Pair.pair(advice, object);
                    if (e)
                        break;
                }
                if (!e)
                    break;
            }
            if (e)
                break;
        }
        throw new AdHocTransferWrappedException();
    }


    private void postAdvice(AdHocTransferAdvice advice) throws AdHocTransferException {
        try {
            context.post(new AdHocTransferAdviceRequest(advice));
        } catch (Request.RequestException ex) {
            throw new AdHocTransferException(ex);
        }
    }


    private Collection<AdHocTransferAdvice> getAdvices() throws AdHocTransferException {
        try {
            AdHocAdviceRequest request = new AdHocAdviceRequest();
            request = context.post(request);
            return request.getAdvices();
        } catch (Request.RequestException ex) {
            throw new AdHocTransferException(ex);
        }
    }


    private Account getAccount(String accountName) throws AdHocTransferException {
        try {
            AccountLookupRequest request = new AccountLookupRequest(accountName);
            request = context.post(request);
            return request.getAccount();
        } catch (Request.RequestException ex) {
            throw new AdHocTransferException(ex);
        }
    }


    private Group getGroup(String groupName) throws AdHocTransferException {
        try {
            GroupRequest request = new GroupRequest(groupName);
            request = context.post(request);
            return request.getGroup();
        } catch (Request.RequestException ex) {
            throw new AdHocTransferException(ex);
        }
    }


    private EmailServiceConfiguration getConfiguration() throws AdHocTransferException {
        try {
            EmailConfigurationRequest request = new EmailConfigurationRequest();
            request = context.post(request);
            return request.getConfiguration();
        } catch (Request.RequestException ex) {
            throw new AdHocTransferException(ex);
        }
    }


    private FileSystem getFileSystem(Account account) throws AdHocTransferException {

        boolean e = AdHocTransferException.stopAfterFirst;
        Collection<Group> groups = new ArrayList<Group>();
        for (String group : account.getGroups()) {
            Group g = getGroup(group);
            if (g != null)
                groups.add(g);
            if (e)
                break;
        }

        try {
            String eventContextName = context.getName();
            ResourceCollector nameRequestHandler = new ResourceCollector(context);
            FileSystem fileSystem = nameRequestHandler.createFileFromAccount(account, "", groups, 
            		TextReplacements.fullReplacer(eventContextName, account.getLogin(), account.getGroupName()));
            return fileSystem;
        } catch (ConfigurationException ex) {
            throw new AdHocTransferException(ex);
        }
    }


    private void fireSentEvents(Connection connection, Account account, Collection<VirtualFile> files, String recipient) {
        boolean e = AdHocTransferException.stopAfterFirst;
        for (VirtualFile file : files) {
            fireSentEvent(connection, account, file, recipient);
            if (e)
                break;
        }
    }


    private void fireSentEvent(Connection connection, Account account, VirtualFile file, String recipient) {
        try {
            EmailFileSentEvent event = new EmailFileSentEvent((com.elrorio.inet.mft.common.Domain) context, connection.getLocalAddress(), connection.getLocalPort(),
                    connection.getRemoteAddress(), connection.getRemotePort(), account.getLogin(), file.getName(),
                    VirtualPaths.getParent(file.getPath()), localPath(file), file.getSize(), recipient);
            event.fire();
        } catch (Exception ex) {
            logger.log(Level.WARNING, messages[2], ex);
        }
    }


    private void fireRetrievedEvent(Connection connection, Account account, VirtualFile file, String recipient) {
        try {
            EmailFileRetrievedEvent event = new EmailFileRetrievedEvent((com.elrorio.inet.mft.common.Domain) context, connection.getLocalAddress(), connection.getLocalPort(),
                    connection.getRemoteAddress(), connection.getRemotePort(), account.getLogin(), file.getName(),
                    VirtualPaths.getParent(file.getPath()), localPath(file), file.getSize(), recipient);
            event.fire();
        } catch (Exception ex) {
            logger.log(Level.WARNING, messages[0], ex);
        }
    }


    private static String localPath(VirtualFile file) {
        return file instanceof VirtualFileElement ? ((VirtualFileElement) file).localPath().replace('\\', '/') : "";
    }


    // first step of decoding the obfuscated string constants
    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 24;
        }
        return chars;
    }


    // XORs each character with a key that cycles over five values
    private static String decode(final char[] chars) {

        for (int i = 0, m = chars.length; i < m; i++) {
            chars[i] ^= i % 5 == 2
                    ?  98 : i % 5 == 4
                    ?  24 : i % 5 == 0
                    ?  3 : i % 5 == 3
                    ?  85 : i % 5 == 1
                    ?  11 :  0 ;
        }

        return new String(chars).intern();
    }
}
