package com.elrorio.inet.filetransfer;

import com.elrorio.inet.InvalidLoginException;
import com.elrorio.inet.KeyStoreQuery;
import com.elrorio.inet.KeyStoreQueryHandler;
import com.elrorio.inet.LoginRequest;
import com.elrorio.inet.MessageBus;
import com.elrorio.inet.MessageEvent;
import com.elrorio.inet.MessageEventHandler;
import com.elrorio.inet.PasswordChangeDeniedException;
import com.elrorio.inet.PasswordChangeException;
import com.elrorio.inet.PasswordChangeIntervalException;
import com.elrorio.inet.PasswordChangeOperation;
import com.elrorio.inet.PasswordComplexityException;
import com.elrorio.inet.PasswordReusedException;
import com.elrorio.inet.WrongPasswordException;
import com.elrorio.inet.mft.operation.AccessDeniedException;
import com.elrorio.inet.mft.operation.AccountNotFoundException;
import com.elrorio.inet.mft.operation.AuthenticationFailedException;
import com.elrorio.inet.mft.operation.MftOperationException;
import com.elrorio.inet.mft.operation.OftpPartnerData;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.operation.PasswordChangeRequiredException;
import com.elrorio.inet.mft.operation.PasswordChangeTooSoonException;
import com.elrorio.inet.mft.operation.PasswordPolicyViolationException;
import com.elrorio.inet.mft.operation.PasswordReuseException;
import com.elrorio.inet.mft.operation.PhoneVerificationRequiredException;
import com.elrorio.inet.mft.operation.RedirectException;
import com.elrorio.inet.mft.operation.SecureConnectionRequiredException;
import com.elrorio.inet.mft.operation.ServiceUnavailableException;
import com.elrorio.inet.mft.operation.UserAuthenticator;
import com.elrorio.inet.mft.subsystems.FileCreator;
import com.elrorio.inet.mft.subsystems.SubstitutionUtils;
import com.elrorio.inet.mft.subsystems.SubsystemUnavailableException;
import com.elrorio.inet.mft.subsystems.web.domain.AuthenticationCredentials;
import com.elrorio.inet.mft.subsystems.web.domain.UserAuthenticationTokenRepository;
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
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.Listing;
import com.elrorio.inet.vfs.MountRegistry;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileInput;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.CallableExecutor;
import com.elrorio.util.EventBus;
import com.elrorio.util.FileInfo;
import com.elrorio.util.Parameters;
import com.elrorio.util.EventException;
import com.elrorio.util.Strings;
import com.elrorio.util.UnhandledCommandException;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.io.Base64Codec;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.io.DataTools;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.keystore.KeyStoreIO;
import com.elrorio.util.keystore.PublicKeyCodec2;
import com.elrorio.util.keystore.PublicKeyMap;
import com.elrorio.util.keystore.PublicKeyReader;
import com.elrorio.util.keystore.X509PublicKeyCodec;

import java.net.InetAddress;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AuthenticationHandler implements UserAuthenticator, MessageEventHandler, KeyStoreQueryHandler {

	private static final String[] messages;
	// decodes the message table: two blocks of length-prefixed chunks, each char xored with a seed and a rotating mask
	static {
		String[] decodedMessages = new String[29];
		int messageIndex = 0;
		String encodedChunks = "";
		int chunksLength = "".length();
		int decodeMode = 5;
		int chunkStart = -1;
		int xorSeed = 38;
		boolean secondBlock = false;
		while (true) {
			chunkStart++;
			String rawChunk = encodedChunks.substring(chunkStart, chunkStart + decodeMode);
			char[] chunkChars = rawChunk.toCharArray();
			int charIndex = 0;
			do {
				int xorMask;
				switch (charIndex % 7) {
				case 0:
					xorMask = 99;
					break;
				case 1:
					xorMask = 111;
					break;
				case 2:
					xorMask = 66;
					break;
				case 3:
					xorMask = 50;
					break;
				case 4:
					xorMask = 101;
					break;
				case 5:
					xorMask = 71;
					break;
				default:
					xorMask = 111;
					break;
				}
				chunkChars[charIndex] = (char) (chunkChars[charIndex] ^ (xorSeed ^ xorMask));
				charIndex++;
			} while (charIndex < chunkChars.length);
			decodedMessages[messageIndex++] = new String(chunkChars).intern();
			chunkStart += decodeMode;
			if (chunkStart < chunksLength) {
				decodeMode = encodedChunks.charAt(chunkStart);
				continue;
			}
			if (secondBlock) {
				break;
			}
			secondBlock = true;
			encodedChunks = "";
			chunksLength = "".length();
			decodeMode = 18;
			chunkStart = -1;
			xorSeed = 23;
		}
		messages = decodedMessages;
		keysFolderName = messages[0];
		keyReaders = new DataReader[] {PublicKeyCodec2.create(), X509PublicKeyCodec.createDefault(), new Base64Codec<>(KeyStoreIO.createCodec()), new PublicKeyReader()};
	}

	private static final DataReader[] keyReaders;
	private static final String keysFolderName;

	private final EventBus bus;
	private final UserAuthenticationTokenRepository tokenRepository;
	private final FileCreator vfsProvider;

	public AuthenticationHandler(EventBus bus, UserAuthenticationTokenRepository tokenRepository, FileCreator vfsProvider) {
		Parameters.assertNotNull(bus);
		this.bus = bus;
		Parameters.assertNotNull(tokenRepository);
		this.tokenRepository = tokenRepository;
		Parameters.assertNotNull(vfsProvider);
		this.vfsProvider = vfsProvider;
	}

	@Override
	public void authenticate(OperationContext2 ctx, PasswordCredentials credentials, boolean fireLoginEvent) throws MftOperationException {
		try {
			fireLogoutEvent(ctx);
			ctx.authenticationMethod = UserLoginEvent.AuthenticationMethod.PASSWORD;
			LoginRequest login = resolveLogin(ctx, credentials.username, credentials.password);
			Account account = loadOrCreateAccount(login.username, credentials.password, login.accountTemplate, login.variables);
			verifyAddress(ctx, account);
			updatePassword(account, credentials.password);
			checkAccountStatus(account);
			checkSecureAccess(ctx, account);
			checkPasswordReset(account);
			Collection<Group> groups = loadGroups(account);
			com.elrorio.inet.vfs.MountRegistry vfs = openFileSystem(account, credentials.password, groups, ctx.serverAlias);
			try {
				bindSession(ctx, account, groups, vfs);
				if (fireLoginEvent) {
					fireLoginEvent(ctx);
				}
			} catch (Exception e) {
				throw passThrough(e);
			}
		} catch (Exception e) {
			handleFailure(e, ctx, credentials.username);
		}
	}

	@Override
	public void authenticate(OperationContext2 ctx, SsoCredentials credentials, boolean fireLoginEvent)
			throws RedirectException, MftOperationException {
		String username = "";
		try {
			fireLogoutEvent(ctx);
			ctx.authenticationMethod = UserLoginEvent.AuthenticationMethod.SSO;
			SsoAuthenticationRequest authRequest = exchangeSsoCredentials(credentials);
			username = authRequest.username;
			String password = generateToken();
			Account account = loadOrCreateAccount(username, password, authRequest.accountTemplate, null);
			verifyAddress(ctx, account);
			checkAccountStatus(account);
			checkSecureAccess(ctx, account);
			Collection<Group> groups = loadGroups(account);
			com.elrorio.inet.vfs.MountRegistry vfs = openFileSystem(account, password, groups, ctx.serverAlias);
			try {
				bindSession(ctx, account, groups, vfs);
				ctx.ssoSessionIndex = authRequest.sessionIndex;
				ctx.ssoNameId = authRequest.nameId;
				if (fireLoginEvent) {
					fireLoginEvent(ctx);
				}
			} catch (Exception e) {
				throw passThrough(e);
			}
		} catch (Exception e) {
			handleFailure(e, ctx, username);
		}
	}

	@Override
	public void authenticate(OperationContext2 ctx, PublicKeyCredentials credentials, boolean fireLoginEvent)
			throws MftOperationException {
		try {
			fireLogoutEvent(ctx);
			ctx.authenticationMethod = UserLoginEvent.AuthenticationMethod.PUBLIC_KEY;
			Account account = loadOrCreateAccount(credentials.username, "", null, null);
			verifyAddress(ctx, account);
			checkAccountStatus(account);
			checkSecureAccess(ctx, account);
			Collection<Group> groups = loadGroups(account);
			com.elrorio.inet.vfs.MountRegistry vfs = openFileSystem(account, "", groups, ctx.serverAlias);
			try {
				checkPublicKey(credentials.key, account.getBindedKeys(), vfs);
				bindSession(ctx, account, groups, vfs);
				if (fireLoginEvent) {
					fireLoginEvent(ctx);
				}
			} catch (Exception e) {
				throw passThrough(e);
			}
		} catch (Exception e) {
			handleFailure(e, ctx, credentials.username);
		}
	}

	@Override
	public void authenticate(OperationContext2 ctx, PasswordAndPublicKeyCredentials credentials, boolean fireLoginEvent)
			throws MftOperationException {
		try {
			fireLogoutEvent(ctx);
			ctx.authenticationMethod = UserLoginEvent.AuthenticationMethod.PASSWORD_AND_PUBLIC_KEY;
			LoginRequest login = resolveLogin(ctx, credentials.username, credentials.password);
			Account account = loadOrCreateAccount(login.username, credentials.password, login.accountTemplate, login.variables);
			verifyAddress(ctx, account);
			checkAccountStatus(account);
			checkSecureAccess(ctx, account);
			checkPasswordReset(account);
			Collection<Group> groups = loadGroups(account);
			com.elrorio.inet.vfs.MountRegistry vfs = openFileSystem(account, credentials.password, groups, ctx.serverAlias);
			try {
				checkPublicKey(credentials.key, account.getBindedKeys(), vfs);
				bindSession(ctx, account, groups, vfs);
				if (fireLoginEvent) {
					fireLoginEvent(ctx);
				}
			} catch (Exception e) {
				throw passThrough(e);
			}
		} catch (Exception e) {
			handleFailure(e, ctx, credentials.username);
		}
	}

	@Override
	public void authenticate(final OperationContext2 ctx, TradingPartnerCredentials credentials, boolean fireLoginEvent)
			throws MftOperationException {
		try {
			fireLogoutEvent(ctx);
			ctx.authenticationMethod = UserLoginEvent.AuthenticationMethod.PASSWORD;
			Account account;
			boolean guestUser;
			if (credentials.passwordPresent()) {
				LoginRequest login = resolveLogin(ctx, credentials.username, credentials.password);
				account = loadOrCreateAccount(login.username, credentials.password, login.accountTemplate, login.variables);
				guestUser = false;
			} else if (credentials.defaultUsername != null) {
				account = loadOrCreateAccount(credentials.defaultUsername, "", null, null);
				guestUser = true;
			} else {
				throw new AuthenticationFailedException(messages[24]);
			}
			verifyAddress(ctx, account);
			checkAccountStatus(account);
			checkSecureAccess(ctx, account);
			Collection<Group> groups = loadGroups(account);
			com.elrorio.inet.vfs.MountRegistry vfs = openFileSystem(account, "", groups, ctx.serverAlias);
			List partners = bus.dispatchCommand(new TradingPartnerListRequest()).partners;
			TradingPartner partner = findTradingPartner(partners, credentials.protocol, credentials.partnerId);
			if (partner == null && (messages[22].equals(credentials.protocol)
					|| (messages[6].equals(credentials.protocol) && guestUser))) {
				throw new AuthenticationFailedException(String.format(messages[4], credentials.partnerId));
			}
			String alias = partner != null ? partner.getName() : "";
			ctx.tradingPartnerName = alias;
			if (partner != null && messages[25].equals(credentials.protocol)) {
				applyOftpSettings(ctx, partner, partners);
			}
			bindSession(ctx, account, groups, vfs);
			if (fireLoginEvent) {
				fireLoginEvent(ctx);
			}
		} catch (EventException e) {
			AuthenticationFailedException partnerFailure = new AuthenticationFailedException(
					String.format(messages[7], credentials.partnerId));
			handleFailure(partnerFailure, ctx, credentials.username);
		} catch (Exception e) {
			handleFailure(e, ctx, credentials.username);
		}
	}

	@Override
	public void authenticate(OperationContext2 ctx, TokenCredentials credentials, boolean fireLoginEvent)
			throws MftOperationException {
		try {
			AuthenticationCredentials auth = tokenRepository.credentialsFor(credentials.token);
			try {
				if (!bus.getName().equals(auth.getDomain())) {
					throw new Exception(messages[9]);
				}
			} catch (Exception e) {
				throw passThrough(e);
			}
			ctx.authenticationMethod = UserLoginEvent.AuthenticationMethod.PASSWORD;
			authenticate(ctx, new UsernameCredentials(auth.getUsername()), fireLoginEvent);
		} catch (Exception e) {
			handleFailure(e, ctx, "");
		}
	}

	@Override
	public void authenticate(OperationContext2 ctx, UsernameCredentials credentials, boolean fireLoginEvent)
			throws MftOperationException {
		try {
			fireLogoutEvent(ctx);
			ctx.authenticationMethod = UserLoginEvent.AuthenticationMethod.PASSWORD;
			Account account = loadOrCreateAccount(credentials.username, "", null, null);
			verifyAddress(ctx, account);
			checkAccountStatus(account);
			checkSecureAccess(ctx, account);
			Collection<Group> groups = loadGroups(account);
			com.elrorio.inet.vfs.MountRegistry vfs = openFileSystem(account, "", groups, ctx.serverAlias);
			try {
				bindSession(ctx, account, groups, vfs);
				if (fireLoginEvent) {
					fireLoginEvent(ctx);
				}
			} catch (Exception e) {
				throw passThrough(e);
			}
		} catch (Exception e) {
			handleFailure(e, ctx, credentials.username);
		}
	}

	@Override
	public void authenticateByPhone(OperationContext2 ctx,
			com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials credentials,
			String authCode, boolean fireLoginEvent) throws MftOperationException {
		try {
			try {
				if (ctx.account.isUsePhoneAuthentication()) {
					bus.dispatchCommand(new PhoneAuthenticationRequest(ctx.account, authCode, credentials));
				}
				if (fireLoginEvent) {
					fireLoginEvent(ctx);
				}
			} catch (LabeledOperation e) {
				throw passThrough(e);
			}
		} catch (LabeledOperation e) {
			throw new PhoneVerificationRequiredException(e.challenge, ctx.account);
		} catch (UnhandledCommandException e) {
			if (fireLoginEvent) {
				fireLoginEvent(ctx);
			}
		} catch (Exception e) {
			String login = ctx.account.getLogin();
			UserLoginEvent.AuthenticationMethod authMethod = ctx.authenticationMethod;
			fireFailureEvent(ctx, login, authMethod, true, messages[2]);
			throw new AuthenticationFailedException(messages[20]);
		}
	}

	@Override
	public void logout(OperationContext2 ctx) {
		if (ctx == null) {
			return;
		}
		fireLogoutEvent(ctx);
	}

	@Override
	public void changePassword(OperationContext2 ctx, String currentPassword, String newPassword, boolean enforcePolicy)
			throws MftOperationException {
		try {
			new PasswordChangeOperation(bus, ctx.account.getLogin(), currentPassword, newPassword, enforcePolicy).execute();
		} catch (PasswordChangeDeniedException changeDenied) {
			throw new AccessDeniedException(messages[11]);
		} catch (WrongPasswordException wrongPassword) {
			throw new AuthenticationFailedException(messages[1]);
		} catch (PasswordComplexityException complexity) {
			throw new PasswordPolicyViolationException(complexity.minimumLength, complexity.minimumUppercase,
					complexity.minimumLowercase, complexity.minimumDigits, complexity.minimumSpecial);
		} catch (PasswordReusedException reused) {
			throw new PasswordReuseException(reused.historySize, reused.reusedIndex);
		} catch (PasswordChangeIntervalException interval) {
			throw new PasswordChangeTooSoonException(interval.minimumInterval);
		} catch (PasswordChangeException changeError) {
			throw MftOperationException.wrap(changeError);
		}
	}

	@Override
	public void handle(MessageEvent event) {
		MessageBus bus = event.getMessageBus();
		bus.register(AuthenticationServiceRequest.class, this);
		bus.subscribe(this, KeyStoreQuery.class);
	}

	@Override
	public void execute(KeyStoreQuery keyStoreEvent, EventBus eventBus) throws EventException {
		bus.dispatchCommand(keyStoreEvent);
	}

	@Override
	public String toString() {
		return new StringBuilder().append(messages[23]).append(bus).append(messages[10]).append(vfsProvider).append('}')
				.toString();
	}

	private LoginRequest resolveLogin(OperationContext2 ctx, String username, String password) throws Exception {
		try {
			return bus.dispatchCommand(new LoginRequest(username, password, ctx.remoteAddress.getHost()));
		} catch (InvalidLoginException e) {
			throw new AuthenticationFailedException(messages[13]);
		}
	}

	private SsoAuthenticationRequest exchangeSsoCredentials(SsoCredentials credentials) throws Exception {
		return bus.dispatchCommand(new SsoAuthenticationRequest(credentials));
	}

	private Account loadOrCreateAccount(String username, String password, String accountTemplate,
			Map<String, String> variables) throws Exception {
		try {
			Account account = bus.dispatchCommand(new AccountLookupRequest(username)).account;
			try {
				if (account != null) {
					return account;
				}
			} catch (Exception e) {
				throw passThrough(e);
			}
			try {
				if (accountTemplate == null) {
					throw new AccountNotFoundException();
				}
			} catch (Exception e) {
				throw passThrough(e);
			}
			AccountTemplate template = bus.dispatchCommand(new AccountTemplateLookupRequest(accountTemplate)).template;
			UnaryFunction replacementStrategy;
			try {
				if (variables != null) {
					replacementStrategy = SubstitutionUtils.mappedSubstitution(bus.getName(), username, variables);
				} else {
					replacementStrategy = SubstitutionUtils.pathPairSubstitution(bus.getName(), username);
				}
			} catch (Exception e) {
				throw passThrough(e);
			}
			account = template.createAccount(username, password, replacementStrategy);
			bus.dispatchCommand(new AccountOperation(account));
			return account;
		} catch (Exception e) {
			throw passThrough(e);
		}
	}

	private void bindSession(OperationContext2 ctx, Account account, Collection<Group> groups,
			com.elrorio.inet.vfs.MountRegistry fileSystem) {
		ctx.account = account;
		ctx.groups = groups;
		ctx.fileSystem = fileSystem;
		ctx.onAuthenticated();
	}

	private void verifyAddress(OperationContext2 ctx, Account account) throws Exception {
		try {
			bus.dispatchCommand(new NameOperation(account.getLogin()));
			account.verifyAddress(InetAddress.getByName(ctx.remoteAddress.getHost()));
		} catch (Exception ex) {
			throw new AccessDeniedException(messages[19]);
		}
	}

	private void checkSecureAccess(OperationContext2 ctx, Account account) throws Exception {
		try {
			try {
				if (!account.isSecured()) {
					return;
				}
				if (ctx.secureConnection) {
					return;
				}
			} catch (Exception ex) {
				throw passThrough(ex);
			}
			try {
				throw new SecureConnectionRequiredException();
			} catch (Exception ex) {
				throw passThrough(ex);
			}
		} catch (Exception ex) {
			throw passThrough(ex);
		}
	}

	private void checkPasswordReset(Account account) throws Exception {
		try {
			try {
				if (!account.isPasswordResetRequired()) {
					return;
				}
				if (account.getLastLoginDate() == null) {
					return;
				}
			} catch (Exception ex) {
				throw passThrough(ex);
			}
			try {
				throw new PasswordChangeRequiredException();
			} catch (Exception ex) {
				throw passThrough(ex);
			}
		} catch (Exception ex) {
			throw passThrough(ex);
		}
	}

	private void checkPublicKey(PublicKey key, String[] keyAliases, com.elrorio.inet.vfs.MountRegistry vfs)
			throws Exception {
		try {
			try {
				if (hasBoundKey(key, vfs)) {
					return;
				}
				if (isTrustedKey(key, keyAliases)) {
					return;
				}
			} catch (Exception ex) {
				throw passThrough(ex);
			}
			try {
				throw new AuthenticationFailedException(messages[21]);
			} catch (Exception ex) {
				throw passThrough(ex);
			}
		} catch (Exception ex) {
			throw passThrough(ex);
		}
	}

	private void checkAccountStatus(Account account) throws Exception {
		try {
			try {
				if (account.isExpired()) {
					throw new AccessDeniedException(messages[3]);
				}
			} catch (Exception ex) {
				throw passThrough(ex);
			}
			try {
				if (!account.isEnabled()) {
					throw new AccessDeniedException(messages[14]);
				}
			} catch (Exception ex) {
				throw passThrough(ex);
			}
		} catch (Exception ex) {
			throw passThrough(ex);
		}
	}

	private void updatePassword(Account account, String password) throws Exception {
		try {
			bus.dispatchCommand(new PasswordPolicyCheck(account, password));
		} catch (PasswordRulesException e) {
			throw new PasswordPolicyViolationException(e.minimumLength, e.minimumUppercase, e.minimumLowercase,
					e.minimumDigits, e.minimumSpecial);
		} catch (PasswordExpiredException e) {
			throw new PasswordChangeRequiredException();
		}
	}

	private boolean hasBoundKey(PublicKey key, com.elrorio.inet.vfs.MountRegistry fileSystem) throws Exception {
		try {
			VirtualFile keysRoot = fileSystem.getFile(messages[17]);
			try {
				if (!keysRoot.exists()) {
					return false;
				}
			} catch (Throwable ex) {
				throw passThrough(ex);
			}
			try (com.elrorio.inet.vfs.Listing rootListing = fileSystem.list(messages[0])) {
				Iterator<FileInfo> childIterator = rootListing.iterator();
				while (childIterator.hasNext()) {
					FileInfo child = childIterator.next();
					boolean currentDir;
					try {
						currentDir = VfsPaths.currentDirName().equals(child.getName());
					} catch (Throwable ex) {
						throw passThrough(ex);
					}
					try {
						// skip the current and parent directory entries
						if (currentDir || VfsPaths.parentDirName().equals(child.getName())) {
							continue;
						}
					} catch (Throwable ex) {
						throw passThrough(ex);
					}
					VirtualFile childFile = fileSystem.getFile(messages[28] + child.getName());
					PublicKey storedKey = readPublicKey(childFile);
					if (key.equals(storedKey)) {
						return true;
					}
				}
				return false;
			}
		} catch (Throwable ex) {
			throw passThrough(ex);
		}
	}

	private PublicKey readPublicKey(VirtualFile file) {
		VirtualFileInput source = new VirtualFileInput(file);
		try {
			return DataTools.readFromSource(source, keyReaders);
		} catch (Exception e) {
			return null;
		}
	}

	private Collection<Group> loadGroups(Account account) throws EventException {
		List<Group> result = new LinkedList<>();
		for (String groupName : account.getGroups()) {
			Group group = bus.dispatchCommand(new GroupKey(groupName)).group;
			if (group != null) {
				result.add(group);
			}
		}
		return result;
	}

	private boolean isTrustedKey(PublicKey key, String[] keyAliases) throws Exception {
		try {
			try {
				if (!ArrayUtils.isNotEmpty(keyAliases)) {
					return false;
				}
			} catch (Exception ex) {
				throw passThrough(ex);
			}
			KeyStoreQuery keyStoreData = bus.dispatchCommand(new KeyStoreQuery());
			PublicKeyMap publicKeys = keyStoreData.getPublicKeys();
			CertificateMap certificates = keyStoreData.getCertificates();
			for (String alias : keyAliases) {
				try {
					if (publicKeys.contains(alias)) {
						PublicKey storedKey = publicKeys.get(alias).getKey();
						try {
							if (key.equals(storedKey) || storedKey.equals(key)) {
								return true;
							}
						} catch (Exception ex) {
							throw passThrough(ex);
						}
					}
				} catch (Exception ex) {
					throw passThrough(ex);
				}
				if (certificates.contains(alias)) {
					PublicKey certificateKey = certificates.get(alias).getPublicKey();
					try {
						if (key.equals(certificateKey) || certificateKey.equals(key)) {
							return true;
						}
					} catch (Exception ex) {
						throw passThrough(ex);
					}
				}
			}
			return false;
		} catch (Exception ex) {
			throw passThrough(ex);
		}
	}

	private com.elrorio.inet.vfs.MountRegistry openFileSystem(Account account, String password, Collection<Group> groups,
			String serverAlias) throws Exception {
		return vfsProvider.createFileForAccount(account, password, groups, serverAlias);
	}

	private String generateToken() throws Exception {
		Random random = new SecureRandom();
		char[] tokenChars = new char[random.nextInt(15) + 10];
		for (int charIndex = 0; charIndex < tokenChars.length; charIndex++) {
			int characterCode = random.nextInt(74) + 48;
			tokenChars[charIndex] = (char) characterCode;
		}
		return new String(tokenChars);
	}

	public TradingPartner findTradingPartner(List<TradingPartner> candidates, String protocol, String identifier)
			throws Exception {
		try {
			for (TradingPartner tradingPartner : candidates) {
				try {
					if (tradingPartner.getProtocol().equals(protocol)) {
						if (messages[25].equals(protocol) && tradingPartner.getOftpData() != null && tradingPartner
								.getOftpData().getDestinationId().equals(identifier)) {
							return tradingPartner;
						}
						if (messages[16].equals(protocol) && tradingPartner.getAs2Recipient().equals(identifier)) {
							return tradingPartner;
						}
					}
				} catch (Exception ex) {
					throw passThrough(ex);
				}
			}
			return null;
		} catch (Exception ex) {
			throw passThrough(ex);
		}
	}

	private void applyOftpSettings(OperationContext2 ctx, TradingPartner partner, List<TradingPartner> allPartners)
			throws Exception {
		try {
			OftpPartnerData oftpSettings = partner.getOftpData();
			ctx.oftpDestinationId = oftpSettings.getDestinationId();
			ctx.oftpPassword = partner.getPassword();
			KeyStoreQuery keyStoreData = bus.dispatchCommand(new KeyStoreQuery());
			CertificateMap certificateStore = keyStoreData.getCertificates();
			boolean certificatePresent;
			try {
				certificatePresent = oftpSettings.isSecureAuthenticationEnabled()
						&& oftpSettings.getAuthenticationCertificateData().getAliases().length > 0;
			} catch (Exception ex) {
				throw passThrough(ex);
			}
			ctx.oftpSecureAuthentication = certificatePresent;
			X509Certificate[] authenticationCerts = loadCertificates(certificateStore,
					oftpSettings.getAuthenticationCertificateData().getAliases());
			X509Certificate primaryAuthenticationCert;
			try {
				primaryAuthenticationCert = authenticationCerts.length > 0 ? authenticationCerts[0] : null;
			} catch (Exception ex) {
				throw passThrough(ex);
			}
			ctx.oftpAuthenticationCertificate = primaryAuthenticationCert;
			ctx.oftpAuthenticationKeys = loadKeyPairs(oftpSettings.getAuthenticationKeyAliases());
			ctx.oftpRequestDecryptionKeys = loadKeyPairs(oftpSettings.getRequestDecryptionKeyAliases());
			ctx.oftpRequestSignatureVerificationCertificates = loadCertificates(certificateStore,
					oftpSettings.getRequestSignatureVerificationCertificateData().getAliases());
			ctx.oftpReceiptSignatureVerificationCertificates = loadCertificates(certificateStore,
					oftpSettings.getReceiptSignatureVerificationCertificateData().getAliases());
			ctx.oftpReceiptSigningKey = loadKeyPair(oftpSettings.getReceiptSigningKeyAlias());
			ctx.oftpAutomaticReceiptGenerationAllowed = oftpSettings.isAutomaticReceiptGenerationAllowed();
			ctx.oftpCertificateExchangeAllowed = oftpSettings.isCertificateExchangeAllowed();
			ctx.oftpRelayAllowed = oftpSettings.isRelayAllowed();
		} catch (Exception ex) {
			throw passThrough(ex);
		}
	}

	private X509Certificate[] loadCertificates(CertificateMap certificates, String... aliases) {
		if (!ArrayUtils.isNotEmpty(aliases)) {
			return new X509Certificate[0];
		}
		List<X509Certificate> loaded = new ArrayList<>(aliases.length);
		for (String alias : aliases) {
			if (certificates.contains(alias)) {
				loaded.add((X509Certificate) certificates.get(alias).getCertificate());
			}
		}
		return loaded.toArray(new X509Certificate[loaded.size()]);
	}

	private KeyPairRecord loadKeyPair(String alias) throws Exception {
		try {
			return Strings.hasText(alias)
					? bus.dispatchCommand(new KeyStoreConfig(alias)).getKeyPair()
					: null;
		} catch (Exception ex) {
			throw passThrough(ex);
		}
	}

	private KeyPairRecord[] loadKeyPairs(String... aliases) throws Exception {
		try {
			try {
				if (!ArrayUtils.isNotEmpty(aliases)) {
					return new KeyPairRecord[0];
				}
			} catch (Exception ex) {
				throw passThrough(ex);
			}
			List<KeyPairRecord> loaded = new ArrayList<>(aliases.length);
			for (String alias : aliases) {
				KeyPairRecord keyPair = bus.dispatchCommand(new KeyStoreConfig(alias)).getKeyPair();
				try {
					loaded.add(keyPair);
				} catch (Exception ex) {
					throw passThrough(ex);
				}
			}
			return loaded.toArray(new KeyPairRecord[loaded.size()]);
		} catch (Exception ex) {
			throw passThrough(ex);
		}
	}

	private List<String> listRelayPartners(List<TradingPartner> partners) {
		List<String> relayPartners = new LinkedList<>();
		for (TradingPartner partner : partners) {
			if (messages[25].equals(partner.getProtocol()) && partner.getOftpData() != null
					&& partner.getOftpData().isRelayAllowed()) {
				relayPartners.add(partner.getOftpData().getDestinationId());
			}
		}
		return relayPartners;
	}

	private void handleFailure(Exception exception, OperationContext2 ctx, String username)
			throws MftOperationException {
		try {
			try {
				throw exception;
			} catch (AuthenticationRedirectException e) {
				fireFailureEvent(ctx, username, ctx.authenticationMethod, false, messages[8]);
				throw new RedirectException(e.url);
			} catch (SubsystemUnavailableException e) {
				fireFailureEvent(ctx, username, ctx.authenticationMethod, false, messages[12]);
				throw new ServiceUnavailableException();
			} catch (AuthenticationFailedException e) {
				fireFailureEvent(ctx, username, ctx.authenticationMethod, true, messages[5]);
				throw e;
			} catch (AccountNotFoundException e) {
				fireFailureEvent(ctx, username, ctx.authenticationMethod, true, messages[27]);
				throw e;
			} catch (SecureConnectionRequiredException e) {
				fireFailureEvent(ctx, username, ctx.authenticationMethod, false, messages[26]);
				throw e;
			} catch (PasswordChangeRequiredException e) {
				fireFailureEvent(ctx, username, ctx.authenticationMethod, false, messages[15]);
				throw e;
			} catch (AccessDeniedException e) {
				fireFailureEvent(ctx, username, ctx.authenticationMethod, false, messages[18]);
				throw e;
			} catch (Exception e) {
				UserLoginEvent.AuthenticationMethod authenticationMethod = ctx.authenticationMethod;
				String reason = e.getMessage() != null ? e.getMessage() : e.toString();
				fireFailureEvent(ctx, username, authenticationMethod, false, reason);
				throw MftOperationException.wrap(e);
			}
		} catch (Throwable thrown) {
			throw passThrough(thrown);
		}
	}

	private void fireFailureEvent(OperationContext2 ctx, String username,
			UserLoginEvent.AuthenticationMethod authenticationMethod, boolean usernameKnown, String message) {
		bus.dispatch(UserLoginEvent.failure(bus.getName(), ctx.protocol, ctx.remoteAddress, username, authenticationMethod,
				usernameKnown, message));
	}

	private void fireLogoutEvent(OperationContext2 ctx) {
		if (ctx.account != null) {
			bus.dispatch(new UserLogoutEvent(bus.getName(), ctx.protocol, ctx.remoteAddress, ctx.serverAlias, ctx.account));
		}
	}

	private void fireLoginEvent(OperationContext2 ctx) {
		bus.dispatch(UserLoginEvent.success(bus.getName(), ctx.protocol, ctx.remoteAddress, ctx.serverAlias, ctx.account,
				ctx.authenticationMethod));
	}

	// rethrows any throwable unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException passThrough(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
