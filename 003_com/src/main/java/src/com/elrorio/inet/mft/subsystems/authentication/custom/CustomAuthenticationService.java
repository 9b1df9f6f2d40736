package com.elrorio.inet.mft.subsystems.authentication.custom;

import com.elrorio.inet.AuthenticationRequest;
import com.elrorio.inet.RequestHandler;
import com.elrorio.inet.mft.authentication.Authentication;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.AbstractDomain;
import com.elrorio.inet.mft.AccountTemplateRequest;
import com.elrorio.inet.mft.AccountException;
import com.elrorio.inet.mft.LoginAllowedRequest;
import com.elrorio.inet.mft.AccessDeniedException;
import com.elrorio.inet.mft.AccountCreatedEvent;
import com.elrorio.inet.mft.AccountLookupRequest;
import com.elrorio.inet.mft.GroupRequest;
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
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.logging.Level;
import java.util.logging.Logger;

public class CustomAuthenticationService extends AbstractDomain implements AuthenticationService, RequestHandler {

    private final Object implementation;
    private final String template;
    private final FileSystemFactory fileSystemFactory;

    public CustomAuthenticationService(Domain domain, Object implementation, String template) {
        super(domain);
        Assert.notNull(implementation);
        this.implementation = implementation;
        this.template = template;
        fileSystemFactory = new CommonFileSystemFactory(domain);
        logger = Logger.getLogger(encodedStrings[13]);
        logServiceCreated();
        bindEvents();
    }

    public Object getImplementation() {
        return implementation;
    }

    public String getTemplate() {
        return template;
    }

    public void authenticate(Credentials credentials) throws AuthenticationException {
        if (!(implementation instanceof Authentication)) {
            if (implementation instanceof AuthenticationService) {
                ((AuthenticationService) implementation).authenticate(credentials);
                if(!CustomAuthenticationServiceFactory.traceFlag)
                    return;
            }
            throw new AuthenticationException(encodedStrings[6] + implementation.getClass().getName());
        }

        if (!((Authentication) implementation).perform(credentials.getLogin(), credentials.getPassword())) {
            throw new InvalidCredentialsException();
        }
        
    }

    public boolean handle(AuthenticationRequest request, EventContext context) throws Request.RequestException {
        boolean flag = CustomAuthenticationServiceFactory.traceFlag;
        try {
            String login = request.getLogin();
            String password = request.getPassword();
            String secondary = request.getSecondary();
            authenticate(new Credentials(login, password, secondary, domain.getName()));
            Account account = getAccount(login, password, request.isAccountCreationAllowed() && (template) != null);
            assertAccountValid(account);
            assertLoginAllowed(account, password);
            Group group = getGroup(account);
            request.setResult(account, group, fileSystemFactory.create(account, password, group, Variables.templateFilter(domain.getName(), login)));
        } catch (AuthenticationException e) {
            throw new Request.RequestException(request, encodedStrings[9]);
        } catch (AccountException accountException) {
            throw new Request.RequestException(request, encodedStrings[11]);
        } catch (AccessDeniedException accessDeniedException) {
            throw new Request.RequestException(request, encodedStrings[10]);
        } catch (FileSystemFactory.CreationException e) {
            throw new Request.RequestException(request, encodedStrings[12]);
        } catch (Exception e) {
            logError(e);
            throw new Request.RequestException(request, e.getMessage());
        }
        if(flag)
            AbstractEvent.flag = !AbstractEvent.flag;
        return true;
    }

    @Override
    public String toString() {
        boolean flag = CustomAuthenticationServiceFactory.traceFlag;
        String s = encodedStrings[2] + implementation + encodedStrings[4] + template + '\'' + encodedStrings[3] + fileSystemFactory + encodedStrings[1] + super.toString();
        if(AbstractEvent.flag)
            CustomAuthenticationServiceFactory.traceFlag = !flag;
        return s;
    }

    @Override
    protected synchronized void bindEvents() {
        super.bindEvents();
        domain.attach(this, AuthenticationRequest.class);
    }

    @Override
    protected synchronized void unbindEvents() {
        domain.detach(this, AuthenticationRequest.class);
        super.unbindEvents();
    }

    private Account getAccount(String login, String password, boolean allowCreate) throws Exception {
        Account account = domain.post(new AccountLookupRequest(login)).getResult();
        if (account != null) return account;
        if (!allowCreate)
            throw new Exception(String.format(encodedStrings[8], login));
        Account account1 = new AccountTemplateRequest(domain, template).post().getResult().createAccount(login, password, Variables.templateFilter(domain.getName(), login));
        new AccountCreatedEvent(domain, account1).post();
        return account1;
    }

    private void assertAccountValid(Account account) throws Exception {
        if (!account.isEnabled() || account.isExpired())
            throw new Exception(encodedStrings[5]);
    }

    private void assertLoginAllowed(Account account, String password) throws Request.RequestException {
        domain.post(new LoginAllowedRequest(account, password));
    }

    private Group getGroup(Account account) throws Request.RequestException {
        return domain.post(new GroupRequest(account.getGroupName())).getResult();
    }

    private void logServiceCreated() {
        if (logger.isLoggable(Level.INFO)) {
            String message = String.format(encodedStrings[0], domain.getName());
            logger.log(Level.INFO, message);
        }
    }

    private void logError(Exception exception) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, encodedStrings[7], exception);

    }

    // Obfuscated string table, decoded at class initialization.
    private static final String[] encodedStrings = {
        unscrambleString(toScrambledChars("")),
        unscrambleString(toScrambledChars("")),
        unscrambleString(toScrambledChars("")),
        unscrambleString(toScrambledChars("")),
        unscrambleString(toScrambledChars("")),
        unscrambleString(toScrambledChars("")),
        unscrambleString(toScrambledChars("")),
        unscrambleString(toScrambledChars("")),
        unscrambleString(toScrambledChars("")),
        unscrambleString(toScrambledChars("")),
        unscrambleString(toScrambledChars("")),
        unscrambleString(toScrambledChars("")),
        unscrambleString(toScrambledChars("")),
        unscrambleString(toScrambledChars(""))
    };

    private static char[] toScrambledChars(String str) {
        char _t[] = str.toCharArray();
        if (_t.length < 2) {
            _t[0] ^= '4';
        }
        return _t;
    }

    private static String unscrambleString(char _t[]) {
        for (int i = 0, j = _t.length; i < j; i++) {
            char _this = _t[i];
            switch (i % 5) {
                case 0:
                    _t[i] = (char) (_this ^ 't');
                    break;
                case 1:
                    _t[i] = (char) (_this ^ 'l');
                    break;
                case 2:
                    _t[i] = (char) (_this ^ '\'');
                    break;
                case 3:
                    _t[i] = (char) (_this ^ '\r');
                    break;
                default:
                    _t[i] = (char) (_this ^ '4');
                    break;
            }
        }
        return new String(_t).intern();
    }
}
