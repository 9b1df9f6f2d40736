package com.elrorio.inet.mft;

import com.elrorio.inet.BusParticipant;
import com.elrorio.inet.BusRegistration;
import com.elrorio.inet.EventBus;
import com.elrorio.inet.InvalidCurrentPasswordException;
import com.elrorio.inet.InvalidPasswordException;
import com.elrorio.inet.KeyStoreEvent;
import com.elrorio.inet.KeyStoreEventHandler;
import com.elrorio.inet.PasswordAgeException;
import com.elrorio.inet.PasswordAuthenticationEvent;
import com.elrorio.inet.PasswordChangeException;
import com.elrorio.inet.PasswordChangeNotAllowedException;
import com.elrorio.inet.PasswordChangeOperation;
import com.elrorio.inet.PasswordComplexityException;
import com.elrorio.inet.PasswordHistoryException;
import com.elrorio.inet.mft.operation.AccessDeniedException;
import com.elrorio.inet.mft.operation.AuthenticationException;
import com.elrorio.inet.mft.operation.AuthenticationFailedException;
import com.elrorio.inet.mft.operation.AuthenticationRedirectException;
import com.elrorio.inet.mft.operation.Authenticator;
import com.elrorio.inet.mft.operation.OftpPartnerData;
import com.elrorio.inet.mft.operation.OperationContext;
import com.elrorio.inet.mft.operation.PasswordAgeViolationException;
import com.elrorio.inet.mft.operation.PasswordComplexityViolationException;
import com.elrorio.inet.mft.operation.PasswordHistoryViolationException;
import com.elrorio.inet.vfs.PasswordResetRequiredException;
import com.elrorio.inet.mft.operation.PhoneAuthenticationRequiredException;
import com.elrorio.inet.mft.operation.Protocol;
import com.elrorio.inet.mft.operation.SecureConnectionRequiredException;
import com.elrorio.inet.mft.operation.ServiceUnavailableException;
import com.elrorio.inet.mft.operation.UnknownUserException;
import com.elrorio.inet.mft.subsystems.AccountSetup;
import com.elrorio.inet.mft.subsystems.SessionFactory;
import com.elrorio.inet.mft.subsystems.SubsystemUnavailableException;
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
import com.elrorio.inet.vfs.DirectoryListing;
import com.elrorio.inet.vfs.DirectoryNames;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.inet.vfs.VfsInputStream;
import com.elrorio.inet.vfs.VfsSession;
import com.elrorio.util.ArrayChecks;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.EventNotHandledException;
import com.elrorio.util.FileEntry;
import com.elrorio.util.Parameters;
import com.elrorio.util.RandomProvider;
import com.elrorio.util.TextChecks;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.io.Base64Codec;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.io.DataTools;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.DerPublicKeyFormat;
import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.keystore.OpenSshPublicKeyFormat;
import com.elrorio.util.keystore.PemPublicKeyFormat;
import com.elrorio.util.keystore.PublicKeyMap;
import com.elrorio.util.keystore.Ssh2PublicKeyFormat;

import java.net.InetAddress;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AuthenticationHandler implements Authenticator, BusParticipant, KeyStoreEventHandler {
    /**
     * Key-file formats handed to DataTools.read in readPublicKey, in this order.
     */
    private static final DataReader[] keyReaders;
    /**
     * Table of message texts and protocol constants, referenced by fixed index throughout the
     * class; it holds 35 entries, so any new index must stay below that.
     */
    private static final String[] strings;
    /**
     * Path listed by matchKeyInFolder; it is set from the string table, so it can only be assigned
     * after the table exists.
     */
    private static final String keysFolder;
    /**
     * Event context that every account, group, key and audit lookup is posted to; its name also
     * serves as the domain for token checks and as the source name on login, logout and key
     * events.
     */
    private final EventContext context;
    /**
     * Resolves a token to stored credentials for authenticateToken.
     */
    private final UserAuthenticationTokens tokens;
    /**
     * Opens the VfsSession for an account once the checks pass; matchKeyInFolder also reads keys
     * through that session.
     */
    private final SessionFactory sessionFactory;

    /**
     * Rejects a null for any of the three collaborators up front, so later methods never test
     * these fields for null.
     */
    public AuthenticationHandler(EventContext context, UserAuthenticationTokens tokens, SessionFactory sessionFactory) {
        Parameters.assertNotNull(context);
        this.context = context;

        Parameters.assertNotNull(tokens);
        this.tokens = tokens;

        Parameters.assertNotNull(sessionFactory);
        this.sessionFactory = sessionFactory;
    }

    @Override
    public void authenticatePassword(OperationContext opContext, PasswordCredentials credentials, boolean notifyOnSuccess, boolean filter) throws AuthenticationException {
        try {
            // Posts a logout for an account left from an earlier login on the same context before
            // a new attempt replaces it.
            postLogout(opContext);

            opContext.authenticationMethod = UserLoginEvent.AuthenticationMethod.PASSWORD;

            String stringToArray = credentials.username;
            PasswordAuthenticationEvent authInfo = postPasswordAuth(opContext, stringToArray, credentials.password);

            // A handler may return the account directly; otherwise the username is looked up and,
            // if a template name came back, created with a random 32-character password, which is
            // never used for this login because the session below gets the typed password.
            Account account = authInfo.account != null ? authInfo.account : resolveAccount(authInfo.username, generateRandomToken(), authInfo.templateName, authInfo.attributes);

            checkAddress(opContext, account);
            checkSftpKey(opContext, account);
            // The typed password is passed on with the filter flag so the login-attempt handler
            // can apply complexity and expiry rules.
            recordLoginAttempt(account, credentials.password, filter);
            checkAccountStatus(account);
            checkSecured(opContext, account);
            checkPasswordReset(account);

            Collection<Group> groups = loadGroups(account);
            VfsSession session = createSession(account, credentials.password, groups, opContext.sessionId);

            // Binding happens only after every check and the session succeeded, so on failure the
            // context keeps no new account, groups or session.
            bindSession(opContext, account, groups, session);
            if (notifyOnSuccess) {
                postLoginSuccess(opContext);
            }
        } catch (Exception e) {
            // Catches every exception so that each failure posts exactly one failure event through
            // handleLoginFailure before becoming an AuthenticationException.
            handleLoginFailure(e, opContext, credentials.username);
        }
    }

    @Override
    public void authenticateSso(OperationContext opContext, SsoCredentials credentials, boolean notifyOnSuccess) throws AuthenticationRedirectException, AuthenticationException {
        // Starts empty so that a failure before the SSO event returns still reports a principal,
        // namely the empty string.
        String account = "";
        try {
            postLogout(opContext);

            opContext.authenticationMethod = UserLoginEvent.AuthenticationMethod.SSO;

            SsoAuthenticationEvent authInfo = postSsoAuth(credentials);
            account = authInfo.username;

            String password = generateRandomToken();
            // Attributes are null here, so an auto-created account uses the plain AccountSetup
            // initializer without extra attributes.
            Account resolvedAccount = resolveAccount(account, password, authInfo.templateName, null);

            checkAddress(opContext, resolvedAccount);
            checkAccountStatus(resolvedAccount);
            checkSecured(opContext, resolvedAccount);

            Collection<Group> groups = loadGroups(resolvedAccount);
            VfsSession session = createSession(resolvedAccount, password, groups, opContext.sessionId);

            bindSession(opContext, resolvedAccount, groups, session);
            // The SSO name id and session index are stored only after a successful bind, for later
            // use when ending the SSO session.
            opContext.ssoNameId = authInfo.nameId;
            opContext.ssoSessionIndex = authInfo.sessionIndex;
            if (notifyOnSuccess) {
                postLoginSuccess(opContext);
            }
        } catch (Exception e) {
            handleLoginFailure(e, opContext, account);
        }
    }

    @Override
    public void authenticatePublicKey(OperationContext opContext, PublicKeyCredentials credentials, boolean notifyOnSuccess) throws AuthenticationException {
        try {
            postLogout(opContext);

            opContext.authenticationMethod = UserLoginEvent.AuthenticationMethod.PUBLIC_KEY;

            String password = generateRandomToken();
            Account account = resolveAccount(credentials.username, password, null, null);

            checkAddress(opContext, account);
            checkAccountStatus(account);
            checkSecured(opContext, account);

            Collection<Group> groups = loadGroups(account);
            // The session is opened before the key check because matchKeyInFolder reads the user's
            // key folder through this session.
            VfsSession session = createSession(account, password, groups, opContext.sessionId);

            // Throws AuthenticationFailedException when no key matches, so bindSession below is
            // skipped and the context stays unauthenticated.
            authenticateByKey(credentials.key, account.getBindedKeys(), session);
            bindSession(opContext, account, groups, session);
            if (notifyOnSuccess) {
                postLoginSuccess(opContext);
            }
        } catch (Exception e) {
            handleLoginFailure(e, opContext, credentials.username);
        }
    }

    @Override
    public void authenticatePasswordAndKey(OperationContext opContext, PasswordAndPublicKeyCredentials credentials, boolean notifyOnSuccess) throws AuthenticationException {
        try {
            postLogout(opContext);

            opContext.authenticationMethod = UserLoginEvent.AuthenticationMethod.PASSWORD_AND_PUBLIC_KEY;

            String stringToArray = credentials.username;
            PasswordAuthenticationEvent authInfo = postPasswordAuth(opContext, stringToArray, credentials.password);

            Account account = authInfo.account != null ? authInfo.account : resolveAccount(authInfo.username, generateRandomToken(), authInfo.templateName, authInfo.attributes);

            checkAddress(opContext, account);
            checkAccountStatus(account);
            checkSecured(opContext, account);
            checkPasswordReset(account);

            Collection<Group> groups = loadGroups(account);
            VfsSession session = createSession(account, credentials.password, groups, opContext.sessionId);

            authenticateByKey(credentials.key, account.getBindedKeys(), session);
            bindSession(opContext, account, groups, session);
            if (notifyOnSuccess) {
                postLoginSuccess(opContext);
            }
        } catch (Exception e) {
            handleLoginFailure(e, opContext, credentials.username);
        }
    }

    @Override
    public void authenticateTradingPartner(OperationContext opContext, TradingPartnerCredentials credentials, boolean notifyOnSuccess) throws AuthenticationException {
        try {
            postLogout(opContext);

            opContext.authenticationMethod = UserLoginEvent.AuthenticationMethod.PASSWORD;

            Account account;
            boolean defaultAuthUsed = false;
            if (credentials.passwordPresent()) {
                String stringToArray = credentials.username;
                PasswordAuthenticationEvent authInfo = postPasswordAuth(opContext, stringToArray, credentials.password);
                // Unlike the other flows, an auto-created account here gets the partner's own
                // password rather than a random one.
                account = authInfo.account != null ? authInfo.account : resolveAccount(authInfo.username, credentials.password, authInfo.templateName, authInfo.attributes);
            } else if (credentials.defaultUsername != null) {
                defaultAuthUsed = true;
                // The default-account branch sets defaultAuthUsed, which later decides whether a
                // missing partner is fatal for one of the protocols.
                account = resolveAccount(credentials.defaultUsername, generateRandomToken(), null, null);
            } else {
                throw new AuthenticationFailedException(strings[30]);
            }

            checkAddress(opContext, account);
            checkAccountStatus(account);
            checkSecured(opContext, account);

            Collection<Group> groups = loadGroups(account);
            // Without a password the session is opened with an empty string.
            VfsSession session = createSession(account, credentials.passwordPresent() ? credentials.password : "", groups, opContext.sessionId);

            // Partners are fetched fresh on every call; the same list is passed to
            // applyOftpSettings.
            List<TradingPartner> partners = context.post(new FindTradingPartnersEvent()).partners;
            TradingPartner partner = findPartner(partners, credentials.protocol, credentials.partnerId);
            // A missing partner is fatal for the protocol at index 32 always, and for the protocol
            // at index 22 only when the default account was used; for other protocols the login
            // continues with an empty partner name.
            if (partner == null &&
                    (strings[32].equals(credentials.protocol) ||
                    (strings[22].equals(credentials.protocol) && defaultAuthUsed))) {
                throw new AuthenticationFailedException(String.format(strings[23], credentials.partnerId));
            }

            opContext.partnerName = partner != null ? partner.getName() : "";
            if (partner != null) {
                // Protocol-specific session settings are applied only when the protocol equals the
                // string at index 2.
                if (strings[2].equals(credentials.protocol)) {
                    applyOftpSettings(opContext, partner, partners);
                }
            }

            bindSession(opContext, account, groups, session);

            if (notifyOnSuccess) {
                postLoginSuccess(opContext);
            }
        } catch (EventException e) {
            String description = String.format(strings[17], credentials.partnerId);
            Exception exception = new AuthenticationFailedException(description);
            handleLoginFailure(exception, opContext, credentials.username);
        } catch (Exception e) {
            handleLoginFailure(e, opContext, credentials.username);
        }
    }

    @Override
    public void authenticateToken(OperationContext opContext, TokenCredentials credentials, boolean notifyOnSuccess) throws AuthenticationException {
        try {
            AuthenticationCredentials userCredentials = tokens.credentialsFor(credentials.token);
            if (!context.getName().equals(userCredentials.getDomain())) {
                throw new Exception(strings[34]);
            }

            opContext.authenticationMethod = UserLoginEvent.AuthenticationMethod.PASSWORD;

            // authenticateUsername posts the logout and the login events itself, so this method
            // does not call postLogout.
            authenticateUsername(opContext, new UsernameCredentials(userCredentials.getUsername()), notifyOnSuccess);
        } catch (Exception e1) {
            // The principal is reported as empty because the username may not have been resolved
            // when the failure happened.
            handleLoginFailure(e1, opContext, "");
        }
    }

    @Override
    public void authenticateUsername(OperationContext opContext, UsernameCredentials credentials, boolean notifyOnSuccess) throws AuthenticationException {
        try {
            postLogout(opContext);

            opContext.authenticationMethod = UserLoginEvent.AuthenticationMethod.PASSWORD;

            String password = generateRandomToken();
            Account account = resolveAccount(credentials.username, password, null, null);

            checkAddress(opContext, account);
            checkAccountStatus(account);
            checkSecured(opContext, account);

            Collection<Group> groups = loadGroups(account);
            VfsSession session = createSession(account, password, groups, opContext.sessionId);

            bindSession(opContext, account, groups, session);
            if (notifyOnSuccess) {
                postLoginSuccess(opContext);
            }
        } catch (Exception e) {
            handleLoginFailure(e, opContext, credentials.username);
        }
    }

    @Override
    public void authenticatePhone(OperationContext opContext,
            com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials credentials,
            String filter, boolean notifyOnSuccess) throws AuthenticationException {
        try {
            if (opContext.account.isUsePhoneAuthentication()) {
                context.post(new PhoneAuthenticationEvent(opContext.account, filter, credentials));
            }
            if (notifyOnSuccess) {
                postLoginSuccess(opContext);
            }
        } catch (PhoneVerificationRequiredException e1) {
            throw new PhoneAuthenticationRequiredException(e1.challenge, opContext.account);
        } catch (EventNotHandledException e) {
// if not notifyOnSuccess then do nothing
            if (notifyOnSuccess) {
                postLoginSuccess(opContext);
            }
        } catch (Exception e) {
            postLoginFailure(opContext, opContext.account.getLogin(), opContext.authenticationMethod, true, strings[27]);
            throw new AuthenticationFailedException(strings[16]);
        }
    }

    @Override
    public void logout(OperationContext opContext) {
        if (opContext != null) {
            postLogout(opContext);
        }
    }

    @Override
    public void authenticateClient(OperationContext opContext, String challenge, String computedResponse, boolean storeKey) throws AuthenticationException {
        try {
            PasswordChangeOperation operation = new PasswordChangeOperation(context, opContext.account.getLogin(), challenge, computedResponse, storeKey);
            operation.execute();
        } catch (PasswordChangeNotAllowedException e) {
            throw new AccessDeniedException(strings[33]);
        } catch (InvalidCurrentPasswordException e) {
            throw new AuthenticationFailedException(strings[20]);
        } catch (PasswordComplexityException e) {
            throw new PasswordComplexityViolationException(e.minimumLength, e.minimumDigits, e.minimumLowercase, e.minimumUppercase, e.minimumSpecial);
        } catch (PasswordHistoryException e) {
            throw new PasswordHistoryViolationException(e.historySize, e.historyPeriod);
        } catch (PasswordAgeException e) {
            throw new PasswordAgeViolationException(e.minimumAge);
        } catch (PasswordChangeException e) {
            throw AuthenticationException.wrap(e);
        }
    }

    @Override
    public void handle(BusRegistration registry) {
        EventBus bus = registry.bus();
        bus.bind(AuthenticatorService.class, this);
        bus.attach(this, KeyStoreEvent.class);
    }

    @Override
    public void dispatchEvent(KeyStoreEvent event, EventContext context) throws EventException {
        // The incoming context parameter is ignored; the event is reposted to this handler's own
        // context, which needs the explicit this qualifier because the parameter shares its name.
        this.context.post(event);
    }

    @Override
    public String toString() {
        // Renders the context and session factory between two fixed labels and a closing brace.
        return new StringBuilder().append(strings[9])
                .append(context)
                .append(strings[4])
                .append(sessionFactory)
                .append('}')
                .toString();
    }

    /**
     * Posts the credentials with the client host so handlers can validate them and optionally
     * return an account, username, template and attributes; only InvalidPasswordException is
     * translated, so other failures keep their type for handleLoginFailure.
     */
    private PasswordAuthenticationEvent postPasswordAuth(OperationContext opContext, String username, String password) throws Exception {
        try {
            return context.post(new PasswordAuthenticationEvent(username, password, opContext.clientAddress.getHost()));
        } catch (InvalidPasswordException e) {
            throw new AuthenticationFailedException(strings[8]);
        }
    }

    /**
     * EventNotHandledException means no SSO handler is registered, which is reported as access
     * denied.
     */
    private SsoAuthenticationEvent postSsoAuth(SsoCredentials credentials) throws Exception {
        try {
            return context.post(new SsoAuthenticationEvent(credentials));
        } catch (EventNotHandledException e) {
            throw new AccessDeniedException(strings[1]);
        }
    }

    /**
     * Returns the existing account when found; otherwise creates one from the named template and
     * announces it with CreateAccountEvent. With a null template an unknown user fails instead,
     * which is how the key, username and default-account flows avoid auto-creation.
     */
    private Account resolveAccount(String username, String password, String createTemplate, Map<String, String> attributes) throws Exception {
        FindAccountEvent findAccountEvent = new FindAccountEvent(username);
        Account account = context.post(findAccountEvent).account;
        if (account != null) {
            return account;
        }

        if (createTemplate == null) {
            throw new UnknownUserException();
        }

        FindAccountTemplateEvent findTemplateEvent = new FindAccountTemplateEvent(createTemplate);
        AccountTemplate template = context.post(findTemplateEvent).template;

        // With handler-supplied attributes the initializer also receives them; both variants get
        // the context name and username.
        UnaryFunction accountCheck = attributes != null ?
                AccountSetup.initializer(context.getName(), username, attributes) :
                AccountSetup.initializer(context.getName(), username);

        account = template.createAccount(username, password, accountCheck);

        CreateAccountEvent createAccountEvent = new CreateAccountEvent(account);
        context.post(createAccountEvent);
        return account;
    }

    /**
     * Fills account, groups and session before calling authenticated(), so the context is complete
     * when it switches to the authenticated state.
     */
    private void bindSession(OperationContext opContext, Account account, Collection<Group> groups, VfsSession session) {
        opContext.account = account;
        opContext.groups = groups;
        opContext.session = session;

        opContext.authenticated();
    }

    /**
     * Posts an account check event, then resolves the client host and lets the account verify it
     * against its address rules.
     */
    private void checkAddress(OperationContext opContext, Account account) throws Exception {
        try {
            context.post(new CheckAccountEvent(account.getLogin()));

            // InetAddress.getByName may do a name lookup for a host name.
            InetAddress address = InetAddress.getByName(opContext.clientAddress.getHost());
            account.verifyAddress(address);
        } catch (Exception e4) {
            throw new AccessDeniedException(strings[14]);
        }
    }

    /**
     * Only applies to SFTP: an account that requires public-key authentication there cannot log in
     * by password alone.
     */
    private void checkSftpKey(OperationContext opContext, Account account) throws AccessDeniedException {
        if (opContext.protocol != Protocol.SFTP) {
            return;
        }
        if (!account.isSftpPublicKeyAuthenticationRequired()) {
            return;
        }
        throw new AccessDeniedException(strings[25]);
    }

    /**
     * A secured account needs a secure connection; unsecured accounts pass on any connection.
     */
    private void checkSecured(OperationContext opContext, Account account) throws Exception {
        if (!account.isSecured()) {
            return;
        }
        if (opContext.secureConnection) {
            return;
        }
        throw new SecureConnectionRequiredException();
    }

    private void checkPasswordReset(Account account) throws Exception {
        if (!account.isPasswordResetRequired()) {
            return;
        }
        // The exception records whether this is the first login, decided by the account having no
        // last-login date.
        boolean firstLogin = account.getLastLoginDate() == null;
        throw new PasswordResetRequiredException(firstLogin);
    }

    /**
     * Tries the session's key folder before the keystore aliases bound to the account; the first
     * match wins, and the key-used event is posted by whichever lookup found it.
     */
    private void authenticateByKey(PublicKey key, String[] usersKeys, VfsSession session) throws Exception {
        if (matchKeyInFolder(key, session)) {
            return;
        }
        if (matchKeyInKeystore(key, usersKeys)) {
            return;
        }
        throw new AuthenticationFailedException(strings[3]);
    }

    /**
     * Expiry is tested before the enabled flag, so an account that is both expired and disabled
     * reports the expiry message.
     */
    private void checkAccountStatus(Account account) throws Exception {
        if (account.isExpired()) {
            throw new AccessDeniedException(strings[12]);
        }
        if (!account.isEnabled()) {
            throw new AccessDeniedException(strings[6]);
        }
    }

    /**
     * Posts the attempt with the typed password; the handler may reject weak or expired passwords,
     * which are mapped to the complexity violation and to a required reset.
     */
    private void recordLoginAttempt(Account account, String password, boolean filterPassword) throws Exception {
        LoginAttemptEvent recordLoginAttemptEvent = new LoginAttemptEvent(account, password, filterPassword);
        try {
            context.post(recordLoginAttemptEvent);
        } catch (LoginPasswordComplexityException e1) {
            throw new PasswordComplexityViolationException(e1.minimumLength, e1.minimumDigits, e1.minimumLowercase, e1.minimumUppercase, e1.minimumSpecial);
        } catch (LoginPasswordExpiredException e) {
            // Same first-login rule as checkPasswordReset: no last-login date means a first login.
            boolean firstLogin = account.getLastLoginDate() == null;
            throw new PasswordResetRequiredException(firstLogin);
        }
    }

    /**
     * Returns false without listing when the folder does not exist. Each entry other than the
     * current and parent directory names is read as a public key; an unreadable file yields null
     * and simply does not match.
     */
    private boolean matchKeyInFolder(PublicKey key, VfsSession session) throws Exception {
        // Existence is checked on the path at index 29, while the listing below uses keysFolder
        // from index 26.
        VfsFile keysFolder = session.getFile(strings[29]);
        if (!keysFolder.exists()) {
            return false;
        }

        // The listing is closed by try-with-resources, including on an early return after a match.
        try (DirectoryListing keys = session.list(AuthenticationHandler.keysFolder)) {
            for (FileEntry entry : keys) {
                if (DirectoryNames.current().equals(entry.getName()) || DirectoryNames.parent().equals(entry.getName())) {
                    continue;
                }
                // The file path is built by prefixing the entry name with the string at index 15.
                VfsFile keyFile = session.getFile(strings[15] + entry.getName());
                PublicKey sessionKey = readPublicKey(keyFile);
                if (key.equals(sessionKey)) {
                    // The key-used event carries the file path, with the certificate flag false.
                    postKeyUsed(keyFile.getPath());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads the file with the formats in keyReaders; any exception is swallowed and null is
     * returned, so a bad file only means no match.
     */
    private PublicKey readPublicKey(VfsFile file) {
        VfsInputStream inputStream = new VfsInputStream(file);
        try {
            return DataTools.read(inputStream, keyReaders);
        } catch (Exception e) {
// simple ignore, not an error
        }
        return null;
    }

    /**
     * Groups are looked up by name in the order the account lists them; names with no group found
     * are dropped, so the result can be shorter than the list or empty.
     */
    private Collection<Group> loadGroups(Account account) throws EventException {
        List<Group> groups = new LinkedList<Group>();
        for (String groupName : account.getGroups()) {
            FindGroupEvent findAccountEvent = new FindGroupEvent(groupName);
            Group group = context.post(findAccountEvent).group;
            if (group != null) {
                groups.add(group);
            }
        }
        return groups;
    }

    /**
     * A null or empty alias list returns false without posting a KeyStoreEvent. Each alias is
     * tried first as a stored public key, then as a certificate, and the first equal key wins.
     */
    private boolean matchKeyInKeystore(PublicKey key, String[] usersKeys) throws Exception {
        if (!ArrayChecks.notEmpty(usersKeys)) {
            return false;
        }

        KeyStoreEvent event = context.post(new KeyStoreEvent());
        PublicKeyMap publicKeys = event.getPublicKeys();
        CertificateMap certificates = event.getCertificates();
        for (String userKey : usersKeys) {
            if (publicKeys.contains(userKey)) {
                PublicKey sessionKey = publicKeys.get(userKey).getKey();
                // Equality is tested in both directions, so a match is found if either key
                // implementation accepts the other.
                if (key.equals(sessionKey) || sessionKey.equals(key)) {
                    postKeyUsed(userKey);
                    return true;
                }
            }
            if (certificates.contains(userKey)) {
                PublicKey sessionKey = certificates.get(userKey).getPublicKey();
                if (key.equals(sessionKey) || sessionKey.equals(key)) {
                    // Certificate matches post the key-used event with the certificate flag true,
                    // unlike plain key matches.
                    postCertificateUsed(userKey);
                    return true;
                }
            }
        }
        return false;
    }

    private VfsSession createSession(Account account, String password, Collection<Group> groups, String remoteAddress) throws Exception {
        return sessionFactory.createSession(account, password, groups, remoteAddress);
    }

    /**
     * Builds a 32-character random value for accounts created without a usable password and for
     * sessions without one.
     */
    private String generateRandomToken() throws Exception {
        StringBuilder builder = new StringBuilder(32);
        Random random = RandomProvider.get();
        // This local list shadows the static field, which is why the pools are read through the
        // class name.
        List<String> strings = new ArrayList<String>(4);
        strings.add(AuthenticationHandler.strings[13]);
        strings.add(AuthenticationHandler.strings[28]);
        strings.add(AuthenticationHandler.strings[0]);
        strings.add(AuthenticationHandler.strings[19]);
        // Each character first picks one of the four pools uniformly, then a character within it;
        // characters in a small pool are therefore more likely, e.g. a 10-character pool gives
        // each of its characters 1/4 × 1/10 = 1/40 per position.
        for (int i = 0; i < 32; ++i) {
            String s = strings.get(random.nextInt(strings.size()));
            int n = random.nextInt(s.length());
            builder.append(s.charAt(n));
        }
        return builder.toString();
    }

    /**
     * Returns the first partner in list order whose protocol equals the given one and whose id
     * matches: for the protocol at index 2 the OFTP destination id (partners without OFTP data are
     * skipped), for the protocol at index 7 the AS2 recipient. Null means no match.
     */
    public TradingPartner findPartner(List<TradingPartner> partners, String protocol, String partnerId) throws Exception {
        for (TradingPartner partner : partners) {
            if (!partner.getProtocol().equals(protocol)) {
                continue;
            }
            if (strings[2].equals(protocol)) {
                if (partner.getOftpData() != null && partner.getOftpData().getDestinationId().equals(partnerId)) {
                    return partner;
                }
            }
            if (strings[7].equals(protocol)) {
                if (partner.getAs2Data().getRecipient().equals(partnerId)) {
                    return partner;
                }
            }
        }
        return null;
    }

    /**
     * Copies the partner's OFTP identity, password, certificates, key pairs and permission flags
     * onto the context; the certificates come from a fresh KeyStoreEvent.
     */
    private void applyOftpSettings(OperationContext opContext, TradingPartner partner, List<TradingPartner> allPartners) throws Exception {
        OftpPartnerData oftpData = partner.getOftpData();
        opContext.oftpDestinationId = oftpData.getDestinationId();
        opContext.oftpPassword = partner.getPassword();
        KeyStoreEvent rootFolderEvent = context.post(new KeyStoreEvent());
        CertificateMap certificates = rootFolderEvent.getCertificates();
        // Secure authentication is switched on only when the partner enables it and names at least
        // one certificate alias.
        opContext.oftpSecureAuthentication = oftpData.isSecureAuthenticationEnabled() && oftpData.getAuthenticationCertificateData().getAliases().length > 0;

        X509Certificate[] chain = resolveCertificates(certificates, oftpData.getAuthenticationCertificateData().getAliases());
        // Only the first resolved certificate is used; with no resolvable alias the field is null.
        opContext.oftpAuthenticationCertificate = chain.length > 0 ? chain[0] : null;

        opContext.oftpAuthenticationKeys = loadKeyPairs(oftpData.getAuthenticationKeyAliases());
        opContext.oftpRequestDecryptionKeys = loadKeyPairs(oftpData.getRequestDecryptionKeyAliases());

        opContext.oftpRequestSignatureCertificates = resolveCertificates(certificates, oftpData.getRequestSignatureVerificationCertificateData().getAliases());
        opContext.oftpReceiptSignatureCertificates = resolveCertificates(certificates, oftpData.getReceiptSignatureVerificationCertificateData().getAliases());

        opContext.oftpReceiptSigningKey = loadKeyPair(oftpData.getReceiptSigningKeyAlias());

        opContext.oftpAutomaticReceipts = oftpData.isAutomaticReceiptGenerationAllowed();
        opContext.oftpCertificateExchange = oftpData.isCertificateExchangeAllowed();
        opContext.oftpRelay = oftpData.isRelayAllowed();
    }

    /**
     * Unknown aliases are skipped, so the result can be shorter than the alias list; null or empty
     * input gives an empty array.
     */
    private X509Certificate[] resolveCertificates(CertificateMap certificates, String... aliases) {
        if (!ArrayChecks.notEmpty(aliases)) {
            return new X509Certificate[0];
        }

        List<X509Certificate> list = new ArrayList<X509Certificate>(aliases.length);
        for (String alias : aliases) {
            if (certificates.contains(alias)) {
                list.add((X509Certificate) certificates.get(alias).getCertificate());
            }
        }

        return list.toArray(new X509Certificate[list.size()]);
    }

    /**
     * A blank or null alias gives null without posting a lookup.
     */
    private KeyPairRecord loadKeyPair(String alias) throws Exception {
        if (TextChecks.hasText(alias)) {
            FindKeyPairEvent query = new FindKeyPairEvent(alias);
            FindKeyPairEvent response = context.post(query);
            return response.getKeyPair();
        }
        return null;
    }

    /**
     * Every alias is looked up and its result added as returned, without filtering, so the array
     * has one entry per alias; null or empty input gives an empty array.
     */
    private KeyPairRecord[] loadKeyPairs(String... aliases) throws Exception {
        if (!ArrayChecks.notEmpty(aliases)) {
            return new KeyPairRecord[0];
        }

        List<KeyPairRecord> list = new ArrayList<KeyPairRecord>(aliases.length);
        for (String alias : aliases) {
            FindKeyPairEvent query = new FindKeyPairEvent(alias);
            FindKeyPairEvent response = context.post(query);
            KeyPairRecord entry = response.getKeyPair();
            list.add(entry);
        }

        return list.toArray(new KeyPairRecord[list.size()]);
    }

    /**
     * Collects, in list order, the destination ids of partners whose protocol equals the string at
     * index 2 and whose OFTP data allows relaying.
     */
    private List<String> relayDestinations(List<TradingPartner> partners) {
        List<String> relayed = new LinkedList<String>();
        for (TradingPartner partner : partners) {
            if (strings[2].equals(partner.getProtocol())) {
                if (partner.getOftpData() != null && partner.getOftpData().isRelayAllowed()) {
                    relayed.add(partner.getOftpData().getDestinationId());
                }
            }
        }
        return relayed;
    }

    /**
     * Rethrows the exception so that Java's catch clauses sort it by type; the first matching
     * clause wins, so their order decides the outcome for an exception that fits several. Failures
     * about the credentials themselves (wrong password, unknown user) are posted with the attempt
     * flag true, policy refusals with false.
     */
    private void handleLoginFailure(Exception e, OperationContext opContext, String principal) throws AuthenticationException {
        try {
            throw e;
        } catch (ExternalRedirectException e1) {
            throw new AuthenticationRedirectException(e1.location);
        } catch (AuthenticationRejectedException e1) {
            postLoginFailure(opContext, principal, opContext.authenticationMethod, false, strings[10]);
            // The original exception is kept as the cause of the access-denied exception.
            throw new AccessDeniedException(e);
        } catch (SubsystemUnavailableException e1) {
            postLoginFailure(opContext, principal, opContext.authenticationMethod, false, strings[31]);
            throw new ServiceUnavailableException();
        } catch (AuthenticationFailedException e1) {
            postLoginFailure(opContext, principal, opContext.authenticationMethod, true, strings[5]);
            throw e1;
        } catch (UnknownUserException e1) {
            postLoginFailure(opContext, principal, opContext.authenticationMethod, true, strings[24]);
            throw e1;
        } catch (SecureConnectionRequiredException e1) {
            postLoginFailure(opContext, principal, opContext.authenticationMethod, false, strings[11]);
            throw e1;
        } catch (PasswordResetRequiredException e1) {
            postLoginFailure(opContext, principal, opContext.authenticationMethod, false, strings[18]);
            throw e1;
        } catch (AccessDeniedException e1) {
            postLoginFailure(opContext, principal, opContext.authenticationMethod, false, strings[21]);
            throw e1;
        } catch (Exception e1) {
            // Unclassified failures report their own message, or their string form when the
            // message is null, and are wrapped generically.
            postLoginFailure(opContext, principal, opContext.authenticationMethod, false, e1.getMessage() != null ? e1.getMessage() : e1.toString());
            throw AuthenticationException.wrap(e1);
        }
    }

    /**
     * Only a context that already carries an account produces a logout event; the account field
     * itself is left for bindSession to replace.
     */
    private void postLogout(OperationContext opContext) {
        if (opContext.account != null) {
            context.post(new UserLogoutEvent(context.getName(), opContext.serviceName, opContext.clientAddress, opContext.sessionId, opContext.account));
        }
    }

    private void postLoginSuccess(OperationContext opContext) {
        // The event uses the method and account set on the context, so it must be posted after
        // bindSession.
        context.post(UserLoginEvent.success(context.getName(), opContext.serviceName, opContext.clientAddress, opContext.sessionId, opContext.account, opContext.authenticationMethod));
    }

    private void postLoginFailure(OperationContext opContext, String username, UserLoginEvent.AuthenticationMethod authenticationMethod, boolean isAttempt, String reason) {
        // Failures name the principal given by the caller rather than an account, since none may
        // have been resolved.
        context.post(UserLoginEvent.failure(context.getName(), opContext.serviceName, opContext.clientAddress, username, authenticationMethod, isAttempt, reason));
    }

    private void postKeyUsed(String keyName) {
        context.post(new ClientKeyUsedEvent(context.getName(), keyName, false));
    }

    private void postCertificateUsed(String keyName) {
        context.post(new ClientKeyUsedEvent(context.getName(), keyName, true));
    }

    static {
        // The table size must cover every index used in the class, the highest being 34.
        String[] decoded = new String[35];
        int index = 0;
        String[] blocks = {"", ""};
        int[] firstChunkLengths = {'\n', '\u001e'};
        int[] blockKeys = {88, 16};
        int[] masks = {115, 72, 70, 62, 88, 25, 30};
        // each block holds xor-masked strings, every further chunk prefixed by its length
        for (int block = 0; block < blocks.length; block++) {
            String data = blocks[block];
            int length = data.length();
            int chunkLength = firstChunkLengths[block];
            int position = 0;
            while (true) {
                char[] chars = data.substring(position, position + chunkLength).toCharArray();
                int i = 0;
                do {
                    // The mask for each character combines the block's key with one of seven
                    // values picked by position modulo 7.
                    chars[i] = (char) (chars[i] ^ (blockKeys[block] ^ masks[i % 7]));
                    i++;
                } while (i < chars.length);
                // Entries are filled in block order, and within a block in chunk order, so each
                // index depends on every earlier chunk's length.
                decoded[index++] = new String(chars).intern();
                position += chunkLength;
                if (position >= length) {
                    break;
                }
                // After the first chunk, the next chunk's length is the character at the current
                // position, and that prefix character is then skipped.
                chunkLength = data.charAt(position);
                position++;
            }
        }
        strings = decoded;
        // Must follow the assignment of strings, from which it takes its value.
        keysFolder = strings[26];

        keyReaders = new DataReader[]{OpenSshPublicKeyFormat.reader(), Ssh2PublicKeyFormat.reader(),
                new Base64Codec<>(DerPublicKeyFormat.reader()), PemPublicKeyFormat.reader()};
    }
}
