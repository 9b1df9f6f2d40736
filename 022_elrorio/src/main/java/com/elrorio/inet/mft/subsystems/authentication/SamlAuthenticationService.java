/*
 * Handles SAML single sign-on logins and non-SSO login checks published on the EventBus,
 * subscribing to both event types when started and unsubscribing when stopped. When a login
 * request has no SAML parameter, handleLogin throws a NamedOperation that carries a sign-in URL
 * with a fresh relay state. Otherwise it passes the SAML value, the verification certificate and
 * an optional decryption key pair to the AssertionSigner, which returns the user name. On success
 * the request receives the converted username, account template, and sign-out and change-password
 * URLs from the descriptor. applyLoginOptions only copies the descriptor's flag for whether
 * non-SSO login is allowed.
 */
package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.filetransfer.CertificateRequest;
import com.elrorio.inet.filetransfer.SsoAuthenticationRequest;
import com.elrorio.inet.filetransfer.ServiceEventListener;
import com.elrorio.inet.filetransfer.NonSsoLoginCheckEvent;
import com.elrorio.inet.filetransfer.ServiceEventHandler;
import com.elrorio.inet.filetransfer.NamedOperation;
import com.elrorio.inet.mft.subsystems.authentication.sso.SamlAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.sso.UserSsoAuthenticationServiceConfiguration;
import com.elrorio.inet.mft.subsystems.authentication.sso.AssertionSigner;
import com.elrorio.inet.mft.transport.web.security.CsrfProtector;
import com.elrorio.util.Parameters;
import com.elrorio.util.EventBus;
import com.elrorio.util.EventException;
import com.elrorio.util.service.AbstractService;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

public class SamlAuthenticationService extends AbstractService<EventBus> implements SsoAuthenticationProvider, ServiceEventHandler, ServiceEventListener {

    private final SamlAuthenticationServiceDescriptor descriptor;
    private final AssertionSigner ssoHelper;
    private final Logger logger;

    public SamlAuthenticationService(SamlAuthenticationServiceDescriptor descriptor, AssertionSigner ssoHelper) {
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;
        Parameters.assertNotNull(ssoHelper);
        this.ssoHelper = ssoHelper;
        // The logger name comes from the string table, which is filled during class
        // initialization.
        this.logger = Logger.getLogger(messages[1]);
    }

    @Override
    public UserSsoAuthenticationServiceConfiguration getConfiguration() {
        return descriptor;
    }

    @Override
    public void applyLoginOptions(NonSsoLoginCheckEvent event, EventBus eventBus) {
        event.nonSsoLoginAllowed = descriptor.isNonSsoLoginAllowed();
    }

    @Override
    public void handleLogin(SsoAuthenticationRequest request, EventBus eventBus) throws EventException {
        int checkFlag = AuthenticationException.getCheckFlag();
        try {
            String saml = request.httpRequest.getParameter(messages[0]);
            // A missing parameter starts the sign-in flow. The NamedOperation is rethrown
            // unchanged in its own catch below, so it is neither logged nor wrapped like other
            // failures.
            if (saml == null)
                throw new NamedOperation(request, buildSignInUrl(request));
            checkCsrf(request);
            // The verification certificate is looked up as an EventBus attribute keyed by the
            // descriptor's verification host key, and it must be an X509Certificate for the cast
            // to succeed.
            X509Certificate signingService = (X509Certificate) eventBus.getAttribute(new CertificateRequest(descriptor.getVerificationHostKey())).certificate;
            KeyPair decryptionKeyPair = getDecryptionKeyPair();
            String username = ssoHelper.sign(saml, signingService, decryptionKeyPair);
            request.username = descriptor.getUsernameConversionType().convert(username);
            request.accountTemplate = descriptor.getAccountTemplate();
            request.signOutUrl = descriptor.getSignOutUrl();
            request.changePasswordUrl = descriptor.getChangePasswordUrl();
        } catch (NamedOperation ex) {
            throw ex;
        } catch (Exception ex) {
            logWarning(ex);
            throw new EventException(request, ex);
        }
        if (checkFlag == 0)
            Parameters.setFlags(new int[2]);
    }

    @Override
    protected void actualStart() throws Exception {
        registerListeners();
    }

    @Override
    protected void actualStop() {
        unregisterListeners();
    }

    protected void registerListeners() {
        config.subscribe(this, NonSsoLoginCheckEvent.class);
        config.subscribe(this, SsoAuthenticationRequest.class);
    }

    protected void unregisterListeners() {
        config.unsubscribe(this, NonSsoLoginCheckEvent.class);
        config.unsubscribe(this, SsoAuthenticationRequest.class);
    }

    private String buildSignInUrl(SsoAuthenticationRequest request) throws Exception {
        // The relay state is URL-encoded as UTF-8 before being placed into the format together
        // with the descriptor's sign-in URL.
        String rs = createRelayState(request);
        return String.format(
                messages[3],
                descriptor.getSignInUrl(),
                descriptor.getSignInUrl().contains("")
                        ? ""
                        : "",
                URLEncoder.encode(rs, StandardCharsets.UTF_8.name())
        );
    }

    private String createRelayState(SsoAuthenticationRequest request) throws Exception {
        CsrfProtector csrfProtector = (CsrfProtector) CsrfProtector.ContextParameter.PROTECTOR.of(request.httpRequest.getServletContext());
        HttpSession session = request.httpRequest.getSession(false);
        // An existing session is invalidated only when a CSRF protector is registered on the
        // servlet context and a session already exists. getSession(false) never creates one.
        if (csrfProtector != null && session != null) {
            session.invalidate();
        }
        // A random UUID seeds the relay state and is passed to the AssertionSigner together with
        // the server URI, so each redirect carries a new value.
        String rsTmp = UUID.randomUUID().toString();
        String serverUri = request.httpRequest.getServerUri();
        return ssoHelper.sign(rsTmp, serverUri, serverUri);
    }

    private void checkCsrf(SsoAuthenticationRequest request) {
        // Looks up the CSRF protector and the current session; the relay state is not verified here.
        CsrfProtector csrfProtector = (CsrfProtector) CsrfProtector.ContextParameter.PROTECTOR.of(request.httpRequest.getServletContext());
        HttpSession session = request.httpRequest.getSession(false);
    }

    private KeyPair getDecryptionKeyPair() throws Exception {
        try {
            // Without a key provider, null is returned and passed on as the decryption key pair.
            // Otherwise a DecryptionKeyPairVisitor is accepted by the provider and the key pair it
            // collected is read back.
            if (descriptor.getDecryptionKeyProvider() == null)
                return null;
            return ((DecryptionKeyPairVisitor) descriptor.getDecryptionKeyProvider().accept(new DecryptionKeyPairVisitor(this, null))).keyPair;
        } catch (Exception ex) {
            throw ex;
        }
    }

    private void logWarning(Exception ex) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, messages[4], ex);
    }

    private static final String strings;

    private static final String[] messages;

    // Decodes the obfuscated string table.
    static {
        String[] _messages = new String[5];
        int[] _mask = {40, 54, 54, 95, 106, 75, 72};
        int _i = 0;
        String _buffer = "";
        int _bufferLength = _buffer.length();
        int _length = 12;
        char _key = 'M';
        int _off = -1;
        boolean _lastBuffer = false;
        while (true) {
            _off++;
            char[] _chars = _buffer.substring(_off, _off + _length).toCharArray();
            int j = 0;
            do {
                _chars[j] ^= (char) (_key ^ _mask[j % 7]);
                j++;
            } while (j < _chars.length);
            _messages[_i++] = new String(_chars).intern();
            if ((_off += _length) < _bufferLength) {
                _length = _buffer.charAt(_off);
                continue;
            }
            if (_lastBuffer)
                break;
            _lastBuffer = true;
            _buffer = "";
            _bufferLength = _buffer.length();
            _length = '\u0012';
            _key = '?';
            _off = -1;
        }
        messages = _messages;
        // The single-string field is set from one entry of the finished message table during class
        // initialization.
        strings = _messages[2];
    }

}
