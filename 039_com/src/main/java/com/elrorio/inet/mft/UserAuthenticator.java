package com.elrorio.inet.mft;

import com.elrorio.inet.Container;
import com.elrorio.inet.ContainerEvent;
import com.elrorio.inet.ContainerEventHandler;
import com.elrorio.inet.CredentialsLookupEvent;
import com.elrorio.inet.CredentialsLookupException;
import com.elrorio.inet.KeystoreLoadEvent;
import com.elrorio.inet.KeystoreLoadEventListener;
import com.elrorio.inet.RawCredentialsAuthentication;
import com.elrorio.inet.RawCredentialsDeniedException;
import com.elrorio.inet.RawCredentialsException;
import com.elrorio.inet.RawCredentialsInvalidException;
import com.elrorio.inet.RawCredentialsPolicyException;
import com.elrorio.inet.RawCredentialsRejectedException;
import com.elrorio.inet.RawCredentialsReuseException;
import com.elrorio.inet.mft.operation.AccessDeniedException;
import com.elrorio.inet.mft.operation.AccountNotFoundException;
import com.elrorio.inet.mft.operation.Authenticator;
import com.elrorio.inet.mft.operation.ConnectionLimitReachedException;
import com.elrorio.inet.mft.operation.InvalidCredentialsException;
import com.elrorio.inet.mft.operation.LoginException;
import com.elrorio.inet.mft.operation.OftpPartnerData;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mftserver.domain.user.Protocol;
import com.elrorio.inet.mft.operation.PasswordChangeRejectedException;
import com.elrorio.inet.mft.operation.PasswordPolicyException;
import com.elrorio.inet.vfs.PasswordResetRequiredException;
import com.elrorio.inet.mft.operation.PasswordReuseException;
import com.elrorio.inet.mft.operation.PhoneVerificationRequiredException;
import com.elrorio.inet.mft.operation.SecureConnectionRequiredException;
import com.elrorio.inet.mft.operation.SsoLoginException;
import com.elrorio.inet.mft.subsystems.ConnectionLimitException;
import com.elrorio.inet.mft.subsystems.ExpressionSupport;
import com.elrorio.inet.mftserver.operation.FileSystemProvider;
import com.elrorio.inet.mft.subsystems.web.domain.AuthenticationCredentials;
import com.elrorio.inet.mft.subsystems.web.domain.UserAuthenticationTokens;
import com.elrorio.inet.mft.transport.events.ClientKeyUsedEvent;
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
import com.elrorio.inet.vfs.EntryIterable;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VfsEntry;
import com.elrorio.inet.vfs.VfsEntryInputStream;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.EventNotHandledException;
import com.elrorio.util.FileInfo;
import com.elrorio.util.Parameters;
import com.elrorio.util.RandomUtils;
import com.elrorio.util.StringUtils;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.io.Base64Codec;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.io.DataTools;
import com.elrorio.util.keystore.AlternativeKeyReader;
import com.elrorio.util.keystore.BinaryKeyReader;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.EncodedKeyReader;
import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.keystore.PublicKeyMap;
import com.elrorio.util.keystore.RawKeyReader;

import java.net.InetAddress;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class UserAuthenticator implements Authenticator, ContainerEventHandler, KeystoreLoadEventListener {

    private static final DataReader[] keyDataReaders;
    private static final String keyFolderName;
    private final EventContext eventContext;
    private final UserAuthenticationTokens tokens;
    private final FileSystemProvider fileSystemProvider;
    private static final String[] strings;

    static {
        // the string table is stored encoded in two blocks, each entry prefixed by its length
        String[] decoded = new String[31];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int partLength = 30;
        int offset = -1;
        int salt = 22;
        boolean lastBlock = false;
        while (true) {
            offset++;
            decoded[count++] = decode(data.substring(offset, offset + partLength), salt);
            offset += partLength;
            if (offset < dataLength) {
                partLength = data.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            data = "";
            dataLength = data.length();
            partLength = 18;
            offset = -1;
            salt = 90;
        }
        strings = decoded;
        keyFolderName = strings[1];
        keyDataReaders = new DataReader[]{EncodedKeyReader.instance(), RawKeyReader.instance(),
                new Base64Codec<>(BinaryKeyReader.instance()), AlternativeKeyReader.instance()};
    }

    public UserAuthenticator(EventContext eventContext, UserAuthenticationTokens tokens, FileSystemProvider fileSystemProvider) {
        Parameters.assertNotNull(eventContext);
        this.eventContext = eventContext;
        Parameters.assertNotNull(tokens);
        this.tokens = tokens;
        Parameters.assertNotNull(fileSystemProvider);
        this.fileSystemProvider = fileSystemProvider;
    }

    @Override
    public void loginWithPassword(OperationContext2 ctx, PasswordCredentials creds, boolean loginSuccessEvent, boolean allowExpiredPassword) throws LoginException {
        try {
            postLogoutEvent(ctx);

            ctx.authenticationMethod = UserLoginEvent.AuthenticationMethod.PASSWORD;

            CredentialsLookupEvent event = lookupAccountCredentials(ctx, creds.username, creds.password);
            Account account = resolveAccount(event.username, creds.password, event.email, event.variables);
            verifyClientAddress(ctx, account);
            checkSftpKeyRequirement(ctx, account);
            completeLogin(account, creds.password, allowExpiredPassword);
            checkAccountStatus(account);
            checkSecureConnection(ctx, account);
            checkPasswordReset(account);
            Collection<Group> groups = loadGroups(account);
            VirtualFileSystem fs = openFileSystem(account, creds.password, groups, ctx.sessionId);
            bindSession(ctx, account, groups, fs);
            if (loginSuccessEvent) {
                postLoginSuccess(ctx);
            }
        } catch (Exception e) {
            handleLoginFailure(e, ctx, creds.username);
        }
    }

    @Override
    public void loginWithPasswordAndPublicKey(OperationContext2 ctx, PasswordAndPublicKeyCredentials creds, boolean loginSuccessEvent) throws LoginException {
        try {
            postLogoutEvent(ctx);

            ctx.authenticationMethod = UserLoginEvent.AuthenticationMethod.PASSWORD_AND_PUBLIC_KEY;

            CredentialsLookupEvent event = lookupAccountCredentials(ctx, creds.username, creds.password);
            Account account = resolveAccount(event.username, creds.password, event.email, event.variables);
            verifyClientAddress(ctx, account);
            checkAccountStatus(account);
            checkSecureConnection(ctx, account);
            checkPasswordReset(account);
            Collection<Group> groups = loadGroups(account);
            VirtualFileSystem fs = openFileSystem(account, creds.password, groups, ctx.sessionId);
            verifyPublicKey(creds.key, account.getBindedKeys(), fs);
            bindSession(ctx, account, groups, fs);
            if (loginSuccessEvent) {
                postLoginSuccess(ctx);
            }
        } catch (Exception e) {
            handleLoginFailure(e, ctx, creds.username);
        }
    }

    @Override
    public void loginWithUsername(OperationContext2 ctx, UsernameCredentials creds, boolean loginSuccessEvent) throws LoginException {
        try {
            postLogoutEvent(ctx);

            ctx.authenticationMethod = UserLoginEvent.AuthenticationMethod.PASSWORD;

            Account account = resolveAccount(creds.username, "", null, null);
            verifyClientAddress(ctx, account);
            checkAccountStatus(account);
            checkSecureConnection(ctx, account);

            Collection<Group> groups = loadGroups(account);
            VirtualFileSystem fs = openFileSystem(account, "", groups, ctx.sessionId);
            bindSession(ctx, account, groups, fs);

            if (loginSuccessEvent) {
                postLoginSuccess(ctx);
            }
        } catch (Exception e) {
            handleLoginFailure(e, ctx, creds.username);
        }
    }

    @Override
    public void loginWithToken(OperationContext2 ctx, TokenCredentials creds, boolean loginSuccessEvent) throws LoginException {
        try {
            AuthenticationCredentials credentials = tokens.credentialsFor(creds.token);
            if (!eventContext.getName().equals(credentials.getDomain())) {
                throw new Exception(strings[9]);
            }

            ctx.authenticationMethod = UserLoginEvent.AuthenticationMethod.PASSWORD;
            loginWithUsername(ctx, new UsernameCredentials(credentials.getUsername()), loginSuccessEvent);
        } catch (Exception e) {
            handleLoginFailure(e, ctx, "");
        }
    }

    @Override
    public void loginWithPublicKey(OperationContext2 ctx, PublicKeyCredentials creds, boolean loginSuccessEvent) throws LoginException {
        try {
            postLogoutEvent(ctx);

            ctx.authenticationMethod = UserLoginEvent.AuthenticationMethod.PUBLIC_KEY;

            Account account = resolveAccount(creds.username, "", null, null);
            verifyClientAddress(ctx, account);
            checkAccountStatus(account);
            checkSecureConnection(ctx, account);

            Collection<Group> groups = loadGroups(account);
            VirtualFileSystem fs = openFileSystem(account, "", groups, ctx.sessionId);
            // check the key against the user's key folder and the keys bound to the account
            verifyPublicKey(creds.key, account.getBindedKeys(), fs);
            bindSession(ctx, account, groups, fs);
            if (loginSuccessEvent) {
                postLoginSuccess(ctx);
            }
        } catch (Exception e) {
            handleLoginFailure(e, ctx, creds.username);
        }
    }

    @Override
    public void loginWithTradingPartner(OperationContext2 ctx, TradingPartnerCredentials creds, boolean loginSuccessEvent) throws LoginException {
        try {
            Account account;
            boolean usingDefaultUser;

            postLogoutEvent(ctx);

            ctx.authenticationMethod = UserLoginEvent.AuthenticationMethod.PASSWORD;
            if (creds.passwordPresent()) {
                CredentialsLookupEvent event = lookupAccountCredentials(ctx, creds.username, creds.password);
                account = resolveAccount(event.username, creds.password, event.email, event.variables);
                usingDefaultUser = false;
            } else if (creds.defaultUsername != null) {
                account = resolveAccount(creds.defaultUsername, "", null, null);  //No password and no email needed
                usingDefaultUser = true;
            } else {
                throw new InvalidCredentialsException(strings[17]);
            }

            verifyClientAddress(ctx, account);
            checkAccountStatus(account);
            checkSecureConnection(ctx, account);

            Collection<Group> groups = loadGroups(account);
            VirtualFileSystem fs = openFileSystem(account, "", groups, ctx.sessionId);

            List<TradingPartner> partners = this.eventContext.post(new TradingPartnersRequest()).partners;

            TradingPartner tradingPartner = findTradingPartner(partners, creds.protocol, creds.partnerId);
            String tradingPartnerName = "";

            if (tradingPartner == null
                    && (strings[7].equals(creds.protocol) || (strings[10].equals(creds.protocol) && usingDefaultUser))) {
                throw new InvalidCredentialsException(String.format(strings[21], creds.partnerId));
            }

            if (tradingPartner != null) {
                tradingPartnerName = tradingPartner.getName();
            }
            ctx.tradingPartnerName = tradingPartnerName;

            if (tradingPartner != null && strings[7].equals(creds.protocol)) {
                applyOftpSettings(ctx, tradingPartner, partners);
            }

            bindSession(ctx, account, groups, fs);

            if (loginSuccessEvent) {
                postLoginSuccess(ctx);
            }
        } catch (EventException ex) {
            String msg = String.format(strings[0], creds.partnerId);
            InvalidCredentialsException exception = new InvalidCredentialsException(msg);

            handleLoginFailure(exception, ctx, creds.username);
        } catch (Exception e) {
            handleLoginFailure(e, ctx, creds.username);
        }
    }


    @Override
    public void loginWithSso(OperationContext2 ctx, SsoCredentials creds, boolean loginSuccessEvent) throws SsoLoginException, LoginException {
        String username = "";

        try {
            postLogoutEvent(ctx);

            ctx.authenticationMethod = UserLoginEvent.AuthenticationMethod.SSO;

            SsoTokenExchangeEvent exchangeResult;
            exchangeResult = exchangeSsoToken(creds);

            username = exchangeResult.username;
            String password = generateRandomString();

            Account account = resolveAccount(username, password, exchangeResult.email, null);
            verifyClientAddress(ctx, account);
            checkAccountStatus(account);
            checkSecureConnection(ctx, account);

            Collection<Group> groups = loadGroups(account);
            VirtualFileSystem fs = openFileSystem(account, password, groups, ctx.sessionId);
            bindSession(ctx, account, groups, fs);

            ctx.ssoIdToken = exchangeResult.idToken;
            ctx.ssoAccessToken = exchangeResult.accessToken;

            if (loginSuccessEvent) {
                postLoginSuccess(ctx);
            }
        } catch (Exception e) {
            handleLoginFailure(e, ctx, username);
        }
    }

    @Override
    public void loginWithRawCredentials(OperationContext2 ctx, final String username, final String password, boolean loginSuccessEvent) throws LoginException {
        try {
            RawCredentialsAuthentication rawCredsAuth = new RawCredentialsAuthentication(eventContext, ctx.account.getLogin(), username, password, loginSuccessEvent);
            rawCredsAuth.execute();
        } catch (RawCredentialsDeniedException e) {
            throw new AccessDeniedException(strings[15]);
        } catch (RawCredentialsInvalidException e) {
            throw new InvalidCredentialsException(strings[13]);
        } catch (RawCredentialsPolicyException e) {
            throw new PasswordPolicyException(e.minLength, e.minDigits, e.minUpperCase, e.minLowerCase, e.minSpecialChars);
        } catch (RawCredentialsReuseException e) {
            throw new PasswordReuseException(e.limit, e.actual);
        } catch (RawCredentialsRejectedException e) {
            throw new PasswordChangeRejectedException(e.reason);
        } catch (RawCredentialsException e) {
            throw LoginException.wrap(e);
        }
    }

    @Override
    public void loginWithPhoneVerification(OperationContext2 ctx,
            com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials creds,
            String verificationCode, boolean loginSuccessEvent) throws LoginException {
        try {
            if (ctx.account.isUsePhoneAuthentication()) {
                eventContext.post(new PhoneVerificationRequest(ctx.account, verificationCode, creds));
            }
            if (loginSuccessEvent) {
                postLoginSuccess(ctx);
            }
        } catch (PhoneVerificationException e) {
            throw new PhoneVerificationRequiredException(e.reason, ctx.account);
        } catch (EventNotHandledException e) {
            if (loginSuccessEvent) {
                postLoginSuccess(ctx);
            }
        } catch (Exception e) {
            String userName = ctx.account.getLogin();
            UserLoginEvent.AuthenticationMethod method = ctx.authenticationMethod;
            postLoginFailure(ctx, userName, method, true, strings[19]);
            throw new InvalidCredentialsException(strings[2]);
        }
    }

    @Override
    public void logout(OperationContext2 ctx) {
        if (ctx != null) {
            postLogoutEvent(ctx);
        }
    }

    // ContainerEventHandler implementation
    @Override
    public void handle(ContainerEvent hub) {
        Container container = hub.getContainer();
        container.bind(AuthenticationService.class, this);
        container.attach(this, KeystoreLoadEvent.class);
    }

    @Override
    public void onEvent(KeystoreLoadEvent event, EventContext context) throws EventException {
        eventContext.post(event);
    }

    @Override
    public String toString() {
        return strings[4] + eventContext + strings[11]
                + fileSystemProvider + '}';
    }

    private CredentialsLookupEvent lookupAccountCredentials(OperationContext2 ctx, String username, String password) throws Exception {
        try {
            CredentialsLookupEvent event = eventContext.post(new CredentialsLookupEvent(username, password, ctx.remoteAddress.getHost()));
            return event;
        } catch (CredentialsLookupException e) {
            throw new InvalidCredentialsException(strings[6]);
        }
    }

    private SsoTokenExchangeEvent exchangeSsoToken(SsoCredentials creds) throws Exception {
        try {
            return eventContext.post(new SsoTokenExchangeEvent(creds));
        } catch (EventNotHandledException e) {
            throw new AccessDeniedException(strings[24]);
        }
    }

    private Account resolveAccount(String username, String password, String email, Map<String, String> variables) throws Exception {
        Account account;
        Account existing = eventContext.post(new AccountLookupRequest(username)).account;
        if (existing != null) {
            return existing;
        }

        if (email == null) {
            throw new AccountNotFoundException();
        }

        AccountTemplate accountTemplate = eventContext.post(new AccountTemplateRequest(email)).template;
        UnaryFunction expressions;
        if (variables != null) {
            expressions = ExpressionSupport.create(eventContext.getName(), username, variables);
        } else {
            expressions = ExpressionSupport.create(eventContext.getName(), username);
        }

        account = accountTemplate.createAccount(username, password, expressions);
        eventContext.post(new AccountCreatedEvent(account));
        return account;
    }

    private void bindSession(OperationContext2 ctx, Account account, Collection<Group> groups, VirtualFileSystem fs) {
        ctx.account = account;
        ctx.groups = groups;
        ctx.fileSystem = fs;
        ctx.onLogin();
    }

    private void verifyClientAddress(OperationContext2 ctx, Account account) throws Exception {
        try {
            eventContext.post(new AccountAccessCheckRequest(account.getLogin()));
            account.verifyAddress(InetAddress.getByName(ctx.remoteAddress.getHost()));
        } catch (Exception e) {
            throw new AccessDeniedException(strings[16]);
        }
    }

    private void checkSftpKeyRequirement(OperationContext2 ctx, Account account) throws AccessDeniedException {
        if (ctx.protocol == Protocol.SFTP && account.isSftpPublicKeyAuthenticationRequired()) {
            throw new AccessDeniedException(strings[25]);
        }
    }

    private void checkSecureConnection(OperationContext2 ctx, Account account) throws Exception {
        if (account.isSecured() && !ctx.secureConnection) {
            throw new SecureConnectionRequiredException();
        }
    }

    private void checkPasswordReset(Account account) throws Exception {
        if (account.isPasswordResetRequired()) {
            throw new PasswordResetRequiredException(account.getLastLoginDate() == null);
        }
    }

    private void verifyPublicKey(PublicKey key, String[] bindedKeys, VirtualFileSystem fs) throws Exception {
        if (findKeyInFileSystem(key, fs)) {
            return;
        }
        if (findKeyInKeystore(key, bindedKeys)) {
            return;
        }

        throw new InvalidCredentialsException(strings[18]);
    }

    private void checkAccountStatus(Account account) throws Exception {
        if (account.isExpired()) {
            throw new AccessDeniedException(strings[8]);
        }
        if (!account.isEnabled()) {
            throw new AccessDeniedException(strings[14]);
        }
    }

    private void completeLogin(Account account, String password, boolean allowExpiredPassword) throws Exception {
        try {
            eventContext.post(new PasswordCheckRequest(account, password, allowExpiredPassword));
        } catch (PasswordPolicyViolationException e) {
            throw new PasswordPolicyException(e.minLength, e.minDigits, e.minUpperCase, e.minLowerCase, e.minSpecialChars);
        } catch (PasswordExpiredException e) {
            boolean firstLogin = account.getLastLoginDate() == null;
            throw new PasswordResetRequiredException(firstLogin);
        }
    }

    private boolean findKeyInFileSystem(PublicKey key, VirtualFileSystem fs) throws Exception {
        VfsEntry keyFolder = fs.getEntry(strings[23]);
        if (!keyFolder.exists()) {
            return false;
        }
        try (EntryIterable entries = fs.listEntries(strings[1])) {
            for (FileInfo entry : entries) {
                if (VfsPaths.currentDirName().equals(entry.getName()) || VfsPaths.parentDirName().equals(entry.getName())) {
                    continue;
                }

                VfsEntry vfsEntry = fs.getEntry(strings[22] + entry.getName());
                PublicKey fileKey = readPublicKey(vfsEntry);
                if (key.equals(fileKey)) {
                    postClientKeyUsed(vfsEntry.getPath());
                    return true;
                }
            }
        }
        return false;
    }

    private PublicKey readPublicKey(VfsEntry entry) {
        VfsEntryInputStream inputStream = new VfsEntryInputStream(entry);

        try {
            return DataTools.read(inputStream, keyDataReaders);
        } catch (Exception e) {
            return null;
        }
    }

    private Collection<Group> loadGroups(Account account) throws EventException {
        List<Group> groups = new LinkedList<>();
        for (String groupName : account.getGroups()) {
            Group group = eventContext.post(new GroupLookupRequest(groupName)).group;
            if (group != null) {
                groups.add(group);
            }
        }
        return groups;
    }

    private boolean findKeyInKeystore(PublicKey key, String[] bindedKeys) throws Exception {
        if (ArrayUtils.isNotEmpty(bindedKeys)) {
            KeystoreLoadEvent keystoreLoadEvent = this.eventContext.post(new KeystoreLoadEvent());
            PublicKeyMap keysMap = keystoreLoadEvent.getPublicKeys();
            CertificateMap certificateMap = keystoreLoadEvent.getCertificates();
            for (String bindedKey : bindedKeys) {

                if (keysMap.contains(bindedKey)) {
                    PublicKey keystoreKey = keysMap.get(bindedKey).getKey();
                    if (key.equals(keystoreKey) || keystoreKey.equals(key)) {
                        postClientKeyUsed(bindedKey);
                        return true;
                    }
                }

                if (certificateMap.contains(bindedKey)) {
                    PublicKey keystoreKey = certificateMap.get(bindedKey).getPublicKey();
                    if (key.equals(keystoreKey) || keystoreKey.equals(key)) {
                        postClientKeyUsedFlagged(bindedKey);
                        return true;
                    }
                }
            }
        }

        return false;
    }

    private VirtualFileSystem openFileSystem(Account account, String password, Collection<Group> groups, String sessionId) throws Exception {
        return fileSystemProvider.open(account, password, groups, sessionId);
    }

    private String generateRandomString() throws Exception {
        Random random = new SecureRandom();
        char[] buf = new char[random.nextInt(15)
                + 10];

        for (int i = 0; i < buf.length; i++) {
            buf[i] = (char) ('0' + (char) random.nextInt('z'
                    - '0'));
        }
        return new String(buf);
    }

    public TradingPartner findTradingPartner(List<TradingPartner> tradingPartners, String protocol, String partnerId) throws Exception {
        for (TradingPartner tradingPartner : tradingPartners) {
            if (tradingPartner.getProtocol().equals(protocol)) {
                if (strings[7].equals(protocol)
                        && tradingPartner.getOftpData() != null && tradingPartner.getOftpData().getDestinationId().equals(partnerId)) {
                    return tradingPartner;
                } else if (strings[3].equals(protocol)
                        && tradingPartner.getAs2Data().getRecipient().equals(partnerId)) {
                    return tradingPartner;
                }
            }
        }

        return null;
    }

    private void applyOftpSettings(OperationContext2 ctx, TradingPartner tradingPartner, List<TradingPartner> tradingPartners) throws Exception {
        OftpPartnerData oftpData = tradingPartner.getOftpData();
        ctx.oftpDestinationId = oftpData.getDestinationId();
        ctx.oftpPassword = tradingPartner.getPassword();
        CertificateMap certificateMap = this.eventContext.post(new KeystoreLoadEvent()).getCertificates();
        ctx.oftpSecureAuthentication = oftpData.isSecureAuthenticationEnabled() && oftpData.getAuthenticationCertificateData().getAliases().length > 0;
        X509Certificate[] authCerts = loadCertificates(certificateMap, oftpData.getAuthenticationCertificateData().getAliases());
        ctx.oftpAuthenticationCertificate = authCerts.length > 0 ? authCerts[0] : null;
        ctx.oftpAuthenticationKeys = loadKeyPairs(oftpData.getAuthenticationKeyAliases());
        ctx.oftpRequestDecryptionKeys = loadKeyPairs(oftpData.getRequestDecryptionKeyAliases());
        ctx.oftpRequestSignatureCertificates = loadCertificates(certificateMap, oftpData.getRequestSignatureVerificationCertificateData().getAliases());
        ctx.oftpReceiptSignatureCertificates = loadCertificates(certificateMap, oftpData.getReceiptSignatureVerificationCertificateData().getAliases());
        ctx.oftpReceiptSigningKey = loadKeyPair(oftpData.getReceiptSigningKeyAlias());
        ctx.oftpAutomaticReceiptGeneration = oftpData.isAutomaticReceiptGenerationAllowed();
        ctx.oftpCertificateExchangeAllowed = oftpData.isCertificateExchangeAllowed();
        ctx.oftpRelayAllowed = oftpData.isRelayAllowed();
    }

    private X509Certificate[] loadCertificates(CertificateMap map, String... aliases) {
        if (!ArrayUtils.isNotEmpty(aliases)) {
            return new X509Certificate[0];
        }

        List<X509Certificate> result = new ArrayList<>(aliases.length);
        for (String alias : aliases) {
            if (map.contains(alias)) {
                X509Certificate certificate = (X509Certificate) map.get(alias).getCertificate();
                result.add(certificate);
            }
        }

        return result.toArray(new X509Certificate[result.size()]);
    }

    private KeyPairRecord loadKeyPair(String keypairAlias) throws Exception {
        return StringUtils.isNotBlank(keypairAlias) ? eventContext.post(new KeyPairRequest(keypairAlias)).getRecord() : null;
    }

    private KeyPairRecord[] loadKeyPairs(String... aliases) throws Exception {
        if (!ArrayUtils.isNotEmpty(aliases)) {
            return new KeyPairRecord[0];
        }

        List<KeyPairRecord> result = new ArrayList<>(aliases.length);
        for (String alias : aliases) {
            KeyPairRecord keyPair = eventContext.post(new KeyPairRequest(alias)).getRecord();
            result.add(keyPair);
        }

        return result.toArray(new KeyPairRecord[result.size()]);
    }

    private List<String> listRelayPartnerIds(List<TradingPartner> tradingPartners) {
        List<String> relayPartnerIds = new LinkedList<>();

        for (TradingPartner tradingPartner : tradingPartners) {
            if (strings[28].equals(tradingPartner.getProtocol())
                    && tradingPartner.getOftpData() != null && tradingPartner.getOftpData().isRelayAllowed()) {
                relayPartnerIds.add(tradingPartner.getOftpData().getDestinationId());
            }
        }

        return relayPartnerIds;
    }

    private void handleLoginFailure(Exception e, OperationContext2 ctx, String username) throws LoginException {
        try {
            throw e;
        } catch (SsoAuthenticationException ace) {
            throw new SsoLoginException(ace.details);
        } catch (AccessRestrictedException ace) {
            postLoginFailure(ctx, username, ctx.authenticationMethod, false, strings[26]);
            throw new AccessDeniedException(e);
        } catch (ConnectionLimitException ace) {
            postLoginFailure(ctx, username, ctx.authenticationMethod, false, strings[5]);
            throw new ConnectionLimitReachedException();
        } catch (InvalidCredentialsException ace) {
            postLoginFailure(ctx, username, ctx.authenticationMethod, true, strings[12]);
            throw ace;
        } catch (AccountNotFoundException ace) {
            postLoginFailure(ctx, username, ctx.authenticationMethod, true, strings[29]);
            throw ace;
        } catch (SecureConnectionRequiredException ace) {
            postLoginFailure(ctx, username, ctx.authenticationMethod, false, strings[20]);
            throw ace;
        } catch (PasswordResetRequiredException ace) {
            postLoginFailure(ctx, username, ctx.authenticationMethod, false, strings[27]);
            throw ace;
        } catch (AccessDeniedException ace) {
            postLoginFailure(ctx, username, ctx.authenticationMethod, false, strings[30]);
            throw ace;
        } catch (Exception ace) {
            String message = ace.getMessage() != null ? ace.getMessage() : ace.toString();
            postLoginFailure(ctx, username, ctx.authenticationMethod, false, message);
            throw LoginException.wrap(ace);
        }
    }

    private void postLogoutEvent(OperationContext2 ctx) {
        if (ctx.account != null) {
            eventContext.post(new UserLogoutEvent(eventContext.getName(), ctx.serviceName, ctx.remoteAddress, ctx.sessionId, ctx.account));
        }
    }

    private void postLoginSuccess(OperationContext2 ctx) {
        eventContext.post(UserLoginEvent.success(eventContext.getName(), ctx.serviceName, ctx.remoteAddress, ctx.sessionId, ctx.account, ctx.authenticationMethod));
    }

    private void postLoginFailure(OperationContext2 ctx, String username, UserLoginEvent.AuthenticationMethod method, boolean hidden, String message) {
        eventContext.post(UserLoginEvent.failure(eventContext.getName(), ctx.serviceName, ctx.remoteAddress, username, method, hidden, message));
    }

    private void postClientKeyUsed(String alias) {
        eventContext.post(new ClientKeyUsedEvent(eventContext.getName(), alias, false));
    }

    private void postClientKeyUsedFlagged(String alias) {
        eventContext.post(new ClientKeyUsedEvent(eventContext.getName(), alias, true));
    }


    private static String decode(String part, int salt) {
        char[] chars = part.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 71;
                    break;
                case 1:
                    mask = 33;
                    break;
                case 2:
                    mask = 96;
                    break;
                case 3:
                    mask = 41;
                    break;
                case 4:
                    mask = 43;
                    break;
                case 5:
                    mask = 60;
                    break;
                default:
                    mask = 64;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (salt ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
