package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.AccountRequest;
import com.elrorio.inet.AuthenticationListener;
import com.elrorio.inet.filetransfer.AccountEvent;
import com.elrorio.inet.filetransfer.AccountPasswordRequest;
import com.elrorio.inet.filetransfer.AccountRequest2;
import com.elrorio.inet.filetransfer.AccountTemplateRequest;
import com.elrorio.inet.filetransfer.AccountExpiredException;
import com.elrorio.inet.filetransfer.AccountLockedException;
import com.elrorio.inet.filetransfer.GroupRequest;
import com.elrorio.inet.mft.subsystems.AccountNotFoundException;
import com.elrorio.inet.mft.subsystems.AuditLogService;
import com.elrorio.inet.mft.subsystems.RegexFunctions;
import com.elrorio.inet.mft.subsystems.VfsEntryFactory;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.DBTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.net.InetAddress;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DBAccessAuthenticationHandler extends AbstractService<EventContext>
        implements AuthenticationService, AuthenticationListener {

    private final String jdbcUrl;
    private final String dbModeLiteral;
    private final Logger logger;

    private VfsEntryFactory vfsEntryFactory;

    private static final String[] strings = {
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars(""))
    };

    public DBAccessAuthenticationHandler(String jdbcUrl, String dbModeLiteral) {
        Assert.isValidString(jdbcUrl);
        this.jdbcUrl = jdbcUrl;
        this.dbModeLiteral = dbModeLiteral;
        this.logger = Logger.getLogger(strings[14]);

        logCreated();
    }

    @Override
    public void authenticate(Credentials credentials) throws AuthenticationException {
        try {
            DBTools.getConnection(jdbcUrl, credentials.getLogin(), credentials.getPassword()).close();
        } catch (Exception e) {
            throw new InvalidCredentialsException();
        }
    }

    @Override
    public boolean handleRequest(AccountRequest request, EventContext context) throws Request.RequestException {
        try {
            String login = request.getUsername();
            String password = request.getPassword();
            String homeDir = request.getHomeDirectory();
            authenticate(new Credentials(login, password, homeDir, this.context.getName()));

            Account account = resolveAccount(
                    login,
                    password,
                    request.isEnabled() && dbModeLiteral != null
            );
            checkAccountStatus(account);
            notifyLogin(account, password);
            account.verifyAddress(InetAddress.getByName(homeDir));
            Collection<Group> groups = resolveGroups(account);

            request.resolve(account, groups, vfsEntryFactory.createFile(account, password, groups));

        } catch (AuthenticationException e) {
            throw new Request.RequestException(request, strings[3]);
        } catch (AccountExpiredException f) {
            throw new Request.RequestException(request, strings[4]);
        } catch (AccountLockedException g) {
            throw new Request.RequestException(request, strings[2]);
        } catch (AccountNotFoundException n) {
            throw new Request.RequestException(request, strings[5]);
        } catch (Exception e) {
            logError(e);
            throw new Request.RequestException(request, e.getMessage());
        }
        return true;
    }

    @Override
    public String toString() {
        return strings[8] + jdbcUrl + '\''
                + strings[6] + dbModeLiteral + '\''
                + strings[7]
                +  super.toString()
        ;
    }

    @Override
    protected void actualStart() throws Exception {
        this.vfsEntryFactory = new AuditLogService(context);
        logStarting();
        attachListener();
    }

    @Override
    protected void actualStop() {
        detachListener();
        logStopping();
    }

    @Override
    protected void actualDispose() {
        logDisposing();
    }

    protected void attachListener() {
        context.attach(this, AccountRequest.class);
    }

    protected void detachListener() {
        context.detach(this, AccountRequest.class);
    }

    private void checkAccountStatus(Account account) throws Exception {
        if (!account.isEnabled() || account.isExpired())
            throw new Exception(strings[10]);
    }

    private void notifyLogin(Account account, String password) throws Request.RequestException {
        context.post(new AccountPasswordRequest(account, password));
    }

    private Collection<Group> resolveGroups(Account account) throws Request.RequestException {
        Collection<Group> groups = CollectionTools.newLinkedList();
        Collection<String> groupNames = account.getGroups();
        for (String groupName : groupNames) {
            Group group = context.post(new GroupRequest(groupName)).getGroup();
            if (group != null) {
                groups.add(group);
            }
        }
        return groups;
    }

    private Account resolveAccount(String login, String password, boolean createIfNotFound) throws Exception {
        Account account = context.post(new AccountRequest2(login)).getAccount();

        if (account != null)
            return account;

        if (!createIfNotFound)
            throw new Exception(String.format(strings[9], login));

        account = context.post(new AccountTemplateRequest(dbModeLiteral)).getTemplate().createAccount(
                login,
                password,
                RegexFunctions.pathAndNameReplacer(
                        context.getName(),
                        login
                ));

        new AccountEvent(context, account).fire();

        return account;
    }

    private void logCreated() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, strings[12]);
    }

    private void logStarting() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, String.format(strings[0], context.getName()));
        if (logger.isLoggable(Level.CONFIG))
            logger.log(Level.CONFIG, toString());
    }

    private void logStopping() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, String.format(strings[11], context.getName()));
    }

    private void logDisposing() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, strings[1]);
    }

    private void logError(Exception e) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, strings[13], e);
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();

        if (chars.length <2) {
            chars[0] ^= 'J';
        }

        return chars;
    }

    // XORs the characters with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0, m = chars.length; i < m; i++) {
            switch (i % 5) {
                case 0: chars[i] ^= 'y'; break;
                case 1: chars[i] ^= 'G'; break;
                case 2: chars[i] ^= '8'; break;
                case 3: chars[i] ^= '+'; break;
                default: chars[i] ^= 'J';
            }
        }

        return new String(chars).intern();
    }
}
