package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.Administrator;
import com.elrorio.inet.mftserver.operation.authentication.ConfirmationService;
import com.elrorio.inet.mftserver.operation.CredentialVerifier;
import com.elrorio.inet.mftserver.operation.authentication.administrator.OtpCodeVerifier;
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.OtpCredentials;
import com.elrorio.util.Parameters;
import com.warrenstrange.googleauth.GoogleAuthenticator;

public class OtpConfirmationService implements ConfirmationService, OtpCodeVerifier {

    private final GoogleAuthenticator authenticator;

    public OtpConfirmationService(GoogleAuthenticator authenticator) {
        Parameters.assertNotNull(authenticator);
        this.authenticator = authenticator;
    }

    private static final String errorMessage;

    // Decodes the error message.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 56;
                    break;
                case 1:
                    mask = 105;
                    break;
                case 2:
                    mask = 90;
                    break;
                case 3:
                    mask = 67;
                    break;
                case 4:
                    mask = 61;
                    break;
                case 5:
                    mask = 61;
                    break;
                default:
                    mask = 90;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (52 ^ mask));
            index++;
        } while (index < chars.length);
        errorMessage = new String(chars).intern();
    }


    @Override
    public void confirm(Administrator administrator, AuthenticationCredentials credentials, CredentialVerifier verifier) throws Exception {
        administrator.confirm((OtpCodeVerifier) this, credentials, verifier);
    }

    @Override
    public void verifyCode(OtpCredentials otpCredentials) throws Exception {
        if (!authenticator.authorize(otpCredentials.sharedSecret, otpCredentials.verificationCode)) {
            throw new Exception(errorMessage);
        }
    }

    @Override
    public String generateSecret() {
        return authenticator.createCredentials().getKey();
    }
}
