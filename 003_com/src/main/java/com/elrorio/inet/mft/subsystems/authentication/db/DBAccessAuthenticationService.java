package com.elrorio.inet.mft.subsystems.authentication.db;

import com.elrorio.inet.AuthenticationRequest;
import com.elrorio.inet.RequestHandler;
import com.elrorio.inet.mft.AccessDeniedException;
import com.elrorio.inet.mft.AccountCreatedEvent;
import com.elrorio.inet.mft.AccountException;
import com.elrorio.inet.mft.AccountLookupRequest;
import com.elrorio.inet.mft.AccountTemplateRequest;
import com.elrorio.inet.mft.GroupRequest;
import com.elrorio.inet.mft.LoginAllowedRequest;
import com.elrorio.inet.mft.common.AbstractDomain;
import com.elrorio.inet.mft.subsystems.CommonFileSystemFactory;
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
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.sql.Connection;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DBAccessAuthenticationService extends AbstractDomain implements AuthenticationService, RequestHandler {

    private final String url;
    private final String template;
    private final FileSystemFactory fileSystemFactory;
    private static final String[] encodedStrings;

    public DBAccessAuthenticationService(EventContext eventContext, String url, String template) {
        super(eventContext);
        Assert.isValidString(url);

        this.url = url;
        this.template = template;
        fileSystemFactory = new CommonFileSystemFactory(eventContext);

        logger = Logger.getLogger(encodedStrings[7]);
        logServiceCreated();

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
        } catch (Exception e) {
            throw new InvalidCredentialsException();
        }
    }

    public boolean handle(AuthenticationRequest request, EventContext eventContext) throws Request.RequestException {
        boolean entryFlag = StatementBuilder.Entry.flag;
        try {
            String login = request.getLogin();
            String password = request.getPassword();

            String workspace = request.getWorkspace();

            Credentials credentials = new Credentials(login, password, workspace, context.getName());
            authenticate(credentials);

            boolean acceptTemplate = request.isTemplateAccepted() && template != null;
            Account account = getAccount(login, password, acceptTemplate);

            assertAccountValid(account);
            assertLoginAllowed(account, password);

            Group group = getGroup(account);

            request.setResult(account, group,
                    fileSystemFactory.create(account, password, group, Variables.templateFilter(context.getName(), login)));

        } catch (AuthenticationException e) {
            throw new Request.RequestException(request, encodedStrings[10]);
        } catch (AccountException e) {
            throw new Request.RequestException(request, encodedStrings[11]);
        } catch (AccessDeniedException e) {
            throw new Request.RequestException(request, encodedStrings[8]);
        } catch (FileSystemFactory.CreationException e) {
            throw new Request.RequestException(request, encodedStrings[9]);
        } catch (Exception e) {
            logError(e);
            throw new Request.RequestException(request, e.getMessage());
        }
        if (AbstractEvent.flag) {
            StatementBuilder.Entry.flag = !entryFlag;
        }
        return true;

    }

    @Override
    public String toString() {
        return encodedStrings[6] + url + '\''
                + encodedStrings[3] + template + '\''
                + encodedStrings[5] + fileSystemFactory
                + encodedStrings[4] + super.toString();
    }

    @Override
    protected synchronized void bindEvents() {
        super.bindEvents();
        context.attach(this, AuthenticationRequest.class);
    }

    @Override
    protected synchronized void unbindEvents() {
        context.detach(this, AuthenticationRequest.class);
        super.unbindEvents();
    }

    private void assertAccountValid(Account account) throws Exception {
        if (!account.isEnabled() || account.isExpired())
            throw new Exception(encodedStrings[0]);
    }

    private void assertLoginAllowed(Account account, String password) throws Request.RequestException {
        context.post(new LoginAllowedRequest(account, password));
    }

    private Group getGroup(Account account) throws Request.RequestException {
        GroupRequest groupRequest = new GroupRequest(account.getGroupName());
        groupRequest = context.post(groupRequest);
        return groupRequest.getGroup();
    }

    private Account getAccount(String login, String password, boolean acceptTemplate) throws Exception {
        Account account = context.post(new AccountLookupRequest(login)).getAccount();
        if (account != null) {
            return account;
        }
        if (acceptTemplate == false) {
            throw new Exception(String.format(encodedStrings[2], login));
        }
        account = new AccountTemplateRequest(context, template).execute().getTemplate()
                .createAccount(login, password, Variables.templateFilter(context.getName(), login));
        new AccountCreatedEvent(context, account).execute();
        return account;
    }

    private void logServiceCreated() {
        if (logger.isLoggable(Level.INFO)) {
            String logMessage = String.format(encodedStrings[12], context.getName());
            logger.log(Level.INFO, logMessage);
        }
    }

    private void logError(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, encodedStrings[1], e);
        }
    }

    static {
        String[] strings = new String[13];
        strings[0] = DBAccessAuthenticationService.decodeString(DBAccessAuthenticationService.toXorChars(""));
        strings[1] = DBAccessAuthenticationService.decodeString(DBAccessAuthenticationService.toXorChars(""));
        strings[2] = DBAccessAuthenticationService.decodeString(DBAccessAuthenticationService.toXorChars(""));
        strings[3] = DBAccessAuthenticationService.decodeString(DBAccessAuthenticationService.toXorChars(""));
        strings[4] = DBAccessAuthenticationService.decodeString(DBAccessAuthenticationService.toXorChars(""));
        strings[5] = DBAccessAuthenticationService.decodeString(DBAccessAuthenticationService.toXorChars(""));
        strings[6] = DBAccessAuthenticationService.decodeString(DBAccessAuthenticationService.toXorChars(""));
        strings[7] = DBAccessAuthenticationService.decodeString(DBAccessAuthenticationService.toXorChars(""));
        strings[8] = DBAccessAuthenticationService.decodeString(DBAccessAuthenticationService.toXorChars(""));
        strings[9] = DBAccessAuthenticationService.decodeString(DBAccessAuthenticationService.toXorChars(""));
        strings[10] = DBAccessAuthenticationService.decodeString(DBAccessAuthenticationService.toXorChars(""));
        strings[11] = DBAccessAuthenticationService.decodeString(DBAccessAuthenticationService.toXorChars(""));
        strings[12] = DBAccessAuthenticationService.decodeString(DBAccessAuthenticationService.toXorChars(""));
        encodedStrings = strings;
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 42);
        }
        return chars;
    }

    // XORs each character with a repeating five-character key
    private static String decodeString(char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        int index = 0;
        while (index < length) {
            char key;
            char current = buffer[index];
            switch (index % 5) {
                case 0:
                    key = 'j';
                    break;
                case 1:
                    key = '6';
                    break;
                case 2:
                    key = '<';
                    break;
                case 3:
                    key = '0';
                    break;
                default:
                    key = '*';
            }
            buffer[index] = (char)(current ^ key);
            index += 1;
        }
        return new String(chars).intern();
    }
}
