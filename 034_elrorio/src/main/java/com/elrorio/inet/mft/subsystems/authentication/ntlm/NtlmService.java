package com.elrorio.inet.mft.subsystems.authentication.ntlm;

import com.elrorio.inet.BaseInetException;
import com.elrorio.inet.BasicEvent;
import com.elrorio.inet.LoginFailedResponse;
import com.elrorio.inet.VfsEventListener;
import com.elrorio.inet.VfsEvent;
import com.elrorio.inet.mft.AccountTemplateLookupEvent;
import com.elrorio.inet.mft.QuotaExceededException;
import com.elrorio.inet.mft.SessionException;
import com.elrorio.inet.mft.AccountSessionSetup;
import com.elrorio.inet.mft.authentication.AccountStateException;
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
import com.elrorio.util.event.EventContext;

import java.util.logging.Level;

import jcifs.UniAddress;
import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbSession;

/**
 * NTLM authentication service.
 */
public class NtlmService extends BaseEventService implements AuthenticationService, VfsEventListener {

    private final String host;
    private final String windowsDomain;
    private final String template;
    private final FileSystemFactory fileSystemFactory;
    private static final String encodedStrings[] = {
        xorDecode(toCharArrayXor("")),
        xorDecode(toCharArrayXor("")),
        xorDecode(toCharArrayXor("")),
        xorDecode(toCharArrayXor("")),
        xorDecode(toCharArrayXor("")),
        xorDecode(toCharArrayXor("")),
        xorDecode(toCharArrayXor(""))};

    /**
     * Creates NTLM service.
     *
     * @param context
     * @param host domain controller host
     * @param windowsDomain matching Windows domain
     * @param template account template name
     */
    public NtlmService(EventContext context, String host, String windowsDomain, String template) {
        super(context);
        Assert.isValidString(host);
        this.host = host;
        Assert.isValidString(windowsDomain);
        this.windowsDomain = windowsDomain;
        this.template = template;
        fileSystemFactory = new FileSystemFactory(context);
        SessionException.log(Level.INFO, encodedStrings[6] + context);
        bindEvents();
    }

    /** {@inheritDoc} */
    @Override
    public boolean isStarted() {
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public void dispose() {
    }

    /**
     * Authenticates user's account given specific credentials.
     *
     * @param credentials {@link Credentials} object
     * @throws AuthenticationException if operation has failed.
     */
    public void authenticate(Credentials credentials) throws AuthenticationException {
        try {
            SmbSession.logon(UniAddress.getByName(host), new NtlmPasswordAuthentication(windowsDomain, credentials.getLogin(), credentials.getPassword()));
        } catch (Exception e) {
            throw new InvalidCredentialsException();
        }
    }

    /** {@inheritDoc} */
    public void handle(VfsEvent evt) {
        try {
            String login = evt.getName();
            String password = evt.getPath();
            String clientIp = evt.getDescription();
            authenticate(new Credentials(login, password, clientIp, context.getName()));
            Account account = getAccount(login, password, evt.isRecursive() && template != null);
            assertAccountValid(account);
            assertLoginAllowed(account, password);
            Group group = getGroup(account);
            evt.setResult(account, group, fileSystemFactory.create(account, password, group, Variables.templateFilter(context.getName(), login)));
        } catch (QuotaExceededException e) {
            evt.fail(new BasicEvent());
        } catch (InvalidCredentialsException e){
            evt.fail(new LoginFailedResponse());
        } catch (Exception e) {
            evt.fail(new BaseInetException(e));
        }
    }

    /**
     * Returns domain controller host name.
     *
     * @return host name
     */
    public String getHost() {
        return host;
    }

    /**
     * Returns Windows domain name.
     *
     * @return Windows domain name
     */
    public String getWindowsDomain() {
        return windowsDomain;
    }

    /**
     * Returns template name.
     *
     * @return template name
     */
    public String getTemplate() {
        return template;
    }

    @Override
    public String toString() {
        return (new StringBuffer()).append(encodedStrings[4]).append(host).append('\'').append(encodedStrings[2]).append(windowsDomain).append('\'').append(encodedStrings[5]).append(template).append('\'').append(encodedStrings[3]).append(super.toString()).toString();
    }

    /** {@inheritDoc} */
    @Override
    protected synchronized void bindEvents() {
        super.bindEvents();
        context.bind(VfsEvent.class, this);
    }

    /** {@inheritDoc} */
    @Override
    protected synchronized void unbindEvents() {
        context.unbind(VfsEvent.class, this);
        super.unbindEvents();
    }

    private void assertAccountValid(Account account) throws AccountStateException, InvalidCredentialsException {
        if(account == null)
            throw new InvalidCredentialsException();
        if(!account.isEnabled() || account.isExpired())
            throw new AccountStateException();
    }

    private void assertLoginAllowed(Account account, String newPassword) throws SessionException {
        new AccountSessionSetup(context, account, newPassword).validate();
    }

    private Group getGroup(Account account) {
        return (new GroupLookupEvent(context, account.getGroupName())).dispatch().getGroup();
    }

    private Account getAccount(String login, String password, boolean createAccount) throws Exception {
        Account account = (new AccountLookupEvent(context, login)).dispatch().getAccount();
        if(account != null)
            return account;
        if(!createAccount)
            throw new Exception((new StringBuffer()).append(encodedStrings[0]).append(login).append(encodedStrings[1]).toString());

        account = ((new AccountTemplateLookupEvent(context, template)).dispatch().getTemplate()).createAccount(login, password, Variables.templateFilter(context.getName(), login));
        (new AccountSaver(context, account)).save();
        return account;
    }

    private static char[] toCharArrayXor(String str) {
        char aChar[];
        aChar = str.toCharArray();
        if (aChar.length < 2)
            aChar[0] ^= 0x34;
        return aChar;
    }

    private static String xorDecode(char aChar[]) {
        for (int x = 0; x < aChar.length; x++)
            aChar[x] ^= (char)(x % 5 == 0 ? 'I' : x % 5 != 1 ? x % 5 != 2 ? x % 5 != 3 ? '4' : 'u' : 'U' : 'y');

        return (new String(aChar)).intern();
    }
}
