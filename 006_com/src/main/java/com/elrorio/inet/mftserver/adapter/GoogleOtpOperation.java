package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.Administrator;
import com.elrorio.inet.mftserver.operation.AdministratorConfirmationService;
import com.elrorio.inet.mftserver.operation.AdministratorManager;
import com.elrorio.inet.mftserver.operation.authentication.administrator.OtpVerifier;
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.OtpCredentials;
import com.elrorio.util.Parameters;
import com.warrenstrange.googleauth.GoogleAuthenticator;

public class GoogleOtpOperation implements AdministratorConfirmationService, OtpVerifier {

    private static final String invalidCodeMessage = decode("", 89);

    private final GoogleAuthenticator authenticator;

    public GoogleOtpOperation(GoogleAuthenticator authenticator) {
        Parameters.assertNotNull(authenticator);
        this.authenticator = authenticator;
    }

    @Override
    public void confirm(Administrator administrator, AuthenticationCredentials credentials, AdministratorManager meta) throws Exception {
        administrator.confirm((OtpVerifier) this, credentials, meta);
    }

    @Override
    public void verify(OtpCredentials credentials) throws Exception {
        boolean isAuthorized = authenticator.authorize(credentials.sharedSecret, credentials.verificationCode);
        if (!isAuthorized) {
            throw new Exception(invalidCodeMessage);
        }
    }

    @Override
    public String generateSecretKey() {
        return authenticator.createCredentials().getKey();
    }

    /**
     * Decodes text masked by XOR with the key and a seven-step cycle.
     */
    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
        }
        return new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 112;
            case 1:
                return 82;
            case 2:
                return 11;
            case 3:
                return 24;
            case 4:
                return 47;
            case 5:
                return 4;
            default:
                return 68;
        }
    }
}
