package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.mft.DetailedException;
import com.elrorio.inet.mft.HostKeyCertificateRequest;
import com.elrorio.inet.mft.NonSsoLoginEvent;
import com.elrorio.inet.mft.SsoConfigurable;
import com.elrorio.inet.mft.SsoEventListener;
import com.elrorio.inet.mft.SsoLoginEvent;
import com.elrorio.inet.mft.subsystems.authentication.sso.SamlAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.sso.SsoClient;
import com.elrorio.inet.mft.subsystems.authentication.sso.UserSsoAuthenticationServiceConfiguration;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.UrlPathEncoder;
import com.elrorio.util.service.AbstractService;

import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SamlAuthenticationService extends AbstractService<EventContext> implements SsoAuthenticationService, SsoConfigurable, SsoEventListener {

    private static final String[] strings;
    private final SamlAuthenticationServiceDescriptor descriptor;
    private final SsoClient ssoService;
    private final Logger logger;

    // The string table is stored encoded and decoded once on class load.
    static {
        String[] decoded = new String[5];
        int count = unpack("", '\u0012', 48, decoded, 0);
        unpack("", '\f', 60, decoded, count);
        strings = decoded;
    }


    public SamlAuthenticationService(SamlAuthenticationServiceDescriptor descriptor, SsoClient ssoService) {
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;

        Parameters.assertNotNull(ssoService);
        this.ssoService = ssoService;

        this.logger = Logger.getLogger(strings[4]);
    }


    @Override
    public UserSsoAuthenticationServiceConfiguration getConfiguration() {
        return descriptor;
    }

    @Override
    public void applyNonSsoLoginFlag(NonSsoLoginEvent event, EventContext context) {
        event.nonSsoLoginAllowed = descriptor.isNonSsoLoginAllowed();
    }

    @Override
    public void authenticate(SsoLoginEvent event, EventContext context) throws EventException {
        try {
            String samlResponse = event.request.getParameter(strings[3]);
            if (samlResponse == null) {
                String signInUrl = buildSignInUrl(event);
                throw new DetailedException(event, signInUrl);
            }
            X509Certificate remoteX509Certificate = (X509Certificate) context.post(new HostKeyCertificateRequest(descriptor.getVerificationHostKey())).certificate;
            KeyPair decryptionKeyPair = loadDecryptionKey();
            String userName = ssoService.extractNameId(samlResponse, remoteX509Certificate, decryptionKeyPair);

            event.username = descriptor.getUsernameConversionType().applyTo(userName);
            event.login = event.username;
            event.accountTemplate = descriptor.getAccountTemplate();
            event.signOutUrl = descriptor.getSignOutUrl();
            event.changePasswordUrl = descriptor.getChangePasswordUrl();

        }
        catch (DetailedException e) {
            throw e;
        }
        catch (Exception e) {
            logFailure(e);
            throw new EventException(event, e);
        }
    }


/*-------------------------[ Lifecycle ]---------------------------------------------*/

    @Override
    protected void actualStart() throws Exception {
        attachListeners();
    }

    @Override
    protected void actualStop() {
        detachListeners();
    }


/*-------------------------[ Listeners ]---------------------------------------------*/

    protected void attachListeners() {
        context.attach(this, NonSsoLoginEvent.class);
        context.attach(this, SsoLoginEvent.class);
    }

    protected void detachListeners() {
        context.detach(this, NonSsoLoginEvent.class);
        context.detach(this, SsoLoginEvent.class);
    }


/*-------------------------[ Event processing ]--------------------------------------*/

    private String buildSignInUrl(SsoLoginEvent event) throws Exception {
        String authnRequest = buildAuthnRequest(event);
        try {
            return String.format(strings[0], descriptor.getSignInUrl(), descriptor.getSignInUrl().contains("") ? "" : "", UrlPathEncoder.encode(authnRequest));
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    private String buildAuthnRequest(SsoLoginEvent event) throws Exception {
        String idpIssuer = String.format(strings[1], UUID.randomUUID().toString());
        String destination = event.request.getServerUri().toASCIIString();
        return ssoService.buildAuthnRequest(idpIssuer, destination, destination, descriptor.getNameIdFormatType());
    }


    private KeyPair loadDecryptionKey() throws Exception {
        KeyPair signingKeyPair = null;
        try {
            if (descriptor.getDecryptionKeyProvider() != null) {
                DecryptionKeyVisitor visitor = (DecryptionKeyVisitor) descriptor.getDecryptionKeyProvider().accept(new DecryptionKeyVisitor(this, null));
                signingKeyPair = visitor.keyPair;
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
        return signingKeyPair;
    }


    private void logFailure(Exception e) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, strings[2], e);
    }

    private static Exception wrapException(Exception e) {
        return e;
    }


/*-------------------------[ String table ]------------------------------------------*/

    private static int unpack(String packed, char firstLength, int key, String[] target, int count) {
        int position = -1;
        int length = firstLength;
        while (true) {
            position++;
            target[count++] = decode(packed.substring(position, position + length), key);
            if ((position += length) >= packed.length()) {
                return count;
            }
            length = packed.charAt(position);
        }
    }

    private static String decode(String text, int key) {
        char[] chars = text.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 102;
                    break;
                case 1:
                    mask = 106;
                    break;
                case 2:
                    mask = 78;
                    break;
                case 3:
                    mask = 113;
                    break;
                case 4:
                    mask = 9;
                    break;
                case 5:
                    mask = 14;
                    break;
                default:
                    mask = 81;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
