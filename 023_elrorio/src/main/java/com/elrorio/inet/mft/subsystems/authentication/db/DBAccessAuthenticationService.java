package com.elrorio.inet.mft.subsystems.authentication.db;

import com.elrorio.inet.InvalidCredentialsFailure;
import com.elrorio.inet.LoginDeniedFailure;
import com.elrorio.inet.AuthenticationFailure;
import com.elrorio.inet.AuthenticationRequestHandler;
import com.elrorio.inet.mft.common.AbstractEventService;
import com.elrorio.inet.mft.datastore.AccountSaveRequest;
import com.elrorio.inet.mft.datastore.AccountLookupRequest;
import com.elrorio.inet.mft.datastore.GroupLookupRequest;
import com.elrorio.inet.mft.LoginDeniedException;
import com.elrorio.inet.mft.LoginNotAllowedException;
import com.elrorio.inet.mft.AccountTemplateLookupRequest;
import com.elrorio.inet.mft.LoginPermissionCheck;
import com.elrorio.inet.mft.subsystems.CommonFileSystemFactory;
import com.elrorio.inet.mft.subsystems.FileSystemFactory;
import com.elrorio.inet.mft.subsystems.Variables;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationException;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationService;
import com.elrorio.inet.mft.subsystems.authentication.BadAccountException;
import com.elrorio.inet.mft.subsystems.authentication.Credentials;
import com.elrorio.inet.mft.subsystems.authentication.InvalidCredentialsException;
import com.elrorio.inet.AuthenticationRequest;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.DBTools;
import com.elrorio.util.event.EventContext;

import java.sql.Connection;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DBAccessAuthenticationService extends AbstractEventService implements AuthenticationService, AuthenticationRequestHandler {

    private final String url;
    private final String template;
    private final FileSystemFactory fileSystemFactory;

    public DBAccessAuthenticationService(EventContext eventContext, String url, String template) {
        super(eventContext);
        Assert.isValidString(url);
        this.url = url;
        this.template = template;
        fileSystemFactory = new CommonFileSystemFactory(eventContext);
        logger = Logger.getLogger(strings[0]);
        logInstanceCreated();
        logInstanceParameters();
        bindEvents();
    }

    public String getUrl() {
        return url;
    }

    public String getTemplate() {
        return template;
    }

    public void authenticate(Credentials credentials) throws AuthenticationException {
        try {
            Connection connection = DBTools.getConnection(url, credentials.getLogin(), credentials.getPassword());
            connection.close();
        } catch (Exception thrown) {
            throw new InvalidCredentialsException();
        }
    }

    public void handle(AuthenticationRequest request) {
        try {
            String name = request.getName();
            String password = request.getPath();
            String from = request.getDescription();
            authenticate(new Credentials(name, password, from, context.getName()));
            Account account = getAccount(name, password, request.isEnabled() && template != null);
            assertAccountValid(account);
            assertLoginAllowed(account, password);
            Group group = getGroup(account);
            request.setResult(account, group, fileSystemFactory.create(account, password, group, Variables.templateFilter(context.getName(), name)));
        } catch (InvalidCredentialsException e) {
            request.setError(new InvalidCredentialsFailure());
        } catch (LoginDeniedException e) {
            request.setError(new LoginDeniedFailure());
        } catch (Exception e) {
            request.setError(new AuthenticationFailure(e));
        }
    }

    @Override
    public String toString() {
        return strings[3] + url + '\'' + strings[1] + template + '\'' + strings[4] + fileSystemFactory + strings[2] + super.toString();
    }

    @Override
    protected synchronized void bindEvents() {
        super.bindEvents();
        context.bind(AuthenticationRequest.class, this);
    }

    @Override
    protected synchronized void unbindEvents() {
        context.unbind(AuthenticationRequest.class, this);
        super.unbindEvents();
    }

    private void assertAccountValid(Account account) throws BadAccountException, InvalidCredentialsException {
        if (account == null) {
            throw new InvalidCredentialsException();
        }
        if (!account.isEnabled() || account.isExpired()) {
            throw new BadAccountException();
        }
    }

    private void assertLoginAllowed(Account account, String clientAddress) throws LoginNotAllowedException {
        new LoginPermissionCheck(context, account, clientAddress).execute();
    }

    private Group getGroup(Account account) {
        return new GroupLookupRequest(context, account.getGroupName()).execute().getResult();
    }

    private Account getAccount(String name, String path, boolean create) throws Exception {
        Account account = new AccountLookupRequest(context, name).execute().getResult();
        if (account != null) {
            return account;
        }
        if (!create) {
            throw new Exception(String.format(strings[6], name));
        }
        account = new AccountTemplateLookupRequest(context, template).execute().getResult()
                .createAccount(name, path, Variables.templateFilter(context.getName(), name));
        new AccountSaveRequest(context, account).save();
        return account;
    }

    private void logInstanceCreated() {
        if (!logger.isLoggable(Level.INFO)) {
            return;
        }
        String msg = String.format(strings[5], context.getName());
        logger.log(Level.INFO, msg);
    }

    private void logInstanceParameters() {
        if (!logger.isLoggable(Level.CONFIG)) {
            return;
        }
        logger.log(Level.CONFIG, strings[7] + this);
    }
    
    private static final String[] strings;
    
    static {
        strings = new String[] {
                decodeString(toScrambledChars("")),
                decodeString(toScrambledChars("")),
                decodeString(toScrambledChars("")),
                decodeString(toScrambledChars("")),
                decodeString(toScrambledChars("")),
                decodeString(toScrambledChars("")),
                decodeString(toScrambledChars("")),
                decodeString(toScrambledChars(""))
        };
    }
    
    private static String decodeString(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i ++) {
            switch (i % 5) {
                case 0 : chars[i] ^= 'y'; break;
                case 1 : chars[i] ^= 'i'; break;
                case 3 : chars[i] ^= 'z'; break;
                case 2 : chars[i] ^= '\b'; break;
                default : chars[i] ^= 'l';
            }
        }
        return new String(chars).intern();
    }
    
    // Strings shorter than two characters get an extra XOR on their first character.
    private static char[] toScrambledChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 108;
        }
        return chars;
    }
}
