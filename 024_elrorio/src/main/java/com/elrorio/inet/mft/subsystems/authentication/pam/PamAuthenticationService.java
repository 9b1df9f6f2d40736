package com.elrorio.inet.mft.subsystems.authentication.pam;

import com.elrorio.inet.AccountRequest;
import com.elrorio.inet.AccountRequestHandler;
import com.elrorio.inet.filetransfer.AccountEvent;
import com.elrorio.inet.filetransfer.AccountLookupRequest;
import com.elrorio.inet.filetransfer.AccountPasswordRequest;
import com.elrorio.inet.filetransfer.AccountTemplateUpdateRequest;
import com.elrorio.inet.filetransfer.CancelRequestException;
import com.elrorio.inet.filetransfer.FlagsRequestException;
import com.elrorio.inet.filetransfer.GroupRequest;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationException;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationService;
import com.elrorio.inet.mft.subsystems.authentication.Credentials;
import com.elrorio.inet.mft.subsystems.authentication.InvalidCredentialsException;
import com.elrorio.inet.mft.subsystems.VirtualFileBuilder;
import com.elrorio.inet.mft.subsystems.ResourceCollector;
import com.elrorio.inet.mft.subsystems.ConfigurationException;
import com.elrorio.inet.mft.subsystems.TextReplacements;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.net.InetAddress;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.jpam.Pam;

public class PamAuthenticationService extends AbstractService<EventContext> implements AuthenticationService, AccountRequestHandler {

    private final String accountTemplateName;
    private final Pam pam;
    private final Logger logger;
    private VirtualFileBuilder delegate;

    public PamAuthenticationService(String accountTemplateName, boolean debug) {
        this.accountTemplateName = accountTemplateName;
        this.pam = new Pam();
        configureLogging(debug);
        this.logger = Logger.getLogger(messages[0]);
        logCreated();
    }

    public void authenticate(Credentials credentials) throws AuthenticationException {
        try {
            if (!pam.authenticateSuccessful(credentials.getLogin(), credentials.getPassword())) {
                throw new InvalidCredentialsException();
            }
        } catch (AuthenticationException e) {
            throw e;
        } catch (Exception e) {
            throw new AuthenticationException(e);
        }
    }

    public boolean handle(AccountRequest request, EventContext context) throws Request.RequestException {
        boolean flag = PamAuthenticationServiceDescriptor.switchFlag != 0;
        try {
            String username = request.getUsername();
            String password = request.getPassword();
            String address = request.getDomain();
            Credentials credentials = new Credentials(username, password, address, this.context.getName());
            authenticate(credentials);

            Account account = resolveAccount(username, password, request.isSecure() && accountTemplateName != null);
            checkAccountActive(account);
            fireLoginEvent(account, password);
            account.verifyAddress(InetAddress.getByName(address));
            Collection<Group> groups = loadGroups(account);
            request.setContext(account, groups, delegate.createFileFromAccount(account, password, groups, TextReplacements.fullReplacer(this.context.getName(), username, account.getGroupName())));
        } catch (AuthenticationException e) {
            throw new Request.RequestException(request, messages[8]);
        } catch (FlagsRequestException e) {
            throw new Request.RequestException(request, messages[6]);
        } catch (CancelRequestException e) {
            throw new Request.RequestException(request, messages[9]);
        } catch (ConfigurationException e) {
            throw new Request.RequestException(request, messages[7]);
        } catch (Exception e) {
            logError(e);
            throw new Request.RequestException(request, e.getMessage());
        }
        if (flag) {
            AbstractEvent.switchFlag = !AbstractEvent.switchFlag;
        }
        return true;
    }

    @Override
    public String toString() {
        return messages[4] + accountTemplateName + '\'' + messages[5] + pam + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        delegate = new ResourceCollector(context);
        logStart();
        attachListeners();
    }

    @Override
    protected void actualStop() {
        detachListeners();
        logStop();
    }

    @Override
    protected void actualDispose() {
        logDispose();
    }

    protected void attachListeners() {
        context.attach(this, AccountRequest.class);
    }

    protected void detachListeners() {
        context.detach(this, AccountRequest.class);
    }

    private void configureLogging(boolean debug) {
        Logger.getLogger(Pam.class.getName()).setLevel(debug ? Level.FINE : Level.WARNING);
    }

    private void checkAccountActive(Account account) throws Exception {
        if (!account.isEnabled() || account.isExpired()) {
            throw new Exception(messages[13]);
        }
    }

    private void fireLoginEvent(Account account, String password) throws Request.RequestException {
        context.post(new AccountPasswordRequest(account, password));
    }

    private Collection<Group> loadGroups(Account account) throws Request.RequestException {
        boolean flag = PamAuthenticationServiceDescriptor.switchFlag != 0;
        Collection<Group> result = CollectionTools.newLinkedList();
        for (String groupName : account.getGroups()) {
            Group group = context.post(new GroupRequest(groupName)).getGroup();
            if (group != null) {
                result.add(group);
            }
            if (flag) {
                break;
            }
        }
        return result;
    }

    private Account resolveAccount(String username, String password, boolean createEnabled) throws Exception {
        Account account = context.post(new AccountLookupRequest(username)).getAccount();
        if (account != null) {
            return account;
        }
        if (createEnabled) {
            Account result = context.post(new AccountTemplateUpdateRequest(accountTemplateName)).getTemplate()
                    .createAccount(username, password, TextReplacements.pathReplacer(context.getName(), username));
            new AccountEvent(context, result).dispatch();
            return result;
        }
        throw new Exception(String.format(messages[1], username));
    }

    private void logCreated() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[11]);
        }
    }

    private void logStart() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[3], context.getName()));
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logStop() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[2], context.getName()));
        }
    }

    private void logDispose() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[10]);
        }
    }

    private void logError(Exception e) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, messages[12], e);
        }
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        int count = chars.length;
        for (int i = 0; count > i; i++) {
            switch (i % 5) {
                case 0: {
                    chars[i] ^= 0x79;
                    continue;
                }
                case 1: {
                    chars[i] ^= 0x37;
                    continue;
                }
                case 2: {
                    chars[i] ^= 0x55;
                    continue;
                }
                case 3: {
                    chars[i] ^= 0x17;
                    continue;
                }
                default: {
                    chars[i] ^= 0x2;
                }
            }
        }
        return new String(chars).intern();
    }

    private static final String[] messages = new String[]{
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
    };

}
