package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.mft.CertificateRequest;
import com.elrorio.inet.mft.KeyedMftException;
import com.elrorio.inet.mft.NonSsoLoginQuery;
import com.elrorio.inet.mft.SsoLoginListener;
import com.elrorio.inet.mft.SsoLoginRequest;
import com.elrorio.inet.mft.SsoServiceListener;
import com.elrorio.inet.mft.subsystems.authentication.sso.SamlAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.sso.SsoClient;
import com.elrorio.inet.mft.subsystems.authentication.sso.UserSsoAuthenticationServiceConfiguration;
import com.elrorio.inet.mft.transport.web.security.CsrfProtector;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.service.AbstractService;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

public class SamlAuthenticationService extends AbstractService<EventContext>
        implements SsoAuthenticationListener, SsoServiceListener, SsoLoginListener {

    private static final String authenticationTag;

    private final SamlAuthenticationServiceDescriptor descriptor;
    private final SsoClient ssoResponseParser;
    private final Logger logger;

    private static final String[] strings;

    static {
        String[] decoded = new String[6];
        int count = decodeStrings("", 'I', 4, decoded, 0);
        decodeStrings("", '\f', 25, decoded, count);
        strings = decoded;
        authenticationTag = strings[0];
    }

    public SamlAuthenticationService(SamlAuthenticationServiceDescriptor descriptor, SsoClient ssoResponseParser) {
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;

        Parameters.assertNotNull(ssoResponseParser);
        this.ssoResponseParser = ssoResponseParser;

        logger = Logger.getLogger(strings[5]);
    }

    @Override
    public UserSsoAuthenticationServiceConfiguration getConfiguration() {
        return descriptor;
    }

    @Override
    public void handleNonSsoLoginQuery(NonSsoLoginQuery ev, EventContext context) {
        ev.nonSsoLoginAllowed = descriptor.isNonSsoLoginAllowed();
    }

    @Override
    public void handleSsoLogin(SsoLoginRequest ev, EventContext context) throws EventException {
        try {
            String samlResponse = ev.request.getParameter(strings[4]);
            if (samlResponse == null) {
                String location = buildSignInUrl(ev);
                throw new KeyedMftException(ev, location);

            } else {
                invalidateSession(ev);

                X509Certificate verificationCertificate = (X509Certificate) context
                        .post(new CertificateRequest(descriptor.getVerificationHostKey())).certificate;
                KeyPair decryptionPrivateKey = getDecryptionKeyPair();

                String nameId = ssoResponseParser
                        .extractNameId(samlResponse, verificationCertificate, decryptionPrivateKey);
                ev.username = descriptor.getUsernameConversionType().convert(nameId);
                ev.accountTemplate = descriptor.getAccountTemplate();
                ev.signOutUrl = descriptor.getSignOutUrl();
                ev.changePasswordUrl = descriptor.getChangePasswordUrl();
            }
        } catch(KeyedMftException e) {
            throw e;

        } catch (Exception e) {
            logWarning(e);
            throw new EventException(ev, e);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        attachListeners();
    }

    @Override
    protected void actualStop() {
        detachListeners();
    }

    protected void attachListeners() {
        serviceRegistry.attach(this, NonSsoLoginQuery.class);
        serviceRegistry.attach(this, SsoLoginRequest.class);
    }

    protected void detachListeners() {
        serviceRegistry.detach(this, NonSsoLoginQuery.class);
        serviceRegistry.detach(this, SsoLoginRequest.class);
    }

    private String buildSignInUrl(SsoLoginRequest ev) throws Exception {
        String authnRequest = buildAuthnRequest(ev);

        String signInUrlFormat = strings[2];

        return String.format(signInUrlFormat, descriptor.getSignInUrl(), descriptor.getSignInUrl().contains("") ?
                "" :
                "",
                URLEncoder.encode(authnRequest, StandardCharsets.UTF_8.name()));
    }

    private String buildAuthnRequest(SsoLoginRequest ev) throws Exception {
        CsrfProtector csrfProtector =
                (CsrfProtector) CsrfProtector.ContextParameter.PROTECTOR.of(ev.request.getServletContext());
        HttpSession session = ev.request.getSession(false);
        if (csrfProtector != null && session != null) {
            session.invalidate();
        }

        String requestId = String.format(strings[3], UUID.randomUUID().toString());
        String serverAddress = ev.request.getServerUri();

        return ssoResponseParser.buildAuthnRequest(
                requestId,
                serverAddress,
                serverAddress,
                descriptor.getNameIdFormatType());
    }

    private void invalidateSession(SsoLoginRequest ev) {
        CsrfProtector csrfProtector =
                (CsrfProtector) CsrfProtector.ContextParameter.PROTECTOR.of(ev.request.getServletContext());
        HttpSession session = ev.request.getSession(false);
        if (csrfProtector != null && session != null) {
            session.invalidate();
        }
    }

    private KeyPair getDecryptionKeyPair() throws Exception {
        if (descriptor.getDecryptionKeyProvider() != null) {
            ServerKeyPairHandler handler = (ServerKeyPairHandler) descriptor.getDecryptionKeyProvider()
                    .accept(new ServerKeyPairHandler());
            return handler.generatedKeyPair;

        } else {
            return null;
        }
    }

    private void logWarning(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[1], e);
        }
    }

    /**
     * Decodes consecutive length-prefixed, XOR-masked chunks of {@code data} into {@code target},
     * starting at {@code count}, and returns the next free index.
     */
    private static int decodeStrings(String data, int length, int key, String[] target, int count) {
        int index = 0;
        while (true) {
            char[] chars = data.substring(index, index + length).toCharArray();
            int position = 0;
            do {
                chars[position] = (char) (chars[position] ^ (key ^ mask(position)));
            } while (++position < chars.length);
            target[count++] = new String(chars).intern();
            index += length;
            if (index >= data.length()) {
                return count;
            }
            length = data.charAt(index);
            index++;
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 115;
            case 1:
                return 66;
            case 2:
                return 79;
            case 3:
                return 34;
            case 4:
                return 126;
            case 5:
                return 114;
            default:
                return 85;
        }
    }
}
