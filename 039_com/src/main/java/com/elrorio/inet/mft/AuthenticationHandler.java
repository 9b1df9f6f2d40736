package com.elrorio.inet.mft;

import com.elrorio.inet.KeyProvider2;
import com.elrorio.inet.AuthenticationRequest;
import com.elrorio.inet.HandlerRegistry;
import com.elrorio.inet.RegistrationHandler;
import com.elrorio.inet.ClientKeysEvent;
import com.elrorio.inet.InvalidLoginException;
import com.elrorio.inet.InvalidPasswordException;
import com.elrorio.inet.PasswordAgeViolationException;
import com.elrorio.inet.PasswordChangeDeniedException;
import com.elrorio.inet.PasswordChangeException;
import com.elrorio.inet.PasswordChangeOperation;
import com.elrorio.inet.PasswordHistoryViolationException;
import com.elrorio.inet.PasswordPolicyViolationException;
import com.elrorio.inet.RegistrationEvent;
import com.elrorio.inet.mft.operation.AccessDeniedException;
import com.elrorio.inet.mft.operation.AccountNotFoundException;
import com.elrorio.inet.mft.operation.AuthenticationException;
import com.elrorio.inet.mft.operation.ConfirmationRequiredException;
import com.elrorio.inet.mft.operation.InvalidCredentialsException;
import com.elrorio.inet.mft.operation.LoginRedirectException;
import com.elrorio.inet.mft.operation.OftpPartnerData;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.operation.PasswordAgeException;
import com.elrorio.inet.mft.operation.PasswordHistoryException;
import com.elrorio.inet.mft.operation.PasswordPolicyException;
import com.elrorio.inet.vfs.PasswordResetRequiredException;
import com.elrorio.inet.mft.operation.SecureConnectionRequiredException;
import com.elrorio.inet.mft.operation.ServiceUnavailableException;
import com.elrorio.inet.mft.operation.SessionTracker;
import com.elrorio.inet.mft.subsystems.ColumnCaseFunctions;
import com.elrorio.inet.mftserver.operation.FileSystemProvider;
import com.elrorio.inet.mft.subsystems.SubsystemUnavailableException;
import com.elrorio.inet.mft.subsystems.web.domain.AuthenticationCredentials;
import com.elrorio.inet.mft.subsystems.web.domain.UserAuthenticationTokens;
import com.elrorio.inet.mft.transport.events.UserLoginEvent;
import com.elrorio.inet.mft.transport.events.UserLogoutEvent;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordAndPublicKeyCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PublicKeyCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.SsoCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.TokenCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.TradingPartnerCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.UsernameCredentials;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.DirectoryListing;
import com.elrorio.inet.vfs.EntryInputStream;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.Policy;
import com.elrorio.inet.vfs.VfsEntry;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.EventException;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.EventContext;
import com.elrorio.util.ListEntry;
import com.elrorio.util.Parameters;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.StringUtils;
import com.elrorio.util.UnhandledEventException;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.io.Base64Codec;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.io.DataTools;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.DerPublicKeyReader;
import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.keystore.OpenSshPublicKeyReader;
import com.elrorio.util.keystore.PublicKeyMap;
import com.elrorio.util.keystore.Ssh2PublicKeyReader;
import com.elrorio.util.keystore.X509PublicKeyReader;

import java.net.InetAddress;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AuthenticationHandler implements SessionTracker, RegistrationHandler, KeyProvider2 {

	private final EventContext context;
	private final UserAuthenticationTokens tokens;
	private final FileSystemProvider accountService;
	private static final DataReader[] keyReaders;
	private static final String resourcePath;
	
	// Decodes the string table.
	static {
		String[] decoded = new String[31];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '"';
		int offset = -1;
		setParameters((Parameters[]) null);
		outer: while (true) {
			int key = 98;
			offset++;
			String chunk = encoded.substring(offset, offset + chunkLength);
			int stage = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int index = 0;
				do {
					int mask;
					switch (index % 7) {
					case 0:
						mask = 64;
						break;
					case 1:
						mask = 4;
						break;
					case 2:
						mask = 108;
						break;
					case 3:
						mask = 9;
						break;
					case 4:
						mask = 7;
						break;
					case 5:
						mask = 7;
						break;
					default:
						mask = 20;
						break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while (index < chars.length);
				String value = new String(chars).intern();
				switch (stage) {
				case 0:
					decoded[count++] = value;
					if ((offset += chunkLength) < encodedLength) {
						chunkLength = encoded.charAt(offset);
						break;
					}
					break outer;
				default:
					decoded[count++] = value;
					if ((offset += chunkLength) < encodedLength) {
						chunkLength = encoded.charAt(offset);
						continue outer;
					}
					encoded = "";
					encodedLength = "".length();
					chunkLength = '\u001f';
					offset = -1;
					break;
				}
				key = 79;
				offset++;
				chunk = encoded.substring(offset, offset + chunkLength);
				stage = 0;
			}
		}
		messages = decoded;

		resourcePath = decoded[13];

		keyReaders = new DataReader[] { OpenSshPublicKeyReader.instance(), Ssh2PublicKeyReader.instance(),
				new Base64Codec<>(DerPublicKeyReader.instance()), new X509PublicKeyReader() };
	}

	public AuthenticationHandler(EventContext context,
			UserAuthenticationTokens tokens, FileSystemProvider accountService) {
		Parameters.assertNotNull(context);
		Parameters[] acaa = getParameters();
		this.context = context;
		Parameters.assertNotNull(tokens);
		this.tokens = tokens;
		Parameters.assertNotNull(accountService);
		this.accountService = accountService;
		if (acaa != null) {
			Parameters.setFlag(Parameters.getFlag());
		}
	}

	@Override
	public void authenticatePassword(OperationContext2 ctx,
			PasswordCredentials credentials, boolean doContentEvents)
			throws AuthenticationException {
		try {
			Account account;
			Collection<Group> groups;
			Policy policy;
			postLogoutEvent(ctx);
			ctx.authenticationMethod = com.elrorio.inet.mft.transport.events.UserLoginEvent.AuthenticationMethod.PASSWORD;
			AuthenticationRequest request = postLoginRequest(ctx,
					credentials.username, credentials.password);
            account = findOrCreateAccount(request.login,
                    credentials.password, request.accountTemplate,
                    request.attributes);
			checkAddress(ctx, account);
			checkPassword(account, credentials.password);
            checkAccountStatus(account);
			checkSecuredAccess(ctx, account);
			checkPasswordResetRequired(account);
			groups = loadGroups(account);
			policy = openFileSystem(account, credentials.password, groups,
					ctx.sessionId);
			try{
				bindSession(ctx, account, groups, policy);
				if (doContentEvents){
					postLoginSuccess(ctx);
				}
			} catch (Exception e) {
				throw wrap(e);
			}
		} catch (Exception e) {
			handleFailure(e, ctx, credentials.username);
		}
	}

	@Override
	public void authenticateSso(OperationContext2 ctx,
			SsoCredentials credentials, boolean doContentEvents)
			throws LoginRedirectException, AuthenticationException {
		String username = "";
		try {
			Account account;
			Collection<Group> groups;
			Policy policy;
			postLogoutEvent(ctx);
			ctx.authenticationMethod = com.elrorio.inet.mft.transport.events.UserLoginEvent.AuthenticationMethod.SSO;
			LoginRequestEvent request = postSsoRequest(credentials);
            username = request.username;
			String password = randomString();
			account = findOrCreateAccount(username, password,
					request.accountTemplate, null);
			checkAddress(ctx, account);
			checkAccountStatus(account);
			checkSecuredAccess(ctx, account);
			groups = loadGroups(account);
			policy = openFileSystem(account, password, groups, ctx.sessionId);
			try{
				bindSession(ctx, account, groups, policy);
				ctx.ssoToken = request.ssoToken;
				ctx.ssoDetails = request.ssoDetails;
				if (doContentEvents){
					postLoginSuccess(ctx);
				}
			} catch (Exception e) {
				throw wrap(e);
			}
		} catch (Exception e) {
			handleFailure(e, ctx, username);
		}
	}

	@Override
	public void authenticatePublicKey(OperationContext2 ctx,
			PublicKeyCredentials credentials, boolean doContentEvents)
			throws AuthenticationException {
		try {
			Account account;
			Collection<Group> groups;
			Policy policy;
			postLogoutEvent(ctx);
			ctx.authenticationMethod = com.elrorio.inet.mft.transport.events.UserLoginEvent.AuthenticationMethod.PUBLIC_KEY;
			account = findOrCreateAccount(credentials.username, "",
					null, null);
			checkAddress(ctx, account);
			checkAccountStatus(account);
			checkSecuredAccess(ctx, account);
			groups = loadGroups(account);
			policy = openFileSystem(account, "", groups, ctx.sessionId);
			try{
				verifyPublicKey(credentials.key, account.getBindedKeys(),
						policy);
				bindSession(ctx, account, groups, policy);
				if (doContentEvents){
					postLoginSuccess(ctx);
				}
			} catch (Exception e) {
				throw wrap(e);
			}
		} catch (Exception e) {
			handleFailure(e, ctx, credentials.username);
		}
	}

	@Override
	public void authenticatePasswordAndPublicKey(OperationContext2 ctx,
			PasswordAndPublicKeyCredentials credentials, boolean doContentEvents)
			throws AuthenticationException {
		try {
			Account account;
			Collection<Group> groups;
			Policy policy;
			postLogoutEvent(ctx);
			ctx.authenticationMethod = com.elrorio.inet.mft.transport.events.UserLoginEvent.AuthenticationMethod.PASSWORD_AND_PUBLIC_KEY;
			AuthenticationRequest request = postLoginRequest(ctx,
					credentials.username, credentials.password);
			account = findOrCreateAccount(request.login,
                    credentials.password, request.accountTemplate,
                    request.attributes);
			checkAddress(ctx, account);
			checkAccountStatus(account);
			checkSecuredAccess(ctx, account);
			checkPasswordResetRequired(account);
			groups = loadGroups(account);
			policy = openFileSystem(account, credentials.password, groups,
					ctx.sessionId);
			try{
				verifyPublicKey(credentials.key, account.getBindedKeys(),
						policy);
				bindSession(ctx, account, groups, policy);
				if (doContentEvents){
					postLoginSuccess(ctx);
				}
			} catch (Exception e) {
				throw wrap(e);
			}
		} catch (Exception e) {
			handleFailure(e, ctx, credentials.username);
		}
	}

	@Override
	public void authenticateTradingPartner(OperationContext2 ctx,
			TradingPartnerCredentials credentials, boolean doContentEvents)
			throws AuthenticationException {
		Parameters[] acaa = getParameters();
		try {
			Account account;
			Collection<Group> groups;
			boolean defaultAccount;
			postLogoutEvent(ctx);
			ctx.authenticationMethod = com.elrorio.inet.mft.transport.events.UserLoginEvent.AuthenticationMethod.PASSWORD;
			label_0: {
				if (credentials.passwordPresent()) {
					AuthenticationRequest request = postLoginRequest(ctx,
							credentials.username, credentials.password);
					account = findOrCreateAccount(request.login,
	                        credentials.password, request.accountTemplate,
	                        request.attributes);
					defaultAccount = false;
					if (acaa == null)
						break label_0;
				}
				if (credentials.defaultUsername != null) {
					account = findOrCreateAccount(credentials.defaultUsername, "", null, null);
					defaultAccount = true;
					if (acaa == null)
						break label_0;
				}
				throw new InvalidCredentialsException(messages[16]);
			}
			checkAddress(ctx, account);
			checkAccountStatus(account);
			checkSecuredAccess(ctx, account);
			groups = loadGroups(account);
			bindSession(ctx, account, groups, openFileSystem(account, "", groups, ctx.sessionId));
			List<TradingPartner> tradingPartners = context
					.post(new TradingPartnersRequest()).partners;
			TradingPartner partner = findTradingPartner(tradingPartners,
					credentials.protocol, credentials.partnerId);
			if (partner == null
					&& (messages[1].equals(credentials.protocol)
					|| (messages[19].equals(credentials.protocol) && defaultAccount)))
				throw new InvalidCredentialsException(String.format(messages[25],
						new Object[] { credentials.partnerId }));
			if (partner != null) {
				ctx.partnerName = partner.getName();
				if (messages[1].equals(credentials.protocol))
					applyPartnerSettings(ctx, partner, tradingPartners);
			} else {
				ctx.partnerName = "";
			}

			if (doContentEvents){
				postLoginSuccess(ctx);
			}
		} catch (EventException e) {
			String message = String.format(messages[20], credentials.partnerId);
			handleFailure(new InvalidCredentialsException(message), ctx, credentials.username);
		} catch (Exception e) {
			handleFailure(e, ctx, credentials.username);
		}
	}

	@Override
	public void authenticateToken(OperationContext2 ctx,
			TokenCredentials credentials, boolean doContentEvents)
			throws AuthenticationException {
		try {
			AuthenticationCredentials tokenProps;
			tokenProps = tokens
					.credentialsFor(credentials.token);

			try {
				String dom = context.getName();
				String tdom = tokenProps.getDomain();
				if (!dom.equals(tdom))
					throw new Exception(messages[9]);
			} catch (Exception e) {
				throw wrap(e);
			}

			ctx.authenticationMethod = com.elrorio.inet.mft.transport.events.UserLoginEvent.AuthenticationMethod.PASSWORD;
			authenticateUsername(ctx, new UsernameCredentials(
					tokenProps.getUsername()), doContentEvents);
		} catch (Exception e) {
			handleFailure(e, ctx, "");
		}
	}

	@Override
	public void authenticateUsername(OperationContext2 ctx,
			UsernameCredentials credentials, boolean doContentEvents)
			throws AuthenticationException {
		try {
			Account account;
			Policy policy;
			Collection<Group> groups;
			postLogoutEvent(ctx);
			ctx.authenticationMethod = com.elrorio.inet.mft.transport.events.UserLoginEvent.AuthenticationMethod.PASSWORD;
			account = findOrCreateAccount(
					credentials.username,
					"", null, null);
			checkAddress(ctx, account);
			checkAccountStatus(account);
			checkSecuredAccess(ctx, account);
			groups = loadGroups(account);
			policy = openFileSystem(account, "", groups, ctx.sessionId);
			try{
				bindSession(ctx, account, groups, policy);
				if (doContentEvents){
					postLoginSuccess(ctx);
				}
			} catch (Exception e) {
				throw wrap(e);
			}
		} catch (Exception e) {
			handleFailure(e, ctx, credentials.username);
		}
	}

	@Override
	public void authenticateByPhone(OperationContext2 ctx,
			com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials authenticationCredentials,
			String login, boolean doContentEvents) throws AuthenticationException {
        try{
            try{
                if (ctx.account.isUsePhoneAuthentication())
                    context.post(new PhoneAuthenticationRequest(ctx.account, login, authenticationCredentials));
                if (doContentEvents)
                    postLoginSuccess(ctx);
            } catch (ConfirmationException e) {
                throw wrap(e);
            }
        } catch (ConfirmationException e) {
            throw new ConfirmationRequiredException(e.details, ctx.account);
        } catch (UnhandledEventException e){
            if (doContentEvents)
                postLoginSuccess(ctx);
        } catch (Exception e) {
            postLoginFailure(ctx, ctx.account.getLogin(), ctx.authenticationMethod, true, messages[3]);
            throw new InvalidCredentialsException(messages[14]);
        }
	}

	@Override
	public void logout(OperationContext2 ctx) {
		if (ctx != null)
			postLogoutEvent(ctx);
	}

	@Override
	public void authenticateCredentials(OperationContext2 ctx, String username,
			String password, boolean appendToUsername) throws AuthenticationException {
		try {
			new PasswordChangeOperation(context, ctx.account.getLogin(),
					username, password, appendToUsername).execute();
		} catch (PasswordChangeDeniedException e) {
			throw new AccessDeniedException(messages[12]);
		} catch (InvalidPasswordException e) {
			throw new InvalidCredentialsException(messages[4]);
		} catch (PasswordPolicyViolationException e) {
			throw new PasswordPolicyException(e.minimumLength,
					e.minimumDigits, e.minimumUpperCase, e.minimumLowerCase,
					e.minimumSpecial);
		} catch (PasswordHistoryViolationException e) {
			throw new PasswordHistoryException(e.limit,
					e.actual);
		} catch (PasswordAgeViolationException e) {
			throw new PasswordAgeException(e.limit);
		} catch (PasswordChangeException e) {
			throw AuthenticationException.from(e);
		}
	}

	@Override
	public void handle(RegistrationEvent event) {
		HandlerRegistry bindings = event.registry();
		bindings.bind(SessionAuthenticator.class, this);
		bindings.attach(this, ClientKeysEvent.class);
	}

	@Override
	public void dispatch(ClientKeysEvent event, EventContext context)
			throws EventException {
		this.context.post(event);
	}

	@Override
	public String toString() {
		Parameters[] acaa = getParameters();
		StringBuilder sb = new StringBuilder();
		String result = sb.append(messages[10]).append(context)
				.append(messages[18]).append(accountService).append('}')
				.toString();
		if (!Parameters.getFlag())
			setParameters(new Parameters[3]);
		return result;
	}

	private AuthenticationRequest postLoginRequest(OperationContext2 ctx, String login,
                                                   String password) throws Exception {
		try {
			return context.post(
					new AuthenticationRequest(login, password, ctx.remoteAddress.getHost()));
		} catch (InvalidLoginException e) {
			throw new InvalidCredentialsException(messages[27]);
		}
	}

	private LoginRequestEvent postSsoRequest(SsoCredentials credentials)
			throws Exception {
		try {
			return context.post(new LoginRequestEvent(
					credentials));
		} catch (UnhandledEventException e) {
			throw new AccessDeniedException(messages[26]);
		}
	}

	private Account findOrCreateAccount(String username,
			String password, String account_template_name, Map<String, String> acl_info)
			throws Exception {
		Account account = context
				.post(new AccountLookupRequest(username)).account;
		try {
            if (account == null) {

                if (account_template_name == null) {
                    throw new AccountNotFoundException();
                }

                AccountTemplate template = context
                        .post(new AccountTemplateLookupRequest(
                                account_template_name)).template;
                if (acl_info != null) {
                    UnaryFunction f1 =
                            ColumnCaseFunctions.withAttributes(context.getName(),
                                    username, acl_info);
                    account = template.createAccount(username, password, f1);
                } else {
                    UnaryFunction f1 =
                            ColumnCaseFunctions.create(context.getName(),
                                    username);
                    account = template.createAccount(username, password, f1);
                }

                context.post(new AccountEvent(account));
            }
        }catch (Exception e){
			throw wrap(e);
		}

		return account;
	}

	private void bindSession(OperationContext2 ctx, Account account,
			Collection<Group> groups, Policy policy) {
		ctx.account = account;
		ctx.groups = groups;
		ctx.policy = policy;
		ctx.authenticated();
	}

	private void checkAddress(OperationContext2 ctx, Account account) throws Exception {
		try{
			context.post(new TextEvent(account.getLogin()));
			account.verifyAddress(InetAddress.getByName(ctx.remoteAddress
					.getHost()));
		} catch (Exception e) {
			throw new AccessDeniedException(messages[2]);
		}
	}

	private void checkSecuredAccess(OperationContext2 ctx, Account account) throws Exception {
		try{
			if (account.isSecured())
				if (!ctx.secureConnection)
					throw new SecureConnectionRequiredException();
		} catch (Exception e) {
			throw wrap(e);
		}
	}

	private void checkPasswordResetRequired(Account account)
			throws Exception {
		try{
			if (account.isPasswordResetRequired()
					&& account.getLastLoginDate() != null)
				throw new PasswordResetRequiredException();
		} catch (Exception e) {
			throw wrap(e);
		}
	}

	private void verifyPublicKey(PublicKey key, String[] publicKeySets,
			Policy policy) throws Exception {
		try{
			if (hasMatchingKey(key, policy))
				return;
			if (matchesKeyStore(key, publicKeySets))
				return;
		} catch (Exception e) {
			throw wrap(e);
		}

		throw new InvalidCredentialsException(messages[24]);
	}

	private void checkAccountStatus(Account account) throws Exception {
		try {
            if (account.isExpired()) {
                throw new AccessDeniedException(messages[6]);
            }
        }catch (Exception e){
			throw wrap(e);
		}

		try {
            if (!account.isEnabled()) {
                throw new AccessDeniedException(messages[15]);
            }
        }catch (Exception e){
			throw wrap(e);
		}
	}

	private void checkPassword(Account account, String password)
			throws Exception {
		try {
			context.post(new PasswordEvent(account, password));
		} catch (PasswordPolicyCheckException e) {
			throw new PasswordPolicyException(e.minimumLength,
					e.minimumDigits,
					e.minimumUpperCase,
					e.minimumLowerCase,
					e.minimumSpecial);
		} catch (PasswordExpiredException e) {
			throw new PasswordResetRequiredException();
		}
	}

	private boolean hasMatchingKey(PublicKey key, Policy policy) throws Exception {
        Parameters[] acaa = getParameters();
        VfsEntry entry = policy
            .entry(messages[7]);
        if (entry.exists())
		{
            try (DirectoryListing iter = policy.list(messages[13])) {
                for (ListEntry data : iter) {
                    boolean equals = VfsPaths.currentDirName().equals(data.name());
                    if (acaa != null)
                        return equals;
                    if (equals || VfsPaths.parentDirName().equals(data.name()))
                        continue;
                    PublicKey publicKey = readPublicKey(policy.entry(messages[11] + data.name()));
                    if (key.equals(publicKey))
                        return true;
                    if (acaa != null)
                        break;
                }
            }
		}
		return false;
	}

	private PublicKey readPublicKey(VfsEntry keyFile){
				EntryInputStream eis = new EntryInputStream(keyFile);
				try {
					PublicKey publicKey = (PublicKey) DataTools.read(eis, keyReaders);
					return publicKey;
				} catch (Exception ignore) {
					return null;
				}
	}

	private Collection<Group> loadGroups(Account account)
			throws EventException {
		List<Group> groups = new LinkedList<Group>();

		Parameters[] acaa = getParameters();
		for (String name : account.getGroups()) {
			Group group = context.post(new GroupLookupRequest(name)).group;
            if (group != null) {
                groups.add(group);
            }
			if (acaa != null)
				break;
		}
		return groups;
	}

	private boolean matchesKeyStore(PublicKey key, String[] publicStores) throws Exception {
		boolean retVal;
        Parameters[] acaa = getParameters();

		try {
			retVal = ArrayUtils.isNotEmpty(publicStores);
		} catch (Exception e) {
			throw wrap(e);
		}
		if (!retVal)
			return false;
		ClientKeysEvent event = context
				.post(new ClientKeysEvent());

		PublicKeyMap pMap = event.publicKeys();
		CertificateMap cMap = event.certificates();

		for (String name : publicStores) {
			try {
				retVal = pMap.contains(name);
				if (acaa != null)
					return retVal;
				if (retVal) {
					PublicKey pKey = pMap.get(name).getKey();
					if (key.equals(pKey) || pKey.equals(key))
						return true;
				}
			} catch (Exception e) {
				throw wrap(e);
			}

			try {
				if ((retVal = cMap.contains(name))) {
					PublicKey pKey = cMap.get(name).getPublicKey();
					if (key.equals(pKey) || pKey.equals(key))
						return true;
				}
			} catch (Exception e) {
				throw wrap(e);
			}

			if (acaa != null)
				break;
		}

		return false;
	}

	private Policy openFileSystem(Account root, String password,
			Collection<Group> groups, String sessionId) throws Exception {
		return accountService.open(root, password, groups,
				sessionId);
	}

	private String randomString() throws Exception {
		Random rand = SecurityProviders.random();
		char chars[] = new char[(rand.nextInt(15) + 10)];
		int low = 48;
		Parameters[] acaa = getParameters();
		int high = 122;
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (rand.nextInt(high - low) + low);
			if (acaa != null)
				break;
		}

		return new String(chars);
	}

    public TradingPartner findTradingPartner(List<TradingPartner> partners, String protocol, String loginId) throws Exception {
        Parameters[] acaa = getParameters();
        try{
            for (TradingPartner partner : partners) {
                if (partner.getProtocol()
                        .equals(protocol)) {
                    if (messages[28]
                            .equals(protocol)) {
                        OftpPartnerData oftpData = partner.getOftpData();
                        if (oftpData != null && oftpData
                                .getDestinationId()
                                .equals(loginId))
                            return partner;
                    }
                    if (messages[17].equals(protocol)
                            && partner.getAs2Recipient()
                            .equals(loginId)) {
                        return partner;
                    }
                }

                if (acaa != null)
                    break;
            }
        }catch (Exception e){
            throw wrap(e);
        }

		return null;
	}

	private void applyPartnerSettings(OperationContext2 ctx,
			TradingPartner partner, List<TradingPartner> partners) throws Exception {
		OftpPartnerData oftpPartnerData = partner.getOftpData();

		ctx.destinationId = oftpPartnerData.getDestinationId();
		ctx.partnerPassword = partner.getPassword();

		ClientKeysEvent clientKeysEvent = context
				.post(new ClientKeysEvent());
		CertificateMap certMap = clientKeysEvent.certificates();

		ctx.secureAuthentication = (oftpPartnerData
				.isSecureAuthenticationEnabled() && oftpPartnerData
				.getAuthenticationCertificateData().getAliases().length > 0);
		X509Certificate authenticationVerificationCerts[] = loadCertificates(
				certMap, oftpPartnerData.getAuthenticationCertificateData()
						.getAliases());
		X509Certificate authenticationVerificationCert = null;
		try{
            if (authenticationVerificationCerts.length > 0) {
                authenticationVerificationCert = authenticationVerificationCerts[0];
            }
        }catch (Exception e){
			throw wrap(e);
		}
		ctx.authenticationCertificate = authenticationVerificationCert;
		ctx.authenticationKeys = loadKeyPairs(oftpPartnerData.getAuthenticationKeyAliases());
		ctx.requestDecryptionKeys = loadKeyPairs(oftpPartnerData.getRequestDecryptionKeyAliases());
		ctx.requestSignatureCertificates = loadCertificates(
				certMap, oftpPartnerData
						.getRequestSignatureVerificationCertificateData()
						.getAliases());
		ctx.receiptSignatureCertificates = loadCertificates(
				certMap, oftpPartnerData
						.getReceiptSignatureVerificationCertificateData()
						.getAliases());
		ctx.receiptSigningKey = loadKeyPair(oftpPartnerData
				.getReceiptSigningKeyAlias());
		ctx.automaticReceiptGenerationAllowed = oftpPartnerData
				.isAutomaticReceiptGenerationAllowed();
		ctx.certificateExchangeAllowed = oftpPartnerData.isCertificateExchangeAllowed();
		ctx.relayAllowed = oftpPartnerData.isRelayAllowed();
	}

	private X509Certificate[] loadCertificates(CertificateMap certMap,
			String... certificateAliases) {
		Parameters[] acaa = getParameters();
		if (!ArrayUtils.isNotEmpty(certificateAliases))
			return new X509Certificate[0];
		List<X509Certificate> result = new ArrayList<X509Certificate>(
				certificateAliases.length);
		String sas[] = certificateAliases;
		int j = 0;
		String s;
		Object[] retval;
		do {
			if (j >= certificateAliases.length) {
				retval = result.toArray(new X509Certificate[result.size()]);
				break;
			}
			retval = sas;
			if (acaa != null)
				break;
			s = sas[j];
			if (certMap.contains(s))
				result.add((X509Certificate) certMap.get(s)
						.getCertificate());
			j++;
		} while (true);
		return (X509Certificate[]) retval;
	}

	private KeyPairRecord loadKeyPair(String keyRef) throws Exception {
		try{
            if (StringUtils.hasText(keyRef)) {
                KeyPairEvent event = context
                        .post(new KeyPairEvent(keyRef));
                return event.record();
            } else {
                return null;
            }
        }catch (Exception e){
            throw wrap(e);
        }
	}

	private KeyPairRecord[] loadKeyPairs(String... keyReferences) throws Exception {
		Parameters[] acaa = getParameters();
		try {
			if (!ArrayUtils.isNotEmpty(keyReferences))
				return new KeyPairRecord[0];
		} catch (Exception e) {
			throw wrap(e);
		}
		List<KeyPairRecord> result = new ArrayList<KeyPairRecord>(keyReferences.length);
		String sas[] = keyReferences;
		int i = 0;
		for (; i < keyReferences.length; i++) {
			String s = sas[i];
			KeyPairEvent event = context.post(new KeyPairEvent(s));
			KeyPairRecord record = event.record();
			try {
                if (acaa != null)
                    break;
                result.add(record);
            }catch (Exception e){
                throw wrap(e);
            }
		}

		KeyPairRecord retval[] = (KeyPairRecord[]) result
				.toArray(new KeyPairRecord[result.size()]);
		return retval;
	}

	@SuppressWarnings("unused")
	private List<String> relayPartnerIds(List<TradingPartner> tradingPartners) {
		List<String> ids = new LinkedList<String>();

		Parameters[] acaa = getParameters();
		for (TradingPartner tradingPartner : tradingPartners) {
			if (messages[1].equals(tradingPartner.getProtocol())
					&& tradingPartner.getOftpData() != null
					&& tradingPartner.getOftpData().isRelayAllowed()) {
				ids.add(tradingPartner.getOftpData().getDestinationId());
			}
			if (acaa != null)
				break;
		}

		return ids;
	}

	private void handleFailure(Exception e, OperationContext2 ctx, String username)
			throws AuthenticationException {
		try{
			throw e;
		} catch (RedirectException e1) {
			postLoginFailure(ctx, username, ctx.authenticationMethod, false, messages[0]);

			throw new LoginRedirectException(e1.location);
		} catch (AuthenticationRejectedException e1) {
			String errorMessage = messages[29];

			postLoginFailure(ctx, username, ctx.authenticationMethod, false,
					errorMessage);

			throw new AccessDeniedException(e);
		} catch (SubsystemUnavailableException e1) {
			String message = messages[22];
			postLoginFailure(ctx, username, ctx.authenticationMethod, false, message);

			throw new ServiceUnavailableException();
		} catch (InvalidCredentialsException e1) {
			String message = messages[23];

			postLoginFailure(ctx, username, ctx.authenticationMethod, true, message);

			throw e1;
		} catch (AccountNotFoundException e1) {
			String message = messages[21];

			postLoginFailure(ctx, username, ctx.authenticationMethod, true, message);

			throw e1;
		} catch (SecureConnectionRequiredException e1) {
			String message = messages[5];
			postLoginFailure(ctx, username, ctx.authenticationMethod, false, message);

			throw e1;
		} catch (PasswordResetRequiredException e1) {
			String message = messages[30];
			postLoginFailure(ctx, username, ctx.authenticationMethod, false, message);

			throw e1;
		} catch (AccessDeniedException e1) {
			String message = messages[8];
			postLoginFailure(ctx, username, ctx.authenticationMethod, false, message);

			throw e1;
		} catch (Exception e1) {

			String message = (e1.getMessage()) != null ? e1.getMessage() : e1
					.toString();
			postLoginFailure(ctx, username, ctx.authenticationMethod, false, message);

			throw AuthenticationException.from(e1);
		}
	}

	private void postLogoutEvent(OperationContext2 ctx) {
		if (ctx.account != null)
			context.post(new UserLogoutEvent(context.getName(), ctx.protocol,
					ctx.remoteAddress, ctx.sessionId, ctx.account));
	}

	private void postLoginSuccess(OperationContext2 ctx) {
		context.post(UserLoginEvent
				.success(context.getName(), ctx.protocol, ctx.remoteAddress,
						ctx.sessionId, ctx.account, ctx.authenticationMethod));
	}

	private void postLoginFailure(OperationContext2 ctx, String username,
					UserLoginEvent.AuthenticationMethod method,	boolean terminal, String message) {
		context.post(UserLoginEvent.failure(context.getName(), ctx.protocol,
				ctx.remoteAddress, username, method, terminal, message));
	}

	public static void setParameters(Parameters[] parameters) {
		AuthenticationHandler.parameters = parameters;
	}

	public static Parameters[] getParameters() {
		return parameters;
	}

	private static <T extends Throwable> T wrap(T e) {
		return e;
	}

	private static Parameters[] parameters;
	private static final String messages[];
}
