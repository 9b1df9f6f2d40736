package com.elrorio.inet.mft.subsystems.authentication.pam;

import com.elrorio.inet.BaseInetException;
import com.elrorio.inet.BasicEvent;
import com.elrorio.inet.LoginFailedResponse;
import com.elrorio.inet.VfsEventListener;
import com.elrorio.inet.mft.AccountSessionSetup;
import com.elrorio.inet.mft.AccountTemplateLookupEvent;
import com.elrorio.inet.mft.SessionException;
import com.elrorio.inet.mft.authentication.AccountStateException;
import com.elrorio.inet.mft.common.BaseEventService;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.QuotaExceededException;
import com.elrorio.inet.mft.datastore.AccountLookupEvent;
import com.elrorio.inet.mft.datastore.AccountSaver;
import com.elrorio.inet.mft.datastore.GroupLookupEvent;
import com.elrorio.inet.mft.subsystems.FileSystemFactory;
import com.elrorio.inet.mft.subsystems.Variables;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationException;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationService;
import com.elrorio.inet.mft.subsystems.authentication.Credentials;
import com.elrorio.inet.mft.subsystems.authentication.InvalidCredentialsException;
import com.elrorio.inet.VfsEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.event.AbstractEvent;

import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.jpam.Pam;

public class PamAuthenticationService extends BaseEventService
                                      implements AuthenticationService, VfsEventListener {

    private final String template;
    private final boolean debugEnabled;
    private final Pam pam;
    private final FileSystemFactory fileSystemFactory;
    private static final String[] encodedStrings = new String[]{
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
    };

    public PamAuthenticationService(Domain context, String template, boolean debugEnabled) {
        super(context);
        this.template = template;
        this.debugEnabled = debugEnabled;
        pam = new Pam();
        setupPamLoggingLevel();
        fileSystemFactory = new FileSystemFactory(context);
        logger.log(Level.INFO, encodedStrings[4] + this.context);
        bindEvents();
        if (AbstractEvent.counting) {
            PamAuthenticationServiceDescriptor.instanceCount++;
        }
    }

    public boolean isStarted() {
        return false;
    }

    public void dispose() {
    }

    public String getTemplate() {
        return template;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public void authenticate(Credentials credentials) throws AuthenticationException {
        try {
            if (!pam.authenticateSuccessful(credentials.getLogin(), credentials.getPassword()))
                throw new InvalidCredentialsException();
        }
        catch (AuthenticationException e) {
            throw e;
        }
        catch (Exception e) {
            throw new AuthenticationException(e);
        }
    }

    public void handle(VfsEvent vfsEvent) {
        try {
            String username = vfsEvent.getName();
            String domainName = vfsEvent.getPath();
            String protocol = vfsEvent.getDescription();
            authenticate(new Credentials(username, domainName, protocol, context.getName()));
            boolean useTemplate = vfsEvent.isRecursive() && template != null;
            Account account = getAccount(username, domainName, useTemplate);
            assertAccountValid(account);
            assertLoginAllowed(account, domainName);
            Group group = getGroup(account);
            vfsEvent.setResult(account,
                               group,
                               fileSystemFactory.create(account,
                                                        domainName,
                                                        group,
                                                        Variables.templateFilter(context.getName(),
                                                                                 username)));
        }
        catch (InvalidCredentialsException e) {
            vfsEvent.fail(new LoginFailedResponse());
        }
        catch (QuotaExceededException e) {
            vfsEvent.fail(new BasicEvent());
        }
        catch (Exception e) {
            logger.log(Level.INFO, encodedStrings[2], e);
            vfsEvent.fail(new BaseInetException(e));
        }
    }

    public String toString() {
        return encodedStrings[3];
    }

    protected synchronized void bindEvents() {
        super.bindEvents();
        context.bind(VfsEvent.class, this);
    }

    protected synchronized void unbindEvents() {
        context.unbind(VfsEvent.class, this);
        super.unbindEvents();
    }

    private void setupPamLoggingLevel() {
        Logger.getLogger(Pam.class.getName()).setLevel(debugEnabled ? Level.FINE : Level.WARNING);
    }

    private void assertAccountValid(Account account) throws AccountStateException,
                                                            InvalidCredentialsException {
        if (account == null) {
            throw new InvalidCredentialsException();
        }
        else if (!account.isEnabled() || account.isExpired()) {
            throw new AccountStateException();
        }
    }

    private void assertLoginAllowed(Account account, String domainName) throws SessionException {
        AccountSessionSetup setup = new AccountSessionSetup(context, account, domainName);
        setup.dispatch();
    }

    private Group getGroup(Account account) {
        return new GroupLookupEvent(context, account.getGroupName()).dispatch().getGroup();
    }

    private Account getAccount(String username, String password, boolean useTemplate) throws Exception {
        //check account store
        Account account = new AccountLookupEvent(context, username).dispatch().getAccount();
        if (account != null) {
            //account found, use it
            return account;
        }
        if (!useTemplate) {
            throw new Exception(encodedStrings[0] +
                                username +
                                encodedStrings[1]);
        }

        //no account found, use template
        //is password ever used by template?
        account = new AccountTemplateLookupEvent(context, template).dispatch().getTemplate()
                .createAccount(username,
                               password,
                               Variables.templateFilter(context.getName(),
                                                        username));
        AccountSaver saveEvent = new AccountSaver(context, account);
        saveEvent.save();
        return account;
    }

    // Decodes the XOR-obfuscated string constants.
    private static char[] xorChars(String value) {
        char[] chars = value.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= '\u0057';
        }

        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] result = chars;
        int length = chars.length;

        for(int i = 0; length > i; ++i) {
            switch(i % 5) {
                case 1:
                    result[i] = (char)(result[i] ^ 43);
                    break;
                case 2:
                    result[i] = (char)(result[i] ^ 31);
                    break;
                case 3:
                    result[i] = (char)(result[i] ^ 47);
                    break;
                case 4:
                    result[i] = (char)(result[i] ^ 87);
                    break;
                default:
                    result[i] = (char)(result[i] ^ 43);
            }
        }

        return (new String(result)).intern();
    }
}
