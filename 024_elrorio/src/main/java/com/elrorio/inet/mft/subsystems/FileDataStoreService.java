package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.transfer.AccountDeleteRequest;
import com.elrorio.inet.transfer.AccountDeleteHandler;
import com.elrorio.inet.transfer.AccountEvent;
import com.elrorio.inet.transfer.AccountLookupRequest;
import com.elrorio.inet.transfer.AccountRetrieveHandler;
import com.elrorio.inet.transfer.AccountsEvent;
import com.elrorio.inet.transfer.CountEvent;
import com.elrorio.inet.transfer.DescriptorEventHandler;
import com.elrorio.inet.transfer.DocumentEventHandler;
import com.elrorio.inet.transfer.GroupEvent;
import com.elrorio.inet.transfer.GroupRequest;
import com.elrorio.inet.transfer.GroupRequestHandler;
import com.elrorio.inet.transfer.GroupsEvent;
import com.elrorio.inet.transfer.ItemEventHandler;
import com.elrorio.inet.transfer.MessageEvent;
import com.elrorio.inet.transfer.ProcessEventHandler;
import com.elrorio.inet.transfer.RequestHandlerI;
import com.elrorio.inet.transfer.ServerEventHandler;
import com.elrorio.inet.mft.datastore.AccountDeletedEvent;
import com.elrorio.inet.mft.datastore.AccountUpdatedEvent;
import com.elrorio.inet.mft.datastore.GroupDeletedEvent;
import com.elrorio.inet.mft.datastore.GroupUpdatedEvent;
import com.elrorio.inet.mft.transport.events.UserLoginEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.service.AbstractService;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

@SuppressWarnings("unchecked")
public class FileDataStoreService
extends AbstractService<EventContext>
implements RequestHandlerI,
        DocumentEventHandler,
        AccountDeleteHandler,
        DescriptorEventHandler,
        AccountRetrieveHandler,
        GroupRequestHandler,
        ItemEventHandler,
        ServerEventHandler,
        ProcessEventHandler,
        UserLoginEvent.Handler
{

    // - Fields --------------------------------------------------------------------------------------------------------


    private final File directory;
    private final String accountFileSuffix;
    private final DataCodec<Account> accountCodec;
    private final FilenameFilter accountFileFilter;

    private final String groupFileSuffix;
    private final DataCodec<Group> groupCodec;
    private final FilenameFilter groupFileFilter;

    private final ReferenceCountedCache lockManager;

    private final Logger logger;
    private AtomicInteger accountCount;


    // - Constructors --------------------------------------------------------------------------------------------------


    public FileDataStoreService(File directory,
                                String accountFileSuffix, DataCodec<Account> accountCodec,
                                String groupFileSuffix, DataCodec<Group> groupCodec)
    {
        Assert.notNull(directory);
        this.directory = directory;

        Assert.notNull(accountFileSuffix);
        this.accountFileSuffix = accountFileSuffix;

        Assert.notNull(accountCodec);
        this.accountCodec = accountCodec;

        this.accountFileFilter = new SuffixFilenameFilter(this.accountFileSuffix);

        Assert.notNull(groupFileSuffix);
        this.groupFileSuffix = groupFileSuffix;

        Assert.notNull(groupCodec);
        this.groupCodec = groupCodec;

        this.groupFileFilter = new SuffixFilenameFilter(this.groupFileSuffix);
        this.lockManager     = new ReferenceCountedCache();
        this.accountCount    = new AtomicInteger(0);
        this.logger          = Logger.getLogger(encodedStrings[4]);

        logCreated();
    }


    // - Handler implementation ----------------------------------------------------------------------------------------


    @Override
    public void handle(GroupsEvent event)
    {
        boolean skipLoop = skipLoopFlag;
        try {

            File[] files = directory.listFiles(groupFileFilter);
            Group[] groups = new Group[files.length];

            for (int i = 0; i < groups.length; i++) {
                groups[i] = readGroup(files[i]);
                if (skipLoop) {
                    break;
                }
            }

            event.setGroups(groups);

        } catch (Exception e) {
            logError(e);
        }
    }

    @Override
    public void handle(GroupEvent event)
    {
        try {

            Group group = event.getGroup();
            writeGroup(group, groupFile(group.getName()));
            event.setHandled();

            new GroupUpdatedEvent(context, group).fire();

        } catch (Exception e) {
            logError(e);
        }
    }

    @Override
    public void handle(MessageEvent event)
    {
        try {

            File file = groupFile(event.getMessage());
            if ( file.exists() ) {

                Group group = readGroup(file);
                deleteFile(file);
                removeGroupFromAccounts( group.getName() );
                new GroupDeletedEvent(context, group).fire();
            }

            event.setHandled();

        } catch (Exception e) {
            logError(e);
        }
    }

    private void removeGroupFromAccounts(String groupName) throws Exception
    {
        boolean skipLoop = skipLoopFlag;
        for( Account account : loadAccounts() )
        {
            if( account.isMemberOfGroup( groupName ) )
            {
                account.removeGroup( groupName );
                writeAccount( account, accountFile( account.getLogin() ) );
            }
            if( skipLoop )
            {
                break;
            }
        }
    }

    @Override
    public boolean handle(GroupRequest request, EventContext context)
            throws Request.RequestException
    {
        try {

            String name = request.getName();

            if (name == null) {
                return true;
            }

            File file = groupFile(name);
            if ( file.exists() ) {
                request.setGroup(readGroup(file));
            }

            return true;

        } catch (Exception e) {
            logError(e);
            throw new Request.RequestException(request, e);
        }
    }

    @Override
    public void listAccounts(AccountsEvent event)
    {
        try {
            event.setAccounts(loadAccounts());
        } catch (Exception e) {
            logError(e);
        }
    }

    @Override
    public void deleteAccount( AccountDeleteRequest request )
    {
        try
        {
            File file = accountFile( request.getLogin() );
            if( file.exists() )
            {
                Account account = readAccount( file );
                deleteFile( file );
                accountCount.decrementAndGet();
                new AccountDeletedEvent( context, account ).fire();
            }

            request.setHandled();
        }
        catch( Exception e )
        {
            logError( e );
        }
    }

    @Override
    public void handle(AccountEvent event)
    {
        try {

            Account account = event.getAccount();
            File file = accountFile(account.getLogin());
            boolean exists = file.exists();

            writeAccount(account, file);

            if (! exists) {
                accountCount.incrementAndGet();
            }

            event.setHandled();

            new AccountUpdatedEvent(context, account).fire();

        } catch (Exception e) {
            logError(e);
        }
    }

    @Override
    public void handle(CountEvent event)
    {
        try {

            event.setCount(accountCount.intValue());

        } catch (Exception e) {
            logError(e);
        }
    }

    @Override
    public boolean handle(AccountLookupRequest request, EventContext context)
            throws Request.RequestException
    {
        try {

            File file = accountFile(request.getLogin());
            if ( file.exists() ) {
                request.setAccount(readAccount(file));
            }

        } catch (Exception e) {
            logError(e);
            throw new Request.RequestException(request, e);
        }

        return true;
    }

    @Override
    public void handle(UserLoginEvent event)
    {
        try
        {
            File file = accountFile( event.getUsername() );
            if( !file.exists() )
            {
                return;
            }

            Account account = readAccount( file );
            account.setLastLoginDate( new Date() );

            writeAccount( account, file );
        }
        catch( Exception e )
        {
            logError( e );
        }
    }

    @Override
    public String toString()
    {
        return encodedStrings[9] + directory
                + encodedStrings[12] + accountFileSuffix + '\''
                + encodedStrings[7] + accountCodec
                + encodedStrings[11] + accountFileFilter
                + encodedStrings[8] + groupFileSuffix + '\''
                + encodedStrings[6] + groupCodec
                + encodedStrings[10] + groupFileFilter
                + '}';
    }


    // - Lifecycle -----------------------------------------------------------------------------------------------------


    @Override
    protected void actualStart()
            throws Exception
    {
        refreshAccountCount();
        logStarted();
        attachListeners();
    }

    @Override
    protected void actualStop()
    {
        detachListeners();
        logStopped();
    }

    @Override
    protected void actualDispose()
    {
        logDisposed();
    }

    protected void attachListeners()
    {
        boolean skipLoop = skipLoopFlag;
        context.attach(this, AccountLookupRequest.class);
        context.bind(CountEvent.class, this);
        context.bind(AccountsEvent.class, this);
        context.bind(AccountEvent.class, this);
        context.bind(AccountDeleteRequest.class, this);
        context.attach( this, GroupRequest.class );
        context.bind( GroupsEvent.class, this );
        context.bind( GroupEvent.class, this );
        context.bind( MessageEvent.class, this );
        context.bind( UserLoginEvent.class, this );
        if (AbstractEvent.controlFlowCounter != 0) {
            skipLoopFlag = !skipLoop;
        }
    }

    protected void detachListeners()
    {
        boolean skipLoop = skipLoopFlag;
        context.detach(this, AccountLookupRequest.class);
        context.unbind(CountEvent.class, this);
        context.unbind(AccountsEvent.class, this);
        context.unbind(AccountEvent.class, this);
        context.unbind(AccountDeleteRequest.class, this);
        context.detach( this, GroupRequest.class );
        context.unbind( GroupsEvent.class, this );
        context.unbind( GroupEvent.class, this );
        context.unbind( MessageEvent.class, this );
        context.unbind( UserLoginEvent.class, this );
        if (skipLoop) {
            AbstractEvent.controlFlowCounter++;
        }
    }


    // - Internals -----------------------------------------------------------------------------------------------------


    private void refreshAccountCount()
    {
        String[] list = directory.list(accountFileFilter);
        accountCount.set(list.length);
    }

    private Account[] loadAccounts()
            throws Exception
    {
        boolean skipLoop = skipLoopFlag;
        File[] files = directory.listFiles(accountFileFilter);
        Account[] accounts = new Account[files.length];

        for (int i = 0; i < accounts.length; i++) {
            accounts[i] = readAccount(files[i]);
            if (skipLoop) {
                break;
            }
        }

        return accounts;
    }

    private File accountFile(String name)
    {
        return fileInDirectory(name + accountFileSuffix);
    }

    private File fileInDirectory(String fileName)
    {
        File file = new File(directory, fileName);
        try {
            String base = directory.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            if (!file.getCanonicalPath().startsWith(prefix)) {
                throw new IllegalArgumentException(fileName);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException(fileName, e);
        }
        return file;
    }

    private Account readAccount(File file)
            throws Exception
    {
        return readFile(file, accountCodec);
    }

    private void writeAccount(Account account, File file)
            throws Exception
    {
        writeFile(account, file, accountCodec);
    }

    private File groupFile(String name)
    {
        return fileInDirectory(name + groupFileSuffix);
    }

    private Group readGroup(File file)
            throws Exception
    {
        return readFile(file, groupCodec);
    }

    private void writeGroup(Group group, File file)
            throws Exception
    {
        writeFile(group, file, groupCodec);
    }

    private <T> void writeFile(T value, File file, DataCodec<T> codual)
            throws Exception
    {
        DataFile dualFile = new ComponentFile<T>(new FileSource(file), codual);
        try {
            synchronized (lockManager.acquire(file.getName())) {
                dualFile.write(value);
            }
        } finally {
            lockManager.release(file.getName());
        }
    }

    private <T> T readFile(File file, DataCodec<T> codual)
            throws Exception
    {
        DataFile dualFile = new ComponentFile<T>(new FileSource(file), codual);
        try {
            synchronized (lockManager.acquire(file.getName())) {
                return (T)dualFile.read();
            }
        } finally {
            lockManager.release(file.getName());
        }
    }

    private void deleteFile(File file)
            throws Exception
    {
        try {
            synchronized (lockManager.acquire(file.getName())) {
                if (! file.delete()) {
                    throw new IOException(String.format(encodedStrings[1], file));
                }
            }
        } finally {
            lockManager.release(file.getName());
        }
    }


    // - Logging -------------------------------------------------------------------------------------------------------


    private void logCreated()
    {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, encodedStrings[13]);
        }
    }

    private void logStarted()
    {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(encodedStrings[0], context.getName()));
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logStopped()
    {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(encodedStrings[5], context.getName()));
        }
    }

    private void logDisposed()
    {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, encodedStrings[2]);
        }
    }

    private void logError(Exception e)
    {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, encodedStrings[3], e);
        }
    }



    public static boolean skipLoopFlag;




    private static final String[] encodedStrings = new String[] {
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
    };

    private static char[] prepareChars(String enc) {
        char[] chars = enc.toCharArray();
        for (int i = 0; i < 1; i++) {
            if (chars.length < 2) {
                chars[i] = (char) (chars[i] ^ 71);
            } else {
                break;
            }
        }
        return chars;
    }

    private static String decryptString(char[] enc) {
        char[] chars = enc;
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 11 : (i % 5 == 1 ? 80 : (i % 5 == 2 ? 5 : (i % 5 == 3 ? 112 : 71)))));
        }
        return new String(chars).intern();
    }
}
