package com.elrorio.inet.mft;

import com.elrorio.inet.AuthenticationEvent;
import com.elrorio.inet.AuthenticationFailedException;
import com.elrorio.inet.AuthenticationRejectedException;
import com.elrorio.inet.ClientRegisteredEvent;
import com.elrorio.inet.ClientRegisteredHandler;
import com.elrorio.inet.FileEvent;
import com.elrorio.inet.FileEventHandler;
import com.elrorio.inet.OperationDeniedException;
import com.elrorio.inet.OperationEvent;
import com.elrorio.inet.OperationException;
import com.elrorio.inet.OptionsViolationException;
import com.elrorio.inet.RangeViolationException;
import com.elrorio.inet.ReplyException;
import com.elrorio.inet.ServiceRegistry;
import com.elrorio.inet.mft.operation.AftpAccountException;
import com.elrorio.inet.mft.operation.AftpAuthException;
import com.elrorio.inet.mft.operation.AftpConnectionException;
import com.elrorio.inet.mft.operation.AftpException;
import com.elrorio.inet.mft.operation.AftpLoginException;
import com.elrorio.inet.mft.operation.AftpOperationException;
import com.elrorio.inet.mft.operation.AftpOptionsException;
import com.elrorio.inet.mft.operation.AftpPathException;
import com.elrorio.inet.mft.operation.AftpProtocolException;
import com.elrorio.inet.mft.operation.AftpRangeException;
import com.elrorio.inet.mft.operation.AftpReplyException;
import com.elrorio.inet.mft.operation.AftpTransferException;
import com.elrorio.inet.mft.operation.AuthenticationHandler;
import com.elrorio.inet.mft.operation.ClientSession2;
import com.elrorio.inet.mft.operation.OftpPartnerData;
import com.elrorio.inet.mft.subsystems.OperationFailureException;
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
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.UnhandledEventException;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.io.Base64Codec;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.io.DataTools;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.keystore.OneLinePublicKeyCodec;
import com.elrorio.util.keystore.PemPublicKeyCodec;
import com.elrorio.util.keystore.PublicKeyMap;
import com.elrorio.util.keystore.RawPublicKeyCodec;
import com.elrorio.util.keystore.SshPublicKeyCodec;

import java.net.InetAddress;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class LoginAuthenticator implements AuthenticationHandler, ClientRegisteredHandler, FileEventHandler {

    private static final DataReader[] publicKeyReaders;
    private final EventContext eventContext;
    private final com.elrorio.inet.mft.subsystems.VirtualFileFactory subsystem;
    private final UserAuthenticationTokens userTokens;
    private static final String keysPath;

    public LoginAuthenticator(EventContext eventContext, UserAuthenticationTokens userTokens, com.elrorio.inet.mft.subsystems.VirtualFileFactory subsystem) {
        Parameters[] old = getParameters();
        Parameters.assertNotNull(eventContext);
        this.eventContext = eventContext;
        Parameters.assertNotNull(userTokens);
        this.userTokens = userTokens;
        Parameters.assertNotNull(subsystem);
        this.subsystem = subsystem;
        if (old == null) {
            Parameters.setState(new int[1]);
        }
    }

    @Override
    public void authenticatePassword(ClientSession2 session, PasswordCredentials credentials,
                                     boolean logEvent) throws AftpException {
        try {
            postLogout(session);
            session.authenticationMethod = UserLoginEvent.AuthenticationMethod.PASSWORD;

            AuthenticationEvent event = checkPassword(session, credentials.username, credentials.password);
            Account account = getOrCreateAccount(event.username, credentials.password, event.templateName, event.mappings);

            checkAddress(session, account);

            validatePassword(account, credentials.password);

            checkAccountStatus(account);
            checkSecuredAccess(session, account);
            checkPasswordReset(account);

            Collection<Group> groups = getAccountGroups(account);
            com.elrorio.inet.vfs.VirtualFileSystem folder = createSession(account, credentials.password, groups, session.name);
            try {
                bindSession(session, account, groups, folder);
            } catch (Exception e) {
                throw unwrap(e);
            }

            if (logEvent) {
                postLogin(session);
            }
        } catch (Exception e) {
            handleLoginFailure(e, session, credentials.username);
        }
    }

    @Override
    public void authenticateSso(ClientSession2 session, SsoCredentials credentials, boolean logEvent)
            throws AftpPathException, AftpException {
        String username = "";
        try {
            postLogout(session);
            session.authenticationMethod = UserLoginEvent.AuthenticationMethod.SSO;

            SsoLoginRequest request = resolveSso(credentials);
            username = request.username;

            String password = generateRandomId();
            Account account = getOrCreateAccount(username, password, request.templateName, null);

            checkAddress(session, account);
            checkAccountStatus(account);
            checkSecuredAccess(session, account);

            Collection<Group> groups = getAccountGroups(account);
            com.elrorio.inet.vfs.VirtualFileSystem folder = createSession(account, password, groups, session.name);
            try {
                bindSession(session, account, groups, folder);
            } catch (Exception e) {
                throw unwrap(e);
            }

            session.loginName = request.loginName;
            session.clientIdentifier = request.clientIdentifier;

            if (logEvent) {
                postLogin(session);
            }
        } catch (Exception e) {
            handleLoginFailure(e, session, username);
        }
    }

    @Override
    public void authenticatePublicKey(ClientSession2 session, PublicKeyCredentials credentials,
                                      boolean logEvent) throws AftpException {
        try {
            postLogout(session);
            session.authenticationMethod = UserLoginEvent.AuthenticationMethod.PUBLIC_KEY;

            Account account = getOrCreateAccount(credentials.username, "", null, null);

            checkAddress(session, account);
            checkAccountStatus(account);
            checkSecuredAccess(session, account);

            Collection<Group> groups = getAccountGroups(account);
            com.elrorio.inet.vfs.VirtualFileSystem folder = createSession(account, "", groups, session.name);
            try {
                checkPublicKey(credentials.key, account.getBindedKeys(), folder);
                bindSession(session, account, groups, folder);
            } catch (Exception e) {
                throw unwrap(e);
            }

            if (logEvent) {
                postLogin(session);
            }
        } catch (Exception e) {
            handleLoginFailure(e, session, credentials.username);
        }
    }

    @Override
    public void authenticatePasswordAndKey(ClientSession2 session, PasswordAndPublicKeyCredentials credentials,
                                           boolean logEvent) throws AftpException {
        try {
            postLogout(session);
            session.authenticationMethod = UserLoginEvent.AuthenticationMethod.PASSWORD_AND_PUBLIC_KEY;

            AuthenticationEvent event = checkPassword(session, credentials.username, credentials.password);
            Account account = getOrCreateAccount(event.username, credentials.password, event.templateName, event.mappings);

            checkAddress(session, account);
            checkAccountStatus(account);
            checkSecuredAccess(session, account);
            checkPasswordReset(account);

            Collection<Group> groups = getAccountGroups(account);
            com.elrorio.inet.vfs.VirtualFileSystem folder = createSession(account, credentials.password, groups, session.name);
            try {
                checkPublicKey(credentials.key, account.getBindedKeys(), folder);
                bindSession(session, account, groups, folder);
            } catch (Exception e) {
                throw unwrap(e);
            }

            if (logEvent) {
                postLogin(session);
            }
        } catch (Exception e) {
            handleLoginFailure(e, session, credentials.username);
        }
    }

    @Override
    public void authenticateTradingPartner(ClientSession2 session, TradingPartnerCredentials credentials,
                                           boolean logEvent) throws AftpException {
        try {
            postLogout(session);
            session.authenticationMethod = UserLoginEvent.AuthenticationMethod.PASSWORD;

            Account account;
            boolean useDefaultUsername;
            if (credentials.passwordPresent()) {
                AuthenticationEvent event = checkPassword(session, credentials.username, credentials.password);
                account = getOrCreateAccount(event.username, credentials.password, event.templateName, event.mappings);
                useDefaultUsername = false;
            } else if (credentials.defaultUsername != null) {
                account = getOrCreateAccount(credentials.defaultUsername, "", null, null);
                useDefaultUsername = true;
            } else {
                throw new AftpAuthException(strings[27]);
            }

            checkAddress(session, account);
            checkAccountStatus(account);
            checkSecuredAccess(session, account);

            Collection<Group> groups = getAccountGroups(account);
            com.elrorio.inet.vfs.VirtualFileSystem file = createSession(account, "", groups, session.name);

            List<TradingPartner> tradingPartners = eventContext.post(new TradingPartnersRequest()).partners;
            TradingPartner tradingPartner = findTradingPartner(tradingPartners, credentials.protocol, credentials.partnerId);
            if (tradingPartner == null) {
                if (strings[9].equals(credentials.protocol) || strings[1].equals(credentials.protocol) && useDefaultUsername) {
                    throw new AftpAuthException(String.format(strings[22], credentials.partnerId));
                }
            }

            String subject = tradingPartner != null ? tradingPartner.getName() : "";
            session.subject = subject;

            if (tradingPartner != null && strings[9].equals(credentials.protocol)) {
                applyOftpSettings(session, tradingPartner, tradingPartners);
            }

            bindSession(session, account, groups, file);
            if (logEvent) {
                postLogin(session);
            }
        } catch (EventException e) {
            String message = String.format(strings[6], credentials.partnerId);
            handleLoginFailure(new AftpAuthException(message), session, credentials.username);
        } catch (Exception e) {
            handleLoginFailure(e, session, credentials.username);
        }
    }

    @Override
    public void authenticateToken(ClientSession2 session, TokenCredentials credentials, boolean logEvent)
            throws AftpException {
        try {
            AuthenticationCredentials auth = userTokens.credentialsFor(credentials.token);
            try {
                if (!eventContext.getName().equals(auth.getDomain())) {
                    throw new Exception(strings[25]);
                }
            } catch (Exception e) {
                throw unwrap(e);
            }
            session.authenticationMethod = UserLoginEvent.AuthenticationMethod.PASSWORD;
            authenticateUsername(session, new UsernameCredentials(auth.getUsername()), logEvent);
        } catch (Exception e) {
            handleLoginFailure(e, session, "");
        }
    }

    @Override
    public void authenticateUsername(ClientSession2 session, UsernameCredentials credentials,
                                     boolean logEvent) throws AftpException {
        try {
            postLogout(session);
            session.authenticationMethod = UserLoginEvent.AuthenticationMethod.PASSWORD;

            Account account = getOrCreateAccount(credentials.username, "", null, null);

            checkAddress(session, account);
            checkAccountStatus(account);
            checkSecuredAccess(session, account);

            Collection<Group> groups = getAccountGroups(account);
            com.elrorio.inet.vfs.VirtualFileSystem folder = createSession(account, "", groups, session.name);
            try {
                bindSession(session, account, groups, folder);
            } catch (Exception e) {
                throw unwrap(e);
            }

            if (logEvent) {
                postLogin(session);
            }
        } catch (Exception e) {
            handleLoginFailure(e, session, credentials.username);
        }
    }

    @Override
    public void authenticate(ClientSession2 session, com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials credentials,
                             String domain, boolean logEvent) throws AftpException {
        try {
            if (session.account.isUsePhoneAuthentication()) {
                eventContext.post(new PhoneAuthenticationRequest(session.account, domain, credentials));
            }
            if (logEvent) {
                postLogin(session);
            }
        } catch (NamedMftException e) {
            throw new AftpAccountException(e.name, session.account);
        } catch (UnhandledEventException m) {
            // no phone authentication available, the login stands
            if (logEvent) {
                postLogin(session);
            }
        } catch (Exception e) {
            postLoginFailure(session, session.account.getLogin(), session.authenticationMethod, true, strings[4]);
            throw new AftpAuthException(strings[23]);
        }
    }

    @Override
    public void logout(ClientSession2 session) {
        if (session != null) {
            postLogout(session);
        }
    }

    @Override
    public void authenticateLogin(ClientSession2 session, String login, String password, boolean logEvent) throws AftpException {
        try {
            new OperationEvent(eventContext, session.account.getLogin(), login, password, logEvent).throwError();
        } catch (OperationDeniedException e) {
            throw new AftpOperationException(strings[10]);

        } catch (AuthenticationFailedException e) {
            throw new AftpAuthException(strings[5]);

        } catch (OptionsViolationException e) {
            throw new AftpOptionsException(e.minimumLength, e.minimumDigits, e.minimumLetters, e.minimumSpecial, e.minimumUpperCase);

        } catch (RangeViolationException e) {
            throw new AftpRangeException(e.minimum, e.maximum);

        } catch (ReplyException e) {
            throw new AftpReplyException(e.reply);

        } catch (OperationException e) {
            throw AftpException.wrap(e);
        }
    }

    @Override
    public void handle(ClientRegisteredEvent event) {
        ServiceRegistry serviceRegistry = event.getClient();
        serviceRegistry.bind(ConnectionEvent.class, this);
        serviceRegistry.attach(this, FileEvent.class);
    }

    @Override
    public void handle2(FileEvent event, EventContext context) throws EventException {
        eventContext.post(event);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[17]).append(eventContext);
        sb.append(strings[15]).append(subsystem);
        sb.append('}');
        String result = sb.toString();
        if (Parameters.getState() != null) {
            setParameters(new Parameters[3]);
        }
        return result;
    }

    private AuthenticationEvent checkPassword(ClientSession2 session, String username, String password) throws Exception {
        try {
            String remoteAddress = session.remoteAddress.getHost();
            return eventContext.post(new AuthenticationEvent(username, password, remoteAddress));
        } catch (AuthenticationRejectedException e) {
            throw new AftpAuthException(strings[24]);
        }
    }

    private SsoLoginRequest resolveSso(SsoCredentials credentials) throws Exception {
        try {
            return eventContext.post(new SsoLoginRequest(credentials));
        } catch (UnhandledEventException e) {
            throw new AftpOperationException(strings[8]);
        }
    }

    private Account getOrCreateAccount(String username, String password, String templateName, Map<String, String> mappings) throws Exception {
        Account account = eventContext.post(new AccountEvent(username)).account;
        try {
            if (account != null) {
                return account;
            }
        } catch (Exception e) {
            throw unwrap(e);
        }
        try {
            if (templateName == null) {
                throw new AftpProtocolException();
            }
        } catch (Exception e) {
            throw unwrap(e);
        }
        AccountTemplate template = eventContext.post(new AccountTemplateEvent(templateName)).template;
        UnaryFunction replacer;
        if (mappings != null) {
            String domain = eventContext.getName();
            replacer = com.elrorio.inet.mft.subsystems.PatternReplacers.mapReplacer(domain, username, mappings);
        } else {
            replacer = com.elrorio.inet.mft.subsystems.PatternReplacers.pathReplacer(eventContext.getName(), username);
        }
        account = template.createAccount(username, password, replacer);
        eventContext.post(new AccountCreatedEvent(account));
        return account;
    }

    private void bindSession(ClientSession2 session, Account account, Collection<Group> groups, com.elrorio.inet.vfs.VirtualFileSystem folder) {
        session.account = account;
        session.groups = groups;
        session.rootFolder = folder;
        session.applyLimits();
    }

    private void checkAddress(ClientSession2 session, Account account) throws Exception {
        try {
            eventContext.post(new StringValueEvent(account.getLogin()));
            account.verifyAddress(InetAddress.getByName(session.remoteAddress.getHost()));
        } catch (Exception e) {
            throw new AftpOperationException(strings[13]);
        }
    }

    private void checkSecuredAccess(ClientSession2 session, Account account) throws Exception {
        try {
            try {
                if (account.isSecured() && !session.authenticated) {
                    throw new AftpConnectionException();
                }
            } catch (Exception e) {
                throw unwrap(e);
            }
        } catch (Exception e) {
            throw unwrap(e);
        }
    }

    private void checkPasswordReset(Account account) throws Exception {
        try {
            try {
                if (account.isPasswordResetRequired() && account.getLastLoginDate() != null) {
                    throw new AftpLoginException();
                }
            } catch (Exception e) {
                throw unwrap(e);
            }
        } catch (Exception e) {
            throw unwrap(e);
        }
    }

    private void checkPublicKey(PublicKey key, String[] bindedKeys, com.elrorio.inet.vfs.VirtualFileSystem folder) throws Exception {
        try {
            try {
                if (!hasBoundKey(key, folder) && !matchesPublicKey(key, bindedKeys)) {
                    throw new AftpAuthException(strings[19]);
                }
            } catch (Exception e) {
                throw unwrap(e);
            }
        } catch (Exception e) {
            throw unwrap(e);
        }
    }

    private void checkAccountStatus(Account account) throws Exception {
        try {
            try {
                if (account.isExpired()) {
                    throw new AftpOperationException(strings[29]);
                }
            } catch (Exception e) {
                throw unwrap(e);
            }
            try {
                if (!account.isEnabled()) {
                    throw new AftpOperationException(strings[28]);
                }
            } catch (Exception e) {
                throw unwrap(e);
            }
        } catch (Exception e) {
            throw unwrap(e);
        }
    }

    private void validatePassword(Account account, String password) throws Exception {
        try {
            eventContext.post(new PasswordCheckEvent(account, password));
        } catch (PasswordRequirementsException e) {
            throw new AftpOptionsException(e.minimumLength, e.minimumDigits, e.minimumLetters, e.minimumSpecial, e.minimumUpperCase);
        } catch (PasswordChangeRequiredException e) {
            throw new AftpLoginException();
        }
    }

    // Looks for the key among the key files stored in the account's own file system.
    private boolean hasBoundKey(PublicKey key, com.elrorio.inet.vfs.VirtualFileSystem folder) throws Exception {
        Parameters[] old = getParameters();
        com.elrorio.inet.vfs.VirtualFile authFolder = folder.getFile(strings[18]);
        if (!authFolder.canWrite()) {
            return false;
        }
        try (com.elrorio.inet.vfs.FileListing listing = folder.listDirectory(keysPath)) {
            Iterator iterator = listing.iterator();
            while (iterator.hasNext()) {
                com.elrorio.util.FileEntry entry = (com.elrorio.util.FileEntry) iterator.next();
                boolean contains = com.elrorio.inet.vfs.DirectoryNames.current().equals(entry.getName());
                if (old == null) {
                    return contains;
                }
                if (contains || com.elrorio.inet.vfs.DirectoryNames.parent().equals(entry.getName())) {
                    continue;
                }
                if (key.equals(readPublicKey(folder.getFile(strings[12] + entry.getName())))) {
                    return true;
                }
                if (old == null) {
                    break;
                }
            }
        }
        return false;
    }

    private PublicKey readPublicKey(com.elrorio.inet.vfs.VirtualFile file) {
        com.elrorio.inet.vfs.VirtualFileInputStream out = new com.elrorio.inet.vfs.VirtualFileInputStream(file);
        try {
            return DataTools.read(out, publicKeyReaders);
        } catch (Exception e) {
            return null;
        }
    }

    private Collection<Group> getAccountGroups(Account account) throws EventException {
        Parameters[] old = getParameters();
        List<Group> groups = new LinkedList<Group>();
        for (String groupName : account.getGroups()) {
            Group group = eventContext.post(new GroupEvent(groupName)).group;
            if (group != null) {
                groups.add(group);
            }
            if (old == null) break;
        }
        return groups;
    }

    // Looks for the key among the key store entries bound to the account.
    private boolean matchesPublicKey(PublicKey key, String[] bindedKeys) throws Exception {
        try {
            Parameters[] old = getParameters();
            if (!com.elrorio.util.ArrayUtils.isNotEmpty(bindedKeys)) {
                return false;
            }
            FileEvent fe = eventContext.post(new FileEvent());
            PublicKeyMap publicKeys = fe.getPublicKeys();
            CertificateMap certificates = fe.getCertificates();
            boolean equalsAccount;
            for (String knownHost : bindedKeys) {
                equalsAccount = publicKeys.contains(knownHost);
                if (old == null) return equalsAccount;
                if (equalsAccount) {
                    PublicKey publicKey = publicKeys.get(knownHost).getKey();
                    if (key.equals(publicKey) || publicKey.equals(key)) return true;
                }
                if (certificates.contains(knownHost)) {
                    PublicKey publicKey = certificates.get(knownHost).getPublicKey();
                    if (key.equals(publicKey) || publicKey.equals(key)) return true;
                }
                if (old == null) break;
            }
            return false;
        } catch (Exception e) {
            throw unwrap(e);
        }
    }

    private com.elrorio.inet.vfs.VirtualFileSystem createSession(Account account, String password, Collection<Group> groups, String name) throws Exception {
        return subsystem.createFileForAccount(account, password, groups, name);
    }

    // Random password of 10 to 24 characters between '0' and 'y'.
    private String generateRandomId() throws Exception {
        Random rng = SecurityProviders.defaultSecureRandom();
        Parameters[] old = getParameters();
        char[] chars = new char[rng.nextInt(15) + 10];
        char min = 0x30;
        char max = 0x7A;
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (rng.nextInt(max - min) + min);
            if (old == null) break;
        }
        return new String(chars);
    }

    public TradingPartner findTradingPartner(List<TradingPartner> tradingPartners, String protocol, String dest) throws Exception {
        try {
            Parameters[] old = getParameters();
            for (TradingPartner tp : tradingPartners) {
                try {
                    if (tp.getProtocol().equals(protocol)) {
                        try {
                            if (strings[2].equals(protocol)) {
                                try {
                                    if (tp.getOftpData() != null && tp.getOftpData().getDestinationId().equals(dest)) {
                                        return tp;
                                    }
                                } catch (Exception e) {
                                    throw unwrap(e);
                                }
                            }
                            if (strings[0].equals(protocol) && tp.getAs2Data().getRecipient().equals(dest)) {
                                return tp;
                            }
                        } catch (Exception e) {
                            throw unwrap(e);
                        }
                    }
                } catch (Exception e) {
                    throw unwrap(e);
                }
                if (old == null) break;
            }
            return null;
        } catch (Exception e) {
            throw unwrap(e);
        }
    }

    private void applyOftpSettings(ClientSession2 session, TradingPartner tradingPartner, List<TradingPartner> allTradingPartners) throws Exception {
        OftpPartnerData oftpData = tradingPartner.getOftpData();

        session.issuer = oftpData.getDestinationId();
        session.description = tradingPartner.getPassword();

        CertificateMap certificateMap = eventContext.post(new FileEvent()).getCertificates();

        boolean isTrusted = oftpData.isSecureAuthenticationEnabled() && oftpData.getAuthenticationCertificateData().getAliases().length > 0;
        session.trusted = isTrusted;

        X509Certificate[] certificates = getCertificates(certificateMap,
                oftpData.getAuthenticationCertificateData().getAliases()
        );
        session.clientCertificate = certificates.length > 0 ? certificates[0] : null;

        session.serverKeyPairs = getKeyPairs(oftpData.getAuthenticationKeyAliases());
        session.clientKeyPairs = getKeyPairs(oftpData.getRequestDecryptionKeyAliases());
        session.trustedCertificates = getCertificates(certificateMap,
                oftpData.getRequestSignatureVerificationCertificateData().getAliases()
        );
        session.caCertificates = getCertificates(certificateMap,
                oftpData.getReceiptSignatureVerificationCertificateData().getAliases()
        );
        session.activeKeyPair = getKeyPair(oftpData.getReceiptSigningKeyAlias());
        session.encrypted = oftpData.isAutomaticReceiptGenerationAllowed();
        session.compressed = oftpData.isCertificateExchangeAllowed();
        session.closed = oftpData.isRelayAllowed();
    }


    private X509Certificate[] getCertificates(CertificateMap certificateMap, String... aliases) {
        Parameters[] old = getParameters();
        if (!com.elrorio.util.ArrayUtils.isNotEmpty(aliases)) {
            return new X509Certificate[0];
        }

        List<X509Certificate> certificates = new ArrayList<X509Certificate>(aliases.length);
        for (String alias : aliases) {
            if (old == null) break;
            if (certificateMap.contains(alias)) {
                certificates.add((X509Certificate) certificateMap.get(alias).getCertificate());
            }
        }

        return certificates.toArray(new X509Certificate[certificates.size()]);
    }

    private KeyPairRecord getKeyPair(String aliasString) throws Exception {
        try {
            return com.elrorio.util.StringUtils.isNotBlank(aliasString) ?
                    eventContext.post(new KeyPairRequest(aliasString)).getKeyPair() :
                    null;
        } catch (Exception e) {
            throw unwrap(e);
        }
    }


    private KeyPairRecord[] getKeyPairs(String... aliases) throws Exception {
        try {
            Parameters[] old = getParameters();
            try {
                if (!com.elrorio.util.ArrayUtils.isNotEmpty(aliases)) {
                    return new KeyPairRecord[0];
                }
            } catch (Exception e) {
                throw unwrap(e);
            }
            List<KeyPairRecord> keyPairs = new ArrayList<KeyPairRecord>(aliases.length);
            for (String alias : aliases) {
                KeyPairRecord keyPair = eventContext.post(new KeyPairRequest(alias)).getKeyPair();
                if (old == null) break;
                keyPairs.add(keyPair);
            }
            return keyPairs.toArray(new KeyPairRecord[keyPairs.size()]);
        } catch (Exception e) {
            throw unwrap(e);
        }
    }

    private List<String> getRelayPartnerIds(List<TradingPartner> allTradingPartners) {
        List<String> relayPartnerIds = new LinkedList<String>();
        Parameters[] old = getParameters();
        for (TradingPartner tp : allTradingPartners) {
            if (strings[9].equals(tp.getProtocol()) &&
                    tp.getOftpData() != null &&
                    tp.getOftpData().isRelayAllowed()) {
                relayPartnerIds.add(tp.getOftpData().getDestinationId());
            }
            if (old == null) break;
        }
        return relayPartnerIds;
    }

    private void handleLoginFailure(Exception e, ClientSession2 session, String username) throws AftpException {
        try {
            throw e;
        } catch (KeyedMftException e1) {
            throw new AftpPathException(e1.key);

        } catch (MftStatusException e1) {
            postLoginFailure(session, username, session.authenticationMethod, false, strings[21]);
            throw new AftpOperationException(e);

        } catch (OperationFailureException e1) {
            postLoginFailure(session, username, session.authenticationMethod, false, strings[7]);
            throw new AftpTransferException();

        } catch (AftpAuthException e1) {
            postLoginFailure(session, username, session.authenticationMethod, true, strings[26]);
            throw e1;

        } catch (AftpProtocolException e1) {
            postLoginFailure(session, username, session.authenticationMethod, true, strings[20]);
            throw e1;

        } catch (AftpConnectionException e1) {
            postLoginFailure(session, username, session.authenticationMethod, false, strings[16]);
            throw e1;

        } catch (AftpLoginException e1) {
            postLoginFailure(session, username, session.authenticationMethod, false, strings[11]);
            throw e1;

        } catch (AftpOperationException e1) {
            postLoginFailure(session, username, session.authenticationMethod, false, strings[3]);
            throw e1;

        } catch (Exception e1) {
            String message = (e1.getMessage() != null) ? e1.getMessage() : e1.toString();
            postLoginFailure(session, username, session.authenticationMethod, false, message);
            throw AftpException.wrap(e1);
        }
    }

    private void postLogout(ClientSession2 session) {
        if (session.account != null) {
            eventContext.post(new UserLogoutEvent(eventContext.getName(), session.localAddress, session.remoteAddress,
                    session.name, session.account));
        }
    }

    private void postLogin(ClientSession2 session) {
        eventContext.post(UserLoginEvent.success(eventContext.getName(), session.localAddress, session.remoteAddress,
                session.name, session.account, session.authenticationMethod));
    }

    private void postLoginFailure(ClientSession2 session, String accountName, UserLoginEvent.AuthenticationMethod authenticationMethod, boolean passwordFailure, String reason) {
        eventContext.post(UserLoginEvent.failure(eventContext.getName(), session.localAddress, session.remoteAddress,
                accountName, authenticationMethod, passwordFailure, reason));
    }


    private static final String[] strings;
    private static Parameters[] parameters;

    // Decodes the string table and sets up the public key readers.
    static {
        String[] strings_ = new String[30];
        Parameters[] parameters_ = new Parameters[1];
        int index = 0;
        String data = "";
        int length = "".length();
        int partLength = 3;
        setParameters(parameters_);
        int position = -1;
        outer:
        while (true) {
            int xorKey = 125;
            position++;
            String substring = data.substring(position, position + partLength);
            int mode = -1;
            while (true) {
                char[] chars = substring.toCharArray();
                int num8 = 0;
                do {
                    int num5;
                    switch (num8 % 7) {
                        case 0:
                            num5 = 16;
                            break;
                        case 1:
                            num5 = 13;
                            break;
                        case 2:
                            num5 = 75;
                            break;
                        case 3:
                            num5 = 78;
                            break;
                        case 4:
                            num5 = 116;
                            break;
                        case 5:
                            num5 = 62;
                            break;
                        default:
                            num5 = 94;
                            break;
                    }
                    chars[num8] = (char) (chars[num8] ^ (xorKey ^ num5));
                    num8++;
                } while (num8 < chars.length);
                String newS = new String(chars).intern();
                switch (mode) {
                    case 0:
                        strings_[index++] = newS;
                        if ((position += partLength) < length) {
                            partLength = data.charAt(position);
                            break;
                        }
                        strings = strings_;
                        keysPath = strings[14];
                        publicKeyReaders = new DataReader[]{
                                PemPublicKeyCodec.defaultCodec(),
                                RawPublicKeyCodec.defaultCodec(),
                                new Base64Codec<>(SshPublicKeyCodec.defaultCodec()),
                                new OneLinePublicKeyCodec()
                        };
                        break outer;
                    default:
                        strings_[index++] = newS;
                        if ((position += partLength) < length) {
                            partLength = data.charAt(position);
                            continue outer;
                        }
                        data = "";
                        length = "".length();
                        partLength = 20;
                        position = -1;
                        break;
                }
                xorKey = 112;
                position++;
                substring = data.substring(position, position + partLength);
                mode = 0;
            }
        }
    }

    public static void setParameters(Parameters[] parameters) {
        LoginAuthenticator.parameters = parameters;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }

    private static <T extends Throwable> T unwrap(T e) {
        return e;
    }

}
