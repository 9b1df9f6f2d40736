package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.inet.mft.subsystems.authentication.sso.NameIdFormatType;
import com.elrorio.inet.mft.subsystems.authentication.sso.SsoClient;
import com.elrorio.inet.mft.transport.web.security.CsrfProtector;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationResult;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mftserver.operation.authentication.LoginRedirectException;
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.SsoCredentials;
import com.elrorio.inet.mftserver.operation.key.KeyManager2;
import com.elrorio.inet.mftserver.operation.key.KeyRepository;
import com.elrorio.inet.mftserver.operation.key.KeyUsage2;
import com.elrorio.util.Parameters;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.UUID;

import javax.servlet.http.HttpSession;

public class SamlAuthenticationService implements AuthenticationService {

    private final SsoClient ssoClient;
    private final String signInUrl;
    private final String signOutUrl;
    private final NameIdFormatType nameIdFormat;
    private final String changePasswordUrl;
    private final String decryptionKey;
    private final KeyRepository keyRepository;
    private final String verificationHostKey;
    private final KeyManager2 keyManager;
    private final UsernameConversionType usernameConversionType;
    private static final String[] stringTable;

    // Decodes the string table
    static {
        String[] strings = new String[3];
        int stringIndex = 0;
        String rawStringData = "";
        int rawStringLength = rawStringData.length();
        char stringDataPart = 18;
        int i = -1;
        while (true) {
            String part = rawStringData.substring(++i, i + stringDataPart);
            char[] chars = part.toCharArray();
            int j = 0;
            do {
                int xorKey;
                switch (j % 7) {
                    case 0:
                        xorKey = 93;
                        break;
                    case 1:
                        xorKey = 48;
                        break;
                    case 2:
                        xorKey = 64;
                        break;
                    case 3:
                        xorKey = 22;
                        break;
                    case 4:
                        xorKey = 86;
                        break;
                    case 5:
                        xorKey = 51;
                        break;
                    default:
                        xorKey = 73;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (49 ^ xorKey));
                j++;
            } while (j < chars.length);
            strings[stringIndex++] = new String(chars).intern();
            i += stringDataPart;
            if (i < rawStringLength) {
                stringDataPart = rawStringData.charAt(i);
            } else {
                break;
            }
        }
        stringTable = strings;
    }

    public SamlAuthenticationService(SsoClient ssoClient, String signInUrl, String signOutUrl, NameIdFormatType nameIdFormat,
                                     String changePasswordUrl, String decryptionKey, KeyRepository keyRepository,
                                     String verificationHostKey, KeyManager2 keyManager, UsernameConversionType usernameConversionType) {
        Parameters.assertNotNull(ssoClient);
        this.ssoClient = ssoClient;
        Parameters.assertNotNull(signInUrl);
        this.signInUrl = signInUrl;
        Parameters.assertNotNull(signOutUrl);
        this.signOutUrl = signOutUrl;
        Parameters.assertNotNull(nameIdFormat);
        this.nameIdFormat = nameIdFormat;
        Parameters.assertNotNull(changePasswordUrl);
        this.changePasswordUrl = changePasswordUrl;
        this.decryptionKey = decryptionKey;
        Parameters.assertNotNull(keyRepository);
        this.keyRepository = keyRepository;
        Parameters.assertNotNull(verificationHostKey);
        this.verificationHostKey = verificationHostKey;
        Parameters.assertNotNull(keyManager);
        this.keyManager = keyManager;
        Parameters.assertNotNull(usernameConversionType);
        this.usernameConversionType = usernameConversionType;
    }

    @Override
    public AuthenticationResult authenticate(AuthenticationCredentials credentials) throws OperationException {
        boolean isParametersDisabled = ParametersState.isParametersDisabled();
        AuthenticationResult result;
        try {
            SsoCredentials ssoCredentials = (SsoCredentials) credentials;
            String samlResponse = ssoCredentials.getParameter(stringTable[1]);

            if (samlResponse == null) {
                String redirectUrl = buildRedirectUrl(ssoCredentials);
                throw new LoginRedirectException(redirectUrl);
            }

            lookUpSession(ssoCredentials);

            X509Certificate x509Certificate = keyManager.getKey(verificationHostKey, KeyUsage2.HOST).certificate;
            KeyPair decryptionKeyPair = decryptionKey != null ? keyRepository.getKey(decryptionKey).asKeyPair() : null;
            String username = ssoClient.validateResponse(samlResponse, x509Certificate, decryptionKeyPair);
            result = new AuthenticationResult(usernameConversionType.applyTo(username),
                    new AuthenticationResult.Attribute(AuthenticationResult.Attributes.SSO_SIGN_OUT_URL.name(), signOutUrl),
                    new AuthenticationResult.Attribute(AuthenticationResult.Attributes.SSO_CHANGE_PASSWORD_URL.name(), changePasswordUrl));

        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
        if (Parameters.isFlagSet()) {
            ParametersState.setParametersEnabled(!isParametersDisabled);
        }
        return result;
    }

    private String buildRedirectUrl(SsoCredentials ssoCredentials) throws Exception {
        String samlRequest = createSamlRequest(ssoCredentials);
        return String.format(stringTable[0], signInUrl, signInUrl.contains("") ? "" : "",
                URLEncoder.encode(samlRequest, StandardCharsets.UTF_8.name()));
    }

    private String createSamlRequest(SsoCredentials ssoCredentials) throws Exception {
        CsrfProtector csrfProtector = (CsrfProtector) CsrfProtector.ContextParameter.PROTECTOR.of(ssoCredentials.getServletContext());
        HttpSession session = ssoCredentials.getSession(false);

        if (csrfProtector != null && session != null) {
            session.invalidate();
        }
        String id = String.format(stringTable[2], UUID.randomUUID().toString());
        String consumerUrl = ssoCredentials.getServerUri();

        return ssoClient.createRequest(id, consumerUrl, consumerUrl, nameIdFormat);
    }

    // Looks up the CSRF protector and the current session without changing either
    private void lookUpSession(SsoCredentials ssoCredentials) {
        CsrfProtector csrfProtector = (CsrfProtector) CsrfProtector.ContextParameter.PROTECTOR.of(ssoCredentials.getServletContext());
        ssoCredentials.getSession(false);
    }

}
