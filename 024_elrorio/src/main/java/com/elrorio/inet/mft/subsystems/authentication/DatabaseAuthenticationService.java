package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.AccountRequest;
import com.elrorio.inet.AccountRequestHandler;
import com.elrorio.inet.filetransfer.AccountEvent;
import com.elrorio.inet.filetransfer.AccountLookupRequest;
import com.elrorio.inet.filetransfer.AccountPasswordRequest;
import com.elrorio.inet.filetransfer.AccountTemplateUpdateRequest;
import com.elrorio.inet.filetransfer.CancelRequestException;
import com.elrorio.inet.filetransfer.FlagsRequestException;
import com.elrorio.inet.filetransfer.GroupRequest;
import com.elrorio.inet.mft.subsystems.ConfigurationException;
import com.elrorio.inet.mft.subsystems.ResourceCollector;
import com.elrorio.inet.mft.subsystems.TextReplacements;
import com.elrorio.inet.mft.subsystems.VirtualFileBuilder;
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
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DatabaseAuthenticationService extends AbstractService<EventContext> implements AuthenticationService, AccountRequestHandler {

    private final String connectionUrl;

    private final String defaultGroupName;

    private final Logger logger;

    private VirtualFileBuilder responseBuilder;

    public DatabaseAuthenticationService(String connectionUrl, String defaultGroupName) {
        Assert.isValidString(connectionUrl);
        this.connectionUrl = connectionUrl;
        this.defaultGroupName = defaultGroupName;

        logger = Logger.getLogger(strings[14]);
        logConstructed();
    }

    public void authenticate(Credentials credentials) throws AuthenticationException {
        try {
            DBTools.getConnection(connectionUrl, credentials.getLogin(), credentials.getPassword()).close();
        } catch (Exception e) {
            throw new InvalidCredentialsException();
        }
    }

    public boolean handle(AccountRequest request, EventContext ctx) throws Request.RequestException {
        try {
            String username = request.getUsername();
            String password = request.getPassword();
            String remote = request.getDomain();
            authenticate(new Credentials(username, password, remote, context.getName()));
            Account account = findOrCreateAccount(username, password, request.isSecure() && defaultGroupName != null);
            checkAccountActive(account);
            recordLogin(account, password);
            account.verifyAddress(InetAddress.getByName(remote));
            Collection<Group> groups = collectGroups(account);
            request.setContext(account, groups, responseBuilder.createFileFromAccount(account, password, groups, TextReplacements.fullReplacer(context.getName(), username, account.getGroupName())));

        } catch (AuthenticationException e) {
            throw new Request.RequestException(request, strings[9]);
        } catch (FlagsRequestException e) {
            throw new Request.RequestException(request, strings[10]);
        } catch (CancelRequestException e) {
            throw new Request.RequestException(request, strings[8]);
        } catch (ConfigurationException e) {
            throw new Request.RequestException(request, strings[7]);
        } catch (Exception e) {
            logError(e);
            throw new Request.RequestException(request, e.getMessage());
        }
        return true;
    }

    @Override
    public String toString() {
        return strings[3] + connectionUrl + '\'' + strings[2] + defaultGroupName + '\'' + strings[1] + super.toString();
    }

    @Override
    protected void actualStart() throws Exception {
        responseBuilder = new ResourceCollector(context);
        logStarted();
        attachListener();
    }

    @Override
    protected void actualStop() {
        detachListener();
        logStopped();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    protected void attachListener() {
        context.attach(this, AccountRequest.class);
    }

    protected void detachListener() {
        context.detach(this, AccountRequest.class);
    }

    private void checkAccountActive(Account account) throws Exception {
        if (!account.isEnabled() || account.isExpired()) {
            throw new Exception(strings[4]);
        }
    }

    private void recordLogin(Account account, String password) throws Request.RequestException {
        context.post(new AccountPasswordRequest(account, password));
    }

    private Collection<Group> collectGroups(Account account) throws Request.RequestException {
        List<Group> groups = CollectionTools.newLinkedList();
        for (String groupname : account.getGroups()) {
            Group g = context.post(new GroupRequest(groupname)).getGroup();
            if (g != null) {
                groups.add(g);
            }
        }
        return groups;
    }

    private Account findOrCreateAccount(String username, String password, boolean canCreate) throws Exception {
        Account account = context.post(new AccountLookupRequest(username)).getAccount();
        if (account != null) {
            return account;
        } else if (canCreate) {
            account = context.post(new AccountTemplateUpdateRequest(defaultGroupName)).getTemplate().createAccount(username, password, TextReplacements.pathReplacer(context.getName(), username));
            new AccountEvent(context, account).fire();
            return account;
        } else {
            throw new Exception(String.format(DatabaseAuthenticationService.strings[12], username));
        }
    }

    private void logConstructed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[5]);
        }
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[11], context.getName()));
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[6], context.getName()));
        }
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[0]);
        }
    }

    private void logError(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[13], e);
        }
    }

    private static final String[] strings = {
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars(""))
    };



	// Decoding of the XOR-masked string table.
	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2){
			chars[0]^=14;
		}
		return chars;
	}

	private static String fromXorChars(char[] chars) {
		for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
			char aChar = chars[i];
			switch (i % 5) {
				case 0:
					aChar ^= '$';
					break;
				case 1:
					aChar ^= 'z';
					break;
				case 2:
					aChar ^= 'k';
					break;
				case 3:
					aChar ^= 'X';
					break;
				default:
					aChar ^= 14;
					break;
			}

			chars[i] = aChar;
		}
		return new String(chars).intern();
	}
}
