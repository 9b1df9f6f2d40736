package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.Administrator;
import com.elrorio.inet.mftserver.operation.AdministratorConfirmationService;
import com.elrorio.inet.mftserver.operation.AdministratorManager;
import com.elrorio.inet.mftserver.operation.authentication.administrator.PhoneAuthenticator;
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.vfs.Phone;
import com.elrorio.util.Parameters;

import net.phonefactor.pfsdk.PFAuth;
import net.phonefactor.pfsdk.PFAuthResult;

public class PhoneFactorConfirmationService implements AdministratorConfirmationService, PhoneAuthenticator {

    private final PFAuth pfAuth;
    private static final String[] messages;

    static {
        // decode the obfuscated string table: each part is prefixed by its length
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        char partLength = '\u0017';
        int start = -1;
        while (true) {
            start++;
            char[] chars = encoded.substring(start, start + partLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 86;
                        break;
                    case 1:
                        mask = 39;
                        break;
                    case 2:
                        mask = 83;
                        break;
                    case 3:
                        mask = 68;
                        break;
                    case 4:
                        mask = 39;
                        break;
                    case 5:
                        mask = 9;
                        break;
                    default:
                        mask = 20;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (89 ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            start += partLength;
            if (start >= encoded.length()) {
                break;
            }
            partLength = encoded.charAt(start);
        }
        messages = decoded;
    }

    public PhoneFactorConfirmationService(PFAuth pfAuth) {
        Parameters.assertNotNull(pfAuth);
        this.pfAuth = pfAuth;
    }

    @Override
    public void confirm(Administrator administrator, AuthenticationCredentials credentials, AdministratorManager manager) throws Exception {
        administrator.authenticateByPhone(this);
    }

    @Override
    public void authenticate(String username, Phone phone) throws Exception {
        checkPhone(phone);
        PFAuthResult authResult = pfAuth.authenticate(username, phone.getCode(), phone.getNumber(), phone.getExtension(), null);
        checkAuthResult(authResult);
    }

    private void checkPhone(Phone phone) throws Exception {
        if (phone == null) {
            throw new Exception(messages[0]);
        }
    }

    private void checkAuthResult(PFAuthResult result) throws Exception {
        if (!result.getAuthenticated()) {
            throw new Exception(String.format(messages[1],
                    result.getCallStatus(),
                    result.getCallStatusString(),
                    result.getMessageError()));
        }
    }
}
