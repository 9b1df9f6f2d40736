package com.elrorio.inet.mft.authentication;

import com.elrorio.inet.BaseInetException;
import com.elrorio.inet.BasicEvent;
import com.elrorio.inet.LoginFailedResponse;
import com.elrorio.inet.VfsEvent;
import com.elrorio.inet.VfsEventListener;
import com.elrorio.inet.mft.AccountSessionSetup;
import com.elrorio.inet.mft.AccountTemplateLookupEvent;
import com.elrorio.inet.mft.QuotaExceededException;
import com.elrorio.inet.mft.SessionException;
import com.elrorio.inet.mft.common.BaseEventService;
import com.elrorio.inet.mft.datastore.AccountLookupEvent;
import com.elrorio.inet.mft.datastore.AccountSaver;
import com.elrorio.inet.mft.datastore.GroupLookupEvent;
import com.elrorio.inet.mft.subsystems.FileSystemFactory;
import com.elrorio.inet.mft.subsystems.Variables;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationException;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationService;
import com.elrorio.inet.mft.subsystems.authentication.Credentials;
import com.elrorio.inet.mft.subsystems.authentication.InvalidCredentialsException;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.DBTools;
import com.elrorio.util.event.EventContext;

import java.util.logging.Level;

public class JdbcUrlAuthenticationService extends BaseEventService implements AuthenticationService, VfsEventListener {

    private final String url;
    private final String sourceName;
    private final FileSystemFactory fileSystemFactory;

    public JdbcUrlAuthenticationService(EventContext context, String url, String sourceName) {
        super(context);
        Assert.isValidString(url);
        this.url = url;
        this.sourceName = sourceName;
        fileSystemFactory = new FileSystemFactory(context);
        logger.log(Level.INFO, strings[3] + this.context);
        bindEvents();
    }

    @Override
    public boolean isStarted() {
        return false;
    }

    @Override
    public void dispose() { }

    public String getUrl() { return url; }

    public String getSourceName() { return sourceName; }

    public void authenticate(Credentials credentials) throws AuthenticationException {
        try {
            // A successful connection with the given login and password proves the credentials.
            DBTools.getConnection(url, credentials.getLogin(), credentials.getPassword()).close();
        } catch (Exception ex) {
            throw new InvalidCredentialsException();
        }
    }

    public void handle(VfsEvent event) {
        try {
            String name = event.getName();
            String path = event.getPath();
            String description = event.getDescription();
            Credentials credentials = new Credentials(name, path, description, context.getName());
            authenticate(credentials);
            Account account = resolveAccount(name, path, event.isRecursive() && sourceName != null);
            checkAccount(account);
            recordLogin(account, path);
            Group group = lookupGroup(account);
            event.setResult(account, group, fileSystemFactory.create(account, path, group, Variables.templateFilter(context.getName(), name)));
        } catch (InvalidCredentialsException e) {
            event.fail(new LoginFailedResponse());
        } catch (QuotaExceededException e) {
            event.fail(new BasicEvent());
        } catch (Exception ex) {
            event.fail(new BaseInetException(ex));
        }
    }

    @Override
    public String toString() {
        return strings[0];
    }

    @Override
    protected synchronized void bindEvents() {
        super.bindEvents();
        context.bind(VfsEvent.class, this);
    }

    @Override
    protected synchronized void unbindEvents() {
        context.unbind(VfsEvent.class, this);
        super.unbindEvents();
    }

    private void checkAccount(Account account) throws AccountStateException, InvalidCredentialsException {
        if (account == null) {
            throw new InvalidCredentialsException();
        }

        if (!account.isEnabled() || account.isExpired()) {
            throw new AccountStateException();
        }
    }

    private void recordLogin(Account account, String path) throws SessionException {
        new AccountSessionSetup(context, account, path).execute();
    }

    private Group lookupGroup(Account account) {
        return new GroupLookupEvent(context, account.getGroupName()).dispatch().getGroup();
    }

    private Account resolveAccount(String name, String path, boolean create) throws Exception {
        AccountLookupEvent ev = new AccountLookupEvent(context, name);
        Account account;

        if ((account = ev.dispatch().getAccount()) != null) {
            return account;
        }

        if (!create) {
            throw new Exception(strings[1] + name + strings[2]);
        }

        account = new AccountTemplateLookupEvent(context, sourceName).dispatch().getTemplate().createAccount(name, path, Variables.templateFilter(context.getName(), name));
        new AccountSaver(context, account).save();

        return account;
    }

    private static final String[] strings = {
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars(""))
    };

    // Decodes the XOR-encoded string table.
    private static char[] toXorChars(String text) {
        char[] result = text.toCharArray();
        if (result.length < 2) {
            result[0] ^= 0x66;
        }
        return result;
    }

    private static String decodeChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            switch(i % 5) {
                case  0: chars[i] ^= 0x56; break;
                case  1: chars[i] ^= 0x77; break;
                case  2: chars[i] ^= 0x5c; break;
                case  3: chars[i] ^= 0x2c; break;
                default: chars[i] ^= 0x66; break;
            }
        }
        return new String(chars).intern();
    }
}
