package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.AccountRequest;
import com.elrorio.inet.CertificateEvent;
import com.elrorio.inet.CertificateHandler;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.SourceEvent;
import com.elrorio.inet.SourceEventHandler;
import com.elrorio.inet.filetransfer.AccountPasswordEvent;
import com.elrorio.inet.filetransfer.AccountRequest2;
import com.elrorio.inet.filetransfer.GroupRequest;
import com.elrorio.inet.filetransfer.PhoneAuthenticationRequest;
import com.elrorio.inet.mft.subsystems.VfsEntryFactory;
import com.elrorio.inet.mft.transport.events.UserLoginEvent;
import com.elrorio.inet.mft.transport.events.UserLogoutEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Authentication2;
import com.elrorio.inet.vfs.AuthenticationException;
import com.elrorio.inet.vfs.AuthenticationService2;
import com.elrorio.inet.vfs.ClientSession;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.ResetPasswordRequiredException;
import com.elrorio.inet.vfs.SecureConnectionRequiredException;
import com.elrorio.inet.vfs.TransferState;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileInput;
import com.elrorio.inet.vfs.VirtualPaths;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.FileInfo;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.io.DataTools;
import com.elrorio.util.keystore.files.Base64Codec;
import com.elrorio.util.keystore.files.OneLinePublicKeyCodec;
import com.elrorio.util.keystore.files.PemPublicKeyReader;
import com.elrorio.util.keystore.files.SshDsaPublicKeyCodec;
import com.elrorio.util.keystore.files.SshRsaPublicKeyCodec;
import com.elrorio.util.keystore.files.jce.JCEPublicKeyReader;

import java.net.InetAddress;
import java.security.PublicKey;
import java.util.Collection;
import java.util.List;

public class AuthenticationHandler implements AuthenticationService2, SourceEventHandler, CertificateHandler {

    private final EventContext eventContext;
    private final VfsEntryFactory vfsFactory;

	private static final DataReader[] publicKeyReaders = {
		new PemPublicKeyReader(new JCEPublicKeyReader(decodeString(splitChars("")), null)),
		new PemPublicKeyReader(new JCEPublicKeyReader(decodeString(splitChars("")), null)),
		new JCEPublicKeyReader(decodeString(splitChars("")), null),
		new JCEPublicKeyReader(decodeString(splitChars("")), null),
		new Base64Codec<PublicKey>(new SshRsaPublicKeyCodec(null)), // SSH RSA
		new Base64Codec<PublicKey>(new SshDsaPublicKeyCodec(null)), // SSH DSA
        new OneLinePublicKeyCodec(new SshRsaPublicKeyCodec(null)), // SSH RSA
        new OneLinePublicKeyCodec(new SshDsaPublicKeyCodec(null)), // SSH DSA
	};

    private static final String keyDirectory;
	/**
	 * Creates new handler.
	 *
	 * @param eventContext event context to fire events with
	 */
	public AuthenticationHandler(EventContext eventContext, VfsEntryFactory vfsFactory) {
		Assert.notNull(eventContext);
		this.eventContext = eventContext;
        Assert.notNull(vfsFactory);
        this.vfsFactory = vfsFactory;
	}

    public void loginWithPassword(ClientSession session, String username, String password) throws Authentication2, AuthenticationException {
        try {
            fireLogoutEvent(session);
            AccountRequest accountRequest = eventContext.post(new AccountRequest(username, password, session.remoteAddress.getHost()));
            Account account = accountRequest.getAccount();
            checkPhoneAuthentication(account);
			checkSecuredAccess(session, account);
            checkPasswordResetRequired(account);
            applySession(session, account, accountRequest.getGroups(), accountRequest.getRootFolder());
            fireLoginEvent(session);
        } catch (Request.RequestException e) {
            fireLoginFailure(session, username, e);
            throw new Authentication2();
		} catch (Exception e) {
            fireLoginFailure(session, username, e);
            throw AuthenticationException.wrap(e);
		}
	}

	public void loginWithKey(ClientSession session, String username, PublicKey key) throws Authentication2, SecureConnectionRequiredException, AuthenticationException {
        try {
            fireLogoutEvent(session);
            Account account = eventContext.post(new AccountRequest2(username)).getAccount();
            validateAccount(account, username);
            verifyClientAddress(session, account);
            Collection<Group> groups = loadGroups(account);
            TransferState transferState = createSession(account, groups);
            verifyKey(key, account.getBindedKeys(), transferState);
			checkPhoneAuthentication(account);
			checkSecuredAccess(session, account);
            checkPasswordResetRequired(account);
            applySession(session, account, groups, transferState);
            fireLoginEvent(session);
        } catch (Exception e) {
            fireLoginFailure(session, username, e);
            throw AuthenticationException.wrap(e);
		}
	}

    private void checkPhoneAuthentication(Account account) throws Exception {
        try {
            if (account.isUsePhoneAuthentication()) {
                eventContext.post(new PhoneAuthenticationRequest(account));
            }
        } catch (Request.RequestException e) {
            throw new Authentication2();
        }
    }

    private void applySession(ClientSession session, Account account, Collection<Group> groups, TransferState transferState) {
        session.account = account;
        session.groups = groups;
        session.transferState = transferState;
        session.applyAccountLimits();
    }

    private void checkSecuredAccess(ClientSession session, Account account) throws Exception {
        if (account.isSecured() && !session.allowDownloads) {
            throw new SecureConnectionRequiredException();
        }
    }

    private void checkPasswordResetRequired(Account account) throws AuthenticationException {
        if (account.isPasswordResetRequired() && account.getLastLoginDate() != null) {
            throw new ResetPasswordRequiredException();
        }
    }

    private void verifyKey(PublicKey key, String[] bindedKeys, TransferState transferState) throws Exception {
        if (!hasMatchingKeyFile(key, transferState) && !matchesKeyAlias(key, bindedKeys)) {
            throw new Authentication2();
        }
    }

    private void validateAccount(Account account, String username) throws Exception {
        if (account == null) {
            throw new Exception(String.format(strings[2], username));
        } else if (account.isExpired()) {
            throw new Exception(strings[3]);
        } else if (!account.isEnabled()) {
            throw new Exception(strings[1]);
        }
    }

    private void verifyClientAddress(ClientSession session, Account account) throws Exception {
        account.verifyAddress(InetAddress.getByName(session.remoteAddress.getHost()));
    }

    private boolean hasMatchingKeyFile(PublicKey key, TransferState transferState) throws Exception {
        if (!(transferState.getFile(keyDirectory).exists())) {
			return false;
		}

		FileInfo[] list = transferState.listFiles(keyDirectory);
		for (FileInfo info : list) {
			String fileName = info.getName();
			if (VirtualPaths.getCurrentDirectory().equals(fileName) || VirtualPaths.getParentDirectory().equals(fileName)) {
				continue;
			}

			if (key.equals(readPublicKey(transferState.getFile(strings[0] + fileName)))) {
				return true;
			}
		}
		return false;
	}

	private PublicKey readPublicKey(VirtualFile file) {
		VirtualFileInput fileReader = new VirtualFileInput(file);
		try {
			return (PublicKey) DataTools.read(fileReader, publicKeyReaders);
		} catch (Exception e) {
			return null;
		}
	}

    private Collection<Group> loadGroups(Account account) throws Request.RequestException {
        List<Group> result = CollectionTools.newLinkedList();
        for (String groupName : account.getGroups()) {
            Group group = eventContext.post(new GroupRequest(groupName)).getGroup();
            if (group != null) {
                result.add(group);
            }
        }
        return result;
    }

    private boolean matchesKeyAlias(PublicKey key, String[] bindedAliases) {
		CertificateEvent event = new CertificateEvent(eventContext).fire();
        String[] aliases = bindedAliases != null ? bindedAliases : new String[0];
		for (String alias : aliases) {
			if (key.equals(event.findPublicKey(alias))) {
				return true;
			}
		}
		return false;
	}

    private TransferState createSession(Account account, Collection<Group> g) throws Exception {

		return vfsFactory.createFile(account, "", g);
	}

    private void fireLogoutEvent(ClientSession session) {
        if (session.account != null) {
            new UserLogoutEvent(eventContext, session.localAddress, session.remoteAddress, session.account).fire();
        }
    }

    private void fireLoginEvent(ClientSession session) {
        UserLoginEvent.success(eventContext, session.localAddress, session.remoteAddress, session.account).fire();
    }

    private void fireLoginFailure(ClientSession session, String username, Exception reason) {
        String error = reason.getMessage() != null ? reason.getMessage() : reason.toString();
        UserLoginEvent.failure(eventContext, session.localAddress, session.remoteAddress, username, error).fire();
    }

    public void handle(SourceEvent event) {
		ConnectionContext connectionContext = event.getSource();
		connectionContext.bind(AccountPasswordEvent.class, this);
		connectionContext.bind(CertificateEvent.class, this);
	}

	public void registerKeys(CertificateEvent event) {
		CertificateEvent fired = new CertificateEvent(eventContext).fire();
		event.setMaps(fired.getCertificateMap(), fired.getPublicKeyMap());
	}

	@Override
	public String toString() {
        return strings[4] + eventContext + strings[5] + vfsFactory + '}';
	}

	private static final String[] strings;
	static {
		String[] s = new String[6];
		String d;
        keyDirectory = decodeString(splitChars(""));
        d = ""; s[0] = decodeString(splitChars(d));
        d = ""; s[1] = decodeString(splitChars(d));
        d = ""; s[2] = decodeString(splitChars(d));
        d = ""; s[3] = decodeString(splitChars(d));
        d = ""; s[4] = decodeString(splitChars(d));
        d = ""; s[5] = decodeString(splitChars(d));
		strings = s;
	}
	private static char[] splitChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x5b;
		}
		return chars;
	}
	private static String decodeString(char[] string) {
		for (int i = 0, length = string.length; i < length; i++) {
			string[i] ^= i % 5 == 0 ? 0x61 : i % 5 == 1 ? 0x67 : i % 5 == 2 ? 100 : i % 5 == 3 ? 12 : 0x5b;
		}
		return new String(string).intern();
	}
}
