package com.elrorio.inet.mft.subsystems.authentication.ntlm;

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
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.logging.Level;

import jcifs.UniAddress;
import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbSession;

public class NtlmService extends AbstractDomain implements AuthenticationService, RequestHandler {

    public NtlmService(
            EventContext context, String host, String windowsDomain, String template) {
        super(context);

        Assert.isValidString(host);
        this.host = host;

        Assert.isValidString(windowsDomain);
        this.windowsDomain = windowsDomain;
        this.template = template;

        fileSystemFactory = new CommonFileSystemFactory(context);

        logServiceCreated();
        bindEvents();
    }

    @Override
    public boolean isStarted() {
        return false;
    }

    @Override
    public void dispose() {

    }

    public void authenticate(Credentials credentials) throws AuthenticationException {
        try {
            SmbSession.logon(UniAddress.getByName(host), new NtlmPasswordAuthentication(
                    windowsDomain, credentials.getLogin(), credentials.getPassword()));
        } catch (Exception e) {
            throw new InvalidCredentialsException();
        }
    }

    public boolean handle(AuthenticationRequest request, EventContext context)
            throws Request.RequestException {
        boolean flag = NtlmServiceDescriptor.toggleFlag;
        try {
            String login = request.getLogin();
            String password = request.getPassword();
            String address = request.getAddress();
            authenticate(new Credentials(login, password, address, domainContext.getName()));
            Account account = getAccount(login, password, request.isAccountCreationAllowed() && template != null);
            assertAccountValid(account);
            assertLoginAllowed(account, password);
            Group group = getGroup(account);
            request.setResult(account, group, fileSystemFactory.create(account, password, group,
                    Variables.templateFilter(domainContext.getName(), login)));
        } catch (AuthenticationException e) {
            throw new Request.RequestException(request, strings[8]);
        } catch (AccountException e) {
            throw new Request.RequestException(request, strings[10]);
        } catch (AccessDeniedException e) {
            throw new Request.RequestException(request, strings[9]);
        } catch (FileSystemFactory.CreationException e) {
            throw new Request.RequestException(request, strings[7]);
        } catch (Exception e) {
            logError(e);
            throw new Request.RequestException(request, e.getMessage());
        }
        if (AbstractEvent.toggleFlag) {
            NtlmServiceDescriptor.toggleFlag = !flag;
        }
        return true;
    }

    public String getHost() {
        return host;
    }

    public String getWindowsDomain() {
        return windowsDomain;
    }

    public String getTemplate() {
        return template;
    }

    @Override
    public String toString() {
        return strings[5] + host + '\'' +
                strings[3] + windowsDomain + '\'' +
                strings[4] + template + '\'' +
                strings[6] + super.toString();
    }

    @Override
    protected synchronized void bindEvents() {
        super.bindEvents();
        domainContext.attach(this, AuthenticationRequest.class);
    }

    @Override
    protected synchronized void unbindEvents() {
        domainContext.detach(this, AuthenticationRequest.class);
        super.unbindEvents();
    }

    private void assertAccountValid(Account account) throws Exception {
        if (!account.isEnabled() || account.isExpired()) {
            throw new Exception(strings[1]);
        }
    }

    private void assertLoginAllowed(Account account, String password)
            throws Request.RequestException {
        domainContext.post(new LoginAllowedRequest(account, password));
    }

    private Group getGroup(Account account) throws Request.RequestException {
        return domainContext.post(new GroupRequest(account.getGroupName())).getGroup();
    }

    private Account getAccount(String login, String password, boolean tryCreate)
            throws Exception {
        Account account = domainContext.post(new AccountLookupRequest(login)).getAccount();
        if (account != null) {
            return account;
        }
        if (!tryCreate) {
            throw new Exception(String.format(strings[0], login));
        }
        AccountTemplateRequest request = new AccountTemplateRequest(domainContext, template);
        AccountTemplate accountTemplate = request.send().getTemplate();
        Account result = accountTemplate.createAccount(login, password,
                Variables.templateFilter(domainContext.getName(), login));
        new AccountCreatedEvent(domainContext, result).fire();
        return result;
    }

    private void logServiceCreated() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[11], domainContext.getName()));
        }
    }

    private void logError(Exception e) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, strings[2], e);
        }
    }

    private static String decode(char[] chars) {
        for (int i=0, length=chars.length; i<length; i++) {
            chars[i] ^= (i % 5 == 0 ? '2' : i % 5 == 1 ? 'c' : i % 5 == 2 ? '&' : i % 5 == 3 ? 127 : '!');
        }
        return new String(chars).intern();
    }

    private static char[] xorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '!';
        }
        return chars;
    }

    private final String host;
    private final String windowsDomain;
    private final String template;
    private final FileSystemFactory fileSystemFactory;
    private static final String[] strings = new String[12];

    static {
        strings[0] = decode(xorChars(""));
        strings[1] = decode(xorChars(""));
        strings[2] = decode(xorChars(""));
        strings[3] = decode(xorChars(""));
        strings[4] = decode(xorChars(""));
        strings[5] = decode(xorChars(""));
        strings[6] = decode(xorChars(""));
        strings[7] = decode(xorChars(""));
        strings[8] = decode(xorChars(""));
        strings[9] = decode(xorChars(""));
        strings[10] = decode(xorChars(""));
        strings[11] = decode(xorChars(""));
    }
}
