package com.elrorio.inet.mft.subsystems.authentication.ntlm;

import com.elrorio.inet.AccountDisabledException;
import com.elrorio.inet.CommandEventHandler;
import com.elrorio.inet.ConnectionLimitException;
import com.elrorio.inet.FileAccessEvent;
import com.elrorio.inet.ServiceException;
import com.elrorio.inet.mft.ExtendedStatus;
import com.elrorio.inet.mft.AccountTemplateEvent;
import com.elrorio.inet.mft.LoginNotAllowedException;
import com.elrorio.inet.mft.PasswordEvent;
import com.elrorio.inet.mft.common.AbstractEventHandler;
import com.elrorio.inet.mft.datastore.AccountLoader;
import com.elrorio.inet.mft.datastore.GetGroupEvent;
import com.elrorio.inet.mft.datastore.StoreAccountEvent;
import com.elrorio.inet.mft.subsystems.CommonFileSystemFactory;
import com.elrorio.inet.mft.subsystems.FileSystemFactory;
import com.elrorio.inet.mft.subsystems.Variables;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationException;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationService;
import com.elrorio.inet.mft.subsystems.authentication.BadAccountException;
import com.elrorio.inet.mft.subsystems.authentication.Credentials;
import com.elrorio.inet.mft.subsystems.authentication.InvalidCredentialsException;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;

import java.util.logging.Level;

import jcifs.UniAddress;
import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbSession;

public class NtlmService extends AbstractEventHandler implements AuthenticationService, CommandEventHandler {

    private final String host;
    private final String windowsDomain;
    private final String template;

    private final FileSystemFactory fileSystemFactory;

    private  static final String[] texts;

    public NtlmService(EventContext eventContext, String host, String windowsDomain, String template) {
        super(eventContext);
        Assert.isValidString(host);
        this.host = host;
        Assert.isValidString(windowsDomain);
        this.windowsDomain = windowsDomain;
        this.template = template;
        this.fileSystemFactory = new CommonFileSystemFactory(eventContext);
        logInstanceCreated();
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
            UniAddress uniAddress = UniAddress.getByName(host);
            NtlmPasswordAuthentication auth =
                new NtlmPasswordAuthentication(windowsDomain, credentials.getLogin(), credentials.getPassword());
            SmbSession.logon(uniAddress, auth);
        } catch (Exception e) {
            throw new InvalidCredentialsException();
        }
    }

    public void handle(FileAccessEvent event) {
        try {
            String username = event.getName();
            String address = event.getPath();
            String password = event.getDescription();
            authenticate(new Credentials(username, address, password, context.getName()));
            Account account = getAccount(username, address, event.isEnabled() && template != null);
            assertAccountValid(account);
            assertLoginAllowed(account, address);
            Group group = getGroup(account);
            event.setResult(account, group, fileSystemFactory.create(account, address, group, Variables.templateFilter(context.getName(), username)));
        } catch (ExtendedStatus extendedStatus) {
            event.setError(new ConnectionLimitException());
        } catch (InvalidCredentialsException e) {
            event.setError(new AccountDisabledException());
        } catch (Exception e) {
            event.setError(new ServiceException(e));
        }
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

        int gs = NtlmServiceDescriptor.guardFlag;

        String result = texts[5] + host + '\'' + texts[4] + windowsDomain + '\'' + texts[3] + template + '\'' + texts[2] + super.toString();
        if (AbstractEvent.guardFlag != 0) {
            ++gs; NtlmServiceDescriptor.guardFlag = gs;
        }

        return result;
    }

    @Override
    protected synchronized void bindEvents() {
        super.bindEvents();
        context.bind(FileAccessEvent.class, this);
    }

    @Override
    protected synchronized void unbindEvents() {
        context.unbind(FileAccessEvent.class, this);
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

    private void assertLoginAllowed(Account account, String address) throws LoginNotAllowedException {
        new PasswordEvent(context, account, address).await();
    }

    private Group getGroup(Account account) {
        return new GetGroupEvent(context, account.getGroupName()).execute().getResult();
    }

    private Account getAccount(String username, String address, boolean allowIdleUserCreation) throws Exception {
        Account account = new AccountLoader(context, username).execute().getResult();
        if (account != null) {
            return account;
        }
        if (!allowIdleUserCreation) {
            throw new Exception(String.format(texts[1], username));
        }
        account = new AccountTemplateEvent(context, template).execute().getResult()
                .createAccount(username, address, Variables.templateFilter(context.getName(), username));
        new StoreAccountEvent(context, account).store();
        return account;
    }

    private void logInstanceCreated() {
        if (!logger.isLoggable(Level.INFO)) {
            return;
        }
        logger.log(Level.INFO, String.format(texts[0], context));
    }

    static {
        String[] ss;

        ss = new String[]{decodeString(toKeyChars("")),
                decodeString(toKeyChars("")),
                decodeString(toKeyChars("")),
                decodeString(toKeyChars("")),
                decodeString(toKeyChars("")),
                decodeString(toKeyChars(""))};

        texts = ss;
    }

    private static  char[] toKeyChars(
                String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x10;
        return chars;
    }

    private static  String decodeString(
                char[] cips) {
        char[] chars = cips; int len = len = chars.length; int d = 0;
        while (len > d) {
            char ch = chars[d];
            int k;
            switch (d++ % 5) {
            case 0:
                k = 117;
                break;
            case 1:
                k = 92;
                break;
            case 2:
                k = 113;
                break;
            case 3:
                k = 11;
                break;
            default:
                k = 16;
            }

            chars[d - 1] = (char)(ch ^ k);
        }

        return new String(chars).intern();
    }
}
