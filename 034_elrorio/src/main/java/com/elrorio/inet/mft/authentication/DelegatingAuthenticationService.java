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
import com.elrorio.inet.mft.common.Domain;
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

import java.util.logging.Level;

public class DelegatingAuthenticationService extends BaseEventService implements AuthenticationService, VfsEventListener {

    private final Object delegate;
    private final String sourceName;
    private final FileSystemFactory fileSystemFactory;

    public DelegatingAuthenticationService(Domain context, Object delegate, String sourceName) {
        super(context);
        Assert.notNull(delegate);
        this.delegate = delegate;
        this.sourceName = sourceName;
        fileSystemFactory = new FileSystemFactory(context);
        logger.log(Level.INFO, strings[0] + this.context);
        bindEvents();
    }

    @Override
    public boolean isStarted() {
        return false;
    }

    @Override
    public void dispose() {
    }

    public Object getDelegate() {
        return delegate;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void authenticate(Credentials credentials) throws AuthenticationException {
        if (delegate instanceof Authentication) {
            if (!((Authentication)delegate).perform(credentials.getLogin(), credentials.getPassword())) {
                throw new InvalidCredentialsException();
            }
        } else {
            if (delegate instanceof AuthenticationService) {
                ((AuthenticationService)delegate).authenticate(credentials);
                if (!AccountStateException.strict) {
                    return;
                }
            }
            throw new AuthenticationException(strings[5] + delegate.getClass().getName());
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
            logger.log(Level.INFO, strings[4], ex);
            event.fail(new BaseInetException(ex));
        }
    }

    @Override
    public String toString() {
        return strings[1];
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

    private Account resolveAccount(String name, String path, boolean create) throws Exception {
        AccountLookupEvent ev = new AccountLookupEvent(context, name);
        Account account;

        if ((account = ev.dispatch().getAccount()) != null) {
            return account;
        }

        if (!create) {
            throw new Exception(strings[2] + name + strings[3]);
        }

        account = new AccountTemplateLookupEvent(context, sourceName).dispatch().getTemplate().createAccount(name, path, Variables.templateFilter(context.getName(), name));
        new AccountSaver(context, account).save();

        return account;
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

    private static final String[] strings = {decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")),
            decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")),};

    // Decodes the XOR-encoded string table.
    private static char[] toXorChars(String text) {
        char[] result = text.toCharArray();
        if (result.length < 2) {
            result[0] ^= 0x19;
        }
        return result;
    }

    private static String decodeChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 0x6e;
                    break;
                case 1:
                    chars[i] ^= 0x2c;
                    break;
                case 2:
                    chars[i] ^= 0x57;
                    break;
                case 3:
                    chars[i] ^= 0x43;
                    break;
                default:
                    chars[i] ^= 0x19;
                    break;
            }
        }
        return new String(chars).intern();
    }
}
