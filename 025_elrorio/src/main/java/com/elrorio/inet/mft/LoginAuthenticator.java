package com.elrorio.inet.mft;

import com.elrorio.inet.AuthenticationFailedException;
import com.elrorio.inet.ByteRangeException;
import com.elrorio.inet.InetAbortException;
import com.elrorio.inet.InetCancelException;
import com.elrorio.inet.InetException2;
import com.elrorio.inet.InitializationEvent;
import com.elrorio.inet.InitializationHandler;
import com.elrorio.inet.KeyStoreHandler;
import com.elrorio.inet.KeyStoreHolder;
import com.elrorio.inet.PasswordAuthenticationEvent;
import com.elrorio.inet.PasswordChangeRequest;
import com.elrorio.inet.PasswordPolicyViolationException;
import com.elrorio.inet.ResponseCodeException;
import com.elrorio.inet.ServiceRegistry;
import com.elrorio.inet.mft.operation.AccessDeniedException;
import com.elrorio.inet.mft.operation.AuthenticationException;
import com.elrorio.inet.mft.operation.AuthenticationRedirectException;
import com.elrorio.inet.mft.operation.FileAccessException;
import com.elrorio.inet.mft.operation.FileOperation;
import com.elrorio.inet.mft.operation.InsecureConnectionException;
import com.elrorio.inet.mft.operation.InvalidCredentialsException;
import com.elrorio.inet.mft.operation.OftpPartnerData;
import com.elrorio.inet.mft.operation.PasswordComplexityException;
import com.elrorio.inet.mft.operation.PasswordRangeException;
import com.elrorio.inet.vfs.PasswordResetRequiredException;
import com.elrorio.inet.mft.operation.PasswordRuleException;
import com.elrorio.inet.mft.operation.SecondFactorRequiredException;
import com.elrorio.inet.mft.operation.UserAuthenticator;
import com.elrorio.inet.mft.operation.UserNotFoundException;
import com.elrorio.inet.mft.subsystems.AccountVariables;
import com.elrorio.inet.mft.subsystems.FileResolver;
import com.elrorio.inet.mft.subsystems.NoMatchingFileException;
import com.elrorio.inet.mft.subsystems.web.domain.AuthenticationCredentials;
import com.elrorio.inet.mft.subsystems.web.domain.UserAuthenticationTokens;
import com.elrorio.inet.mft.transport.events.ClientKeyUsedEvent;
import com.elrorio.inet.mft.transport.events.UserLoginEvent;
import com.elrorio.inet.mft.transport.events.UserLoginEvent.AuthenticationMethod;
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
import com.elrorio.inet.vfs.DirectoryNames;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileInputStream;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.EventContext;
import com.elrorio.util.FileEntry;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.RandomProvider;
import com.elrorio.util.StringTools;
import com.elrorio.util.UnhandledEventException;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.io.Base64Codec;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.io.DataTools;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.DerPublicKeyCodec;
import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.keystore.OpenSshPublicKeyCodec;
import com.elrorio.util.keystore.PemPublicKeyCodec;
import com.elrorio.util.keystore.PublicKeyMap;
import com.elrorio.util.keystore.Ssh2PublicKeyCodec;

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

public class LoginAuthenticator implements UserAuthenticator, InitializationHandler, KeyStoreHandler {

    private final EventContext context;
    private final UserAuthenticationTokens tokens;
    private final FileResolver fileSystems;

    // Reverses the position-dependent XOR applied to an entry of the string table.
    private static final String decode(char[] chars, int key) {
        char[] result = chars;
        int length = chars.length;

        for(int index = 0; length > index; ++index) {
            char value = chars[index];
            byte mask;
            switch(index % 7) {
                case 0:
                    mask = 27;
                    break;
                case 1:
                    mask = 37;
                    break;
                case 2:
                    mask = 45;
                    break;
                case 3:
                    mask = 27;
                    break;
                case 4:
                    mask = 63;
                    break;
                case 5:
                    mask = 15;
                    break;
                default:
                    mask = 117;
            }

            value = (char)(value ^ (key ^ mask));
            result[index] = value;
        }

        return (new String(chars)).intern();
    }

    public LoginAuthenticator(EventContext context, UserAuthenticationTokens tokens, FileResolver fileSystems) {
        Parameters.assertNotNull(context);
        this.context = context;
        Parameters.assertNotNull(tokens);
        this.tokens = tokens;
        Parameters.assertNotNull(fileSystems);
        this.fileSystems = fileSystems;
    }

    @Override
    public void authenticate(FileOperation fo, PasswordCredentials credentials, boolean authEvents, boolean enforceComplexity) throws AuthenticationException {
        try {
            this.fireLogout(fo);
            fo.authenticationMethod = AuthenticationMethod.PASSWORD;
            PasswordAuthenticationEvent result = this.authenticatePassword(fo, credentials.username, credentials.password);
            Account account = this.findOrCreateAccount(result.login, credentials.password, result.templateName, result.variables);

            this.verifyAddress(fo, account);
            this.checkLoginAllowed(fo, account);
            this.verifyPassword(account, credentials.password, enforceComplexity);
            this.verifyAccountActive(account);
            this.verifySecureConnection(fo, account);
            this.verifyPasswordReset(account);
            Collection<Group> groups = this.getGroups(account);
            VirtualFileSystem fs = this.createFileSystem(account, credentials.password, groups, fo.protocol);
            this.setAccount(fo, account, groups, fs);
            if (authEvents) {
                this.fireLoginSuccess(fo);
            }

        } catch (Exception e) {
            this.handleFailure(e, fo, credentials.username);
        }

    }

    @Override
    public void authenticate(FileOperation fo, SsoCredentials credentials, boolean authEvents) throws AuthenticationRedirectException, AuthenticationException {
        String username = "";

        try {
            this.fireLogout(fo);
            fo.authenticationMethod = AuthenticationMethod.SSO;
            SsoAuthenticationEvent auth = this.authenticateSso(credentials);
            username = auth.username;
            String password = this.generatePassword();
            Account account = this.findOrCreateAccount(username, password, auth.templateName, null);

            this.verifyAddress(fo, account);
            this.verifyAccountActive(account);
            this.verifySecureConnection(fo, account);
            Collection<Group> groups = this.getGroups(account);
            VirtualFileSystem fs = this.createFileSystem(account, password, groups, fo.protocol);
            this.setAccount(fo, account, groups, fs);
            fo.ssoPrincipal = auth.principal;
            fo.ssoSessionId = auth.sessionId;
            if (authEvents) {
                this.fireLoginSuccess(fo);
            }

        } catch (Exception e) {
            this.handleFailure(e, fo, username);
        }

    }

    @Override
    public void authenticate(FileOperation fo, PublicKeyCredentials credentials, boolean authEvents) throws AuthenticationException {
        try {
            this.fireLogout(fo);
            fo.authenticationMethod = AuthenticationMethod.PUBLIC_KEY;
            Account account = this.findOrCreateAccount(credentials.username, "", null, null);

            this.verifyAddress(fo, account);
            this.verifyAccountActive(account);
            this.verifySecureConnection(fo, account);
            Collection<Group> groups = this.getGroups(account);
            VirtualFileSystem fs = this.createFileSystem(account, "", groups, fo.protocol);
            this.verifyPublicKey(credentials.key, account.getBindedKeys(), fs);
            this.setAccount(fo, account, groups, fs);
            if (authEvents) {
                this.fireLoginSuccess(fo);
            }

        } catch (Exception e) {
            this.handleFailure(e, fo, credentials.username);
        }

    }

    @Override
    public void authenticate(FileOperation fo, PasswordAndPublicKeyCredentials credentials, boolean authEvents) throws AuthenticationException {
        try {
            this.fireLogout(fo);
            fo.authenticationMethod = AuthenticationMethod.PASSWORD_AND_PUBLIC_KEY;
            PasswordAuthenticationEvent result = this.authenticatePassword(fo, credentials.username, credentials.password);
            Account account = this.findOrCreateAccount(result.login, credentials.password, result.templateName, result.variables);

            this.verifyAddress(fo, account);
            this.verifyAccountActive(account);
            this.verifySecureConnection(fo, account);
            this.verifyPasswordReset(account);
            Collection<Group> groups = this.getGroups(account);
            VirtualFileSystem fs = this.createFileSystem(account, credentials.password, groups, fo.protocol);
            this.verifyPublicKey(credentials.key, account.getBindedKeys(), fs);
            this.setAccount(fo, account, groups, fs);
            if (authEvents) {
                this.fireLoginSuccess(fo);
            }

        } catch (Exception e) {
            this.handleFailure(e, fo, credentials.username);
        }

    }

    @Override
    public void authenticate(FileOperation fo, TradingPartnerCredentials credentials, boolean authEvents) throws AuthenticationException {
        try {
            this.fireLogout(fo);
            fo.authenticationMethod = AuthenticationMethod.PASSWORD;
            Account account;
            boolean tpLookup;
            if (credentials.passwordPresent()) {
                PasswordAuthenticationEvent result = this.authenticatePassword(fo, credentials.username, credentials.password);
                account = this.findOrCreateAccount(result.login, credentials.password, result.templateName, result.variables);
                tpLookup = false;
            } else {
                if (credentials.defaultUsername == null) {
                    throw new InvalidCredentialsException(messages[7]);
                }

                account = this.findOrCreateAccount(credentials.defaultUsername, "", null, null);
                tpLookup = true;
            }

            this.verifyAddress(fo, account);
            this.verifyAccountActive(account);
            this.verifySecureConnection(fo, account);
            Collection<Group> groups = this.getGroups(account);
            VirtualFileSystem fs = this.createFileSystem(account, "", groups, fo.protocol);
            List<TradingPartner> tps = this.context.post(new TradingPartnersRequest()).partners;
            TradingPartner tp = this.findTradingPartner(tps, credentials.protocol, credentials.partnerId);
            if (tp == null && (messages[16].equals(credentials.protocol) || messages[22].equals(credentials.protocol) && tpLookup)) {
                throw new InvalidCredentialsException(String.format(messages[2], credentials.partnerId));
            }

            String tpName = tp != null ? tp.getName() : "";

            fo.tradingPartnerName = tpName;
            if (tp != null && messages[16].equals(credentials.protocol)) {
                this.applyOftpSettings(fo, tp, tps);
            }

            this.setAccount(fo, account, groups, fs);
            if (authEvents) {
                this.fireLoginSuccess(fo);
            }

        } catch (EventException e) {
            String msg = String.format(messages[26], credentials.partnerId);
            Exception cause = new InvalidCredentialsException(msg);

            this.handleFailure(cause, fo, credentials.username);
        } catch (Exception e) {
            this.handleFailure(e, fo, credentials.username);
        }

    }

    @Override
    public void authenticate(FileOperation fo, TokenCredentials credentials, boolean authEvents) throws AuthenticationException {
        try {
            AuthenticationCredentials tokenCredentials = this.tokens.credentialsFor(credentials.token);

            if (!this.context.getName().equals(tokenCredentials.getDomain())) {
                throw new Exception(messages[20]);
            }

            fo.authenticationMethod = AuthenticationMethod.PASSWORD;
            this.authenticate(fo, new UsernameCredentials(tokenCredentials.getUsername()), authEvents);
        } catch (Exception e) {
            this.handleFailure(e, fo, "");
        }

    }

    @Override
    public void authenticate(FileOperation fo, UsernameCredentials credentials, boolean authEvents) throws AuthenticationException {
        try {
            this.fireLogout(fo);
            fo.authenticationMethod = AuthenticationMethod.PASSWORD;
            Account account = this.findOrCreateAccount(credentials.username, "", null, null);

            this.verifyAddress(fo, account);
            this.verifyAccountActive(account);
            this.verifySecureConnection(fo, account);
            Collection<Group> groups = this.getGroups(account);
            VirtualFileSystem fs = this.createFileSystem(account, "", groups, fo.protocol);
            this.setAccount(fo, account, groups, fs);
            if (authEvents) {
                this.fireLoginSuccess(fo);
            }

        } catch (Exception e) {
            this.handleFailure(e, fo, credentials.username);
        }

    }

    @Override
    public void verifyPhoneAuthentication(FileOperation fo, com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials credentials, String fallbackUsername, boolean authEvents) throws AuthenticationException {
        try {
            if (fo.account.isUsePhoneAuthentication()) {
                this.context.post(new PhoneAuthenticationRequest(fo.account, fallbackUsername, credentials));
            }

            if (authEvents) {
                this.fireLoginSuccess(fo);
            }

        } catch (LineIo e) {
            throw new SecondFactorRequiredException(e.challenge, fo.account);
        } catch (UnhandledEventException e) {
            if (authEvents) {
                this.fireLoginSuccess(fo);
            }

        } catch (Exception e) {
            String username = fo.account.getLogin();
            AuthenticationMethod method = fo.authenticationMethod;
            this.fireLoginFailure(fo, username, method, true, messages[12]);
            throw new InvalidCredentialsException(messages[13]);
        }

    }

    @Override
    public void logout(FileOperation fo) {
        if (fo != null) {
            this.fireLogout(fo);
        }

    }

    @Override
    public void changePassword(FileOperation fo, String username, String method, boolean success) throws AuthenticationException {
        try {
            PasswordChangeRequest event = new PasswordChangeRequest(this.context, fo.account.getLogin(), username, method, success);

            event.execute();
        } catch (InetAbortException e) {
            throw new AccessDeniedException(messages[25]);
        } catch (InetCancelException e) {
            throw new InvalidCredentialsException(messages[19]);
        } catch (PasswordPolicyViolationException e) {
            throw new PasswordComplexityException(e.minLength, e.minDigits, e.minUpperCase, e.minLowerCase, e.minSpecialChars);
        } catch (ByteRangeException e) {
            throw new PasswordRangeException(e.start, e.end);
        } catch (ResponseCodeException e) {
            throw new PasswordRuleException(e.code);
        } catch (InetException2 e) {
            throw AuthenticationException.wrap(e);
        }

    }

    @Override
    public void handle(InitializationEvent event) {
        ServiceRegistry registry = event.getRegistry();

        registry.bind(AuthenticatorLookup.class, this);
        registry.attach(this, KeyStoreHolder.class);
    }

    @Override
    public void handle(KeyStoreHolder event, EventContext context) throws EventException {
        this.context.post(event);
    }

    private PasswordAuthenticationEvent authenticatePassword(FileOperation fo, String username, String password) throws Exception {
        try {
            PasswordAuthenticationEvent authEvent = new PasswordAuthenticationEvent(username, password, fo.remoteAddress.getHost());

            return this.context.post(authEvent);
        } catch (AuthenticationFailedException e) {
            throw new InvalidCredentialsException(messages[29]);
        }
    }

    private SsoAuthenticationEvent authenticateSso(SsoCredentials credentials) throws Exception {
        try {
            SsoAuthenticationEvent event = new SsoAuthenticationEvent(credentials);

            return this.context.post(event);
        } catch (UnhandledEventException e) {
            throw new AccessDeniedException(messages[15]);
        }
    }

    private Account findOrCreateAccount(String login, String password, String templateName, Map<String, String> variables) throws Exception {
        Account existing = this.context.post(new FindAccountRequest(login)).account;
        if (existing != null) {
            return existing;
        }

        if (templateName == null) {
            throw new UserNotFoundException();
        }

        AccountTemplate template = this.context.post(new FindAccountTemplateRequest(templateName)).template;
        UnaryFunction function;
        if (variables != null) {
            function = AccountVariables.create(this.context.getName(), login, variables);
        } else {
            function = AccountVariables.create(this.context.getName(), login);
        }

        Account account = template.createAccount(login, password, function);
        this.context.post(new AddAccountRequest(account));
        return account;
    }

    private void setAccount(FileOperation fo, Account account, Collection<Group> groups, VirtualFileSystem fileSystem) {
        fo.account = account;
        fo.groups = groups;
        fo.fileSystem = fileSystem;
        fo.update();
    }

    private void verifyAddress(FileOperation fo, Account account) throws Exception {
        try {
            this.context.post(new LoginCheckRequest(account.getLogin()));
            account.verifyAddress(InetAddress.getByName(fo.remoteAddress.getHost()));
        } catch (Exception e) {
            throw new AccessDeniedException(messages[8]);
        }
    }

    private void checkLoginAllowed(FileOperation fo, Account account) throws AccessDeniedException {
    }

    private void verifySecureConnection(FileOperation fo, Account account) throws Exception {
        if (account.isSecured() && !fo.secure) {
            throw new InsecureConnectionException();
        }

    }

    private void verifyPasswordReset(Account account) throws Exception {
        if (account.isPasswordResetRequired()) {
            throw new PasswordResetRequiredException();
        }

    }

    private void verifyPublicKey(PublicKey publicKey, String[] boundKeys, VirtualFileSystem fileSystem) throws Exception {
        if (!this.matchesKeyFile(publicKey, fileSystem) && !this.matchesBoundKey(publicKey, boundKeys)) {
            throw new InvalidCredentialsException(messages[0]);
        }

    }

    private void verifyAccountActive(Account account) throws Exception {
        if (account.isExpired()) {
            throw new AccessDeniedException(messages[18]);
        }

        if (!account.isEnabled()) {
            throw new AccessDeniedException(messages[28]);
        }

    }

    private void verifyPassword(Account account, String password, boolean verifyComplexity) throws Exception {
        try {
            this.context.post(new PasswordCheckRequest(account, password, verifyComplexity));
        } catch (PasswordPolicyException e) {
            throw new PasswordComplexityException(e.minLength, e.minDigits, e.minUpperCase, e.minLowerCase, e.minSpecialChars);
        } catch (PasswordExpiredException e) {
            throw new PasswordResetRequiredException();
        }
    }

    private boolean matchesKeyFile(PublicKey userKey, VirtualFileSystem fileSystem) throws Exception {
        if (fileSystem.getFile(messages[6]).exists()) {
            DirectoryListing fileSet = fileSystem.list(keyDirectory);
            Throwable t = null;

            boolean result;
            try {
                Iterator iterator = fileSet.iterator();

                while(iterator.hasNext()) {
                    FileEntry file = (FileEntry)iterator.next();
                    if (!DirectoryNames.current().equals(file.getName()) && !DirectoryNames.parent().equals(file.getName())) {
                        VirtualFile keyFile = fileSystem.getFile(messages[11] + file.getName());
                        PublicKey key = this.readPublicKey(keyFile);
                        if (userKey.equals(key)) {
                            this.fireKeyUsed(keyFile.getName());
                            boolean matched = true;
                            return matched;
                        }
                    }
                }

                result = false;
            } catch (Throwable e) {
                t = e;
                throw e;
            } finally {
                if (fileSet != null) {
                    if (t != null) {
                        try {
                            fileSet.close();
                        } catch (Throwable closeError) {
                            t.addSuppressed(closeError);
                        }
                    } else {
                        fileSet.close();
                    }
                }

            }

            return result;
        } else {
            return false;
        }
    }

    private PublicKey readPublicKey(VirtualFile file) {
        VirtualFileInputStream in = new VirtualFileInputStream(file);

        try {
            return DataTools.read(in, keyReaders);
        } catch (Exception e) {
            return null;
        }
    }

    private Collection<Group> getGroups(Account account) throws EventException {
        List<Group> groups = new LinkedList();
        Iterator iterator = account.getGroups().iterator();

        while(iterator.hasNext()) {
            String name = (String)iterator.next();
            Group group = this.context.post(new FindGroupRequest(name)).group;
            if (group != null) {
                groups.add(group);
            }
        }

        return groups;
    }

    private boolean matchesBoundKey(PublicKey publicKey, String[] aliases) throws Exception {
        if (!ArrayTools.isNotEmpty(aliases)) {
            return false;
        } else {
            KeyStoreHolder holder = this.context.post(new KeyStoreHolder());
            PublicKeyMap publicKeys = holder.getPublicKeys();
            CertificateMap certificates = holder.getCertificates();
            String[] aliasArray = aliases;
            int count = aliases.length;

            for(int index = 0; index < count; ++index) {
                String alias = aliasArray[index];
                PublicKey otherKey;
                if (publicKeys.contains(alias)) {
                    otherKey = publicKeys.get(alias).getKey();
                    if (publicKey.equals(otherKey) || otherKey.equals(publicKey)) {
                        this.fireKeyUsed(alias);
                        return true;
                    }
                }

                if (certificates.contains(alias)) {
                    otherKey = certificates.get(alias).getPublicKey();
                    if (publicKey.equals(otherKey) || otherKey.equals(publicKey)) {
                        this.fireCertificateUsed(alias);
                        return true;
                    }
                }
            }

            return false;
        }
    }

    private VirtualFileSystem createFileSystem(Account account, String password, Collection<Group> groups, String authType) throws Exception {
        return this.fileSystems.resolve(account, password, groups, authType);
    }

    private String generatePassword() throws Exception {
        Random g = RandomProvider.get();
        int len = g.nextInt(15) + 10;
        char[] pass = new char[len];
        int min = 48;
        int max = 122;

        for(int i = 0; i < pass.length; ++i) {
            pass[i] = (char)(g.nextInt(max - min) + min);
        }

        return new String(pass);
    }

    public TradingPartner findTradingPartner(List<TradingPartner> tradingPartners, String protocol, String partnerId) throws Exception {
        Iterator iterator = tradingPartners.iterator();

        while(iterator.hasNext()) {
            TradingPartner tradingPartner = (TradingPartner)iterator.next();
            if (tradingPartner.getProtocol().equals(protocol)) {
                if (messages[16].equals(protocol) && tradingPartner.getOftpData() != null && tradingPartner.getOftpData().getDestinationId().equals(partnerId)) {
                    return tradingPartner;
                }

                if (messages[17].equals(protocol) && tradingPartner.getAs2Data().getRecipient().equals(partnerId)) {
                    return tradingPartner;
                }
            }
        }

        return null;
    }

    private void applyOftpSettings(FileOperation fos, TradingPartner tradingPartner, List<TradingPartner> tps) throws Exception {
        OftpPartnerData oftp = tradingPartner.getOftpData();

        fos.oftpDestinationId = oftp.getDestinationId();
        fos.oftpPassword = tradingPartner.getPassword();
        CertificateMap certificates = this.context.post(new KeyStoreHolder()).getCertificates();

        fos.oftpSecureAuthentication = oftp.isSecureAuthenticationEnabled() && oftp.getAuthenticationCertificateData().getAliases().length > 0;
        X509Certificate[] authCerts = this.resolveCertificates(certificates, oftp.getAuthenticationCertificateData().getAliases());
        X509Certificate authCert = null;

        if (authCerts.length > 0) {
            authCert = authCerts[0];
        }

        fos.oftpAuthenticationCertificate = authCert;
        fos.oftpAuthenticationKeys = this.findKeyPairs(oftp.getAuthenticationKeyAliases());
        fos.oftpDecryptionKeys = this.findKeyPairs(oftp.getRequestDecryptionKeyAliases());
        fos.oftpRequestVerificationCertificates = this.resolveCertificates(certificates, oftp.getRequestSignatureVerificationCertificateData().getAliases());
        fos.oftpReceiptVerificationCertificates = this.resolveCertificates(certificates, oftp.getReceiptSignatureVerificationCertificateData().getAliases());
        fos.oftpReceiptSigningKey = this.findKeyPair(oftp.getReceiptSigningKeyAlias());
        fos.oftpAutomaticReceipts = oftp.isAutomaticReceiptGenerationAllowed();
        fos.oftpCertificateExchange = oftp.isCertificateExchangeAllowed();
        fos.oftpRelay = oftp.isRelayAllowed();
    }

    private X509Certificate[] resolveCertificates(CertificateMap certMap, String... aliases) {
        if (!ArrayTools.isNotEmpty(aliases)) {
            return new X509Certificate[0];
        } else {
            List<X509Certificate> certificates = new ArrayList(aliases.length);
            String[] aliasArray = aliases;
            int count = aliases.length;

            for(int index = 0; index < count; ++index) {
                String certAlias = aliasArray[index];
                if (certMap.contains(certAlias)) {
                    certificates.add((X509Certificate)certMap.get(certAlias).getCertificate());
                }
            }

            return (X509Certificate[])certificates.toArray(new X509Certificate[certificates.size()]);
        }
    }

    private KeyPairRecord findKeyPair(String keyAlias) throws Exception {
        return StringTools.isNotEmpty(keyAlias) ? this.context.post(new FindKeyPairRequest(keyAlias)).getRecord() : null;
    }

    private KeyPairRecord[] findKeyPairs(String... keyAliases) throws Exception {
        if (!ArrayTools.isNotEmpty(keyAliases)) {
            return new KeyPairRecord[0];
        } else {
            List<KeyPairRecord> records = new ArrayList(keyAliases.length);
            String[] aliasArray = keyAliases;
            int count = keyAliases.length;

            for(int index = 0; index < count; ++index) {
                String keyAlias = aliasArray[index];
                records.add(this.context.post(new FindKeyPairRequest(keyAlias)).getRecord());
            }

            return (KeyPairRecord[])records.toArray(new KeyPairRecord[records.size()]);
        }
    }

    private List<String> getRelayPartners(List<TradingPartner> tradingPartners) {
        List<String> relayPartners = new LinkedList();
        Iterator iterator = tradingPartners.iterator();

        while(iterator.hasNext()) {
            TradingPartner tradingPartner = (TradingPartner)iterator.next();
            if (messages[14].equals(tradingPartner.getProtocol()) && tradingPartner.getOftpData() != null && tradingPartner.getOftpData().isRelayAllowed()) {
                relayPartners.add(tradingPartner.getOftpData().getDestinationId());
            }
        }

        return relayPartners;
    }

    private void handleFailure(Exception e, FileOperation fo, String username) throws AuthenticationException {
        try {
            throw e;
        } catch (RedirectRequiredException redirect) {
            throw new AuthenticationRedirectException(redirect.target);
        } catch (LoginRejectedException rejected) {
            this.fireLoginFailure(fo, username, fo.authenticationMethod, false, messages[3]);
            throw new AccessDeniedException(e);
        } catch (NoMatchingFileException noFile) {
            this.fireLoginFailure(fo, username, fo.authenticationMethod, false, messages[24]);
            throw new FileAccessException();
        } catch (InvalidCredentialsException invalid) {
            this.fireLoginFailure(fo, username, fo.authenticationMethod, true, messages[10]);
            throw invalid;
        } catch (UserNotFoundException notFound) {
            this.fireLoginFailure(fo, username, fo.authenticationMethod, true, messages[4]);
            throw notFound;
        } catch (InsecureConnectionException insecure) {
            this.fireLoginFailure(fo, username, fo.authenticationMethod, false, messages[23]);
            throw insecure;
        } catch (PasswordResetRequiredException resetRequired) {
            this.fireLoginFailure(fo, username, fo.authenticationMethod, false, messages[9]);
            throw resetRequired;
        } catch (AccessDeniedException denied) {
            this.fireLoginFailure(fo, username, fo.authenticationMethod, false, messages[5]);
            throw denied;
        } catch (Exception other) {
            String msg = other.getMessage() != null ? other.getMessage() : other.toString();

            this.fireLoginFailure(fo, username, fo.authenticationMethod, false, msg);
            throw AuthenticationException.wrap(other);
        }
    }

    private void fireLogout(FileOperation fo) {
        if (fo.account != null) {
            UserLogoutEvent event = new UserLogoutEvent(this.context.getName(), fo.sessionId, fo.remoteAddress, fo.protocol, fo.account);

            this.context.post(event);
        }

    }

    private void fireLoginSuccess(FileOperation fo) {
        UserLoginEvent event = UserLoginEvent.success(this.context.getName(), fo.sessionId, fo.remoteAddress, fo.protocol, fo.account, fo.authenticationMethod);

        this.context.post(event);
    }

    private void fireLoginFailure(FileOperation fo, String username, AuthenticationMethod method, boolean userExists, String message) {
        UserLoginEvent event = UserLoginEvent.failure(this.context.getName(), fo.sessionId, fo.remoteAddress, username, method, userExists, message);

        this.context.post(event);
    }

    private void fireKeyUsed(String keyAlias) {
        this.context.post(new ClientKeyUsedEvent(this.context.getName(), keyAlias, false));
    }

    private void fireCertificateUsed(String allowId) {
        this.context.post(new ClientKeyUsedEvent(this.context.getName(), allowId, true));
    }

    @Override
    public String toString() {
        return messages[1] + this.context + messages[21] + this.fileSystems + '}';
    }

    static {
        // Unpacks the string table from two encoded blocks of length-prefixed entries.
        String[] strings = new String[30];
        int index = 0;
        String messageValue = "";
        int length = "".length();
        char c = 19;
        int i = -1;
        while (true) {
            strings[index++] = decode(messageValue.substring(++i, i + c).toCharArray(), 15);
            if ((i += c) >= length) {
                break;
            }
            c = messageValue.charAt(i);
        }

        messageValue = "";
        length = "".length();
        c = 20;
        i = -1;
        while (true) {
            strings[index++] = decode(messageValue.substring(++i, i + c).toCharArray(), 26);
            if ((i += c) >= length) {
                break;
            }
            c = messageValue.charAt(i);
        }

        messages = strings;

        keyDirectory = LoginAuthenticator.messages[27];
        // @formatter:off
        keyReaders = new DataReader[]{
                PemPublicKeyCodec.newWithDefaultProvider(),
                OpenSshPublicKeyCodec.create(),
                new Base64Codec<PublicKey>(DerPublicKeyCodec.create()),
                Ssh2PublicKeyCodec.create()
        };
        // @formatter:on
    }

    private static final String keyDirectory;
    private static final DataReader<PublicKey>[] keyReaders;
    private static final String[] messages;
}
