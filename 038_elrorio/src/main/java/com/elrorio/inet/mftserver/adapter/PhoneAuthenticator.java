package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.Administrator;
import com.elrorio.inet.mftserver.operation.AdministratorAuthenticator;
import com.elrorio.inet.mftserver.operation.AuthenticationContext;
import com.elrorio.inet.mftserver.operation.authentication.administrator.PhoneVerifier;
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.vfs.Phone;
import com.elrorio.util.Parameters;

import net.phonefactor.pfsdk.PFAuth;
import net.phonefactor.pfsdk.PFAuthResult;

public class PhoneAuthenticator implements AdministratorAuthenticator, PhoneVerifier {

    private final PFAuth authenticator;

    private static final String[] strings;

    // Decodes the string table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\'';
        int position = -1;
        outer: while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int charCount = chars.length;
            int index = 0;
            int limit = charCount;
            char[] buffer = chars;
            int seed = 52;
            int state;
            if (charCount <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int mixSeed = seed;
                    char[] target = buffer;
                    int targetIndex = index;
                    while (true) {
                        char[] targetCopy = target;
                        int slot = targetIndex;
                        int mix = mixSeed;
                        char original = target[targetIndex];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 36;
                                break;
                            case 1:
                                salt = 39;
                                break;
                            case 2:
                                salt = 35;
                                break;
                            case 3:
                                salt = 100;
                                break;
                            case 4:
                                salt = 117;
                                break;
                            case 5:
                                salt = 28;
                                break;
                            default:
                                salt = 120;
                                break;
                        }
                        targetCopy[slot] = (char) (original ^ (mix ^ salt));
                        index++;
                        if (seed != 0) {
                            break;
                        }
                        mixSeed = seed;
                        target = buffer;
                        targetIndex = seed;
                    }
                    state = 1;
                    continue;
                }
                int limitCopy = limit;
                char[] bufferCopy = buffer;
                int seedCopy = seed;
                limit = limitCopy;
                if (limitCopy <= index) {
                    String value = new String(buffer).intern();
                    int remaining = limit;
                    decoded[count++] = value;
                    if ((position += chunkLength) < dataLength) {
                        chunkLength = data.charAt(position);
                        break;
                    }
                    strings = decoded;
                    break outer;
                }
                state = 0;
            }
        }
    }

    public PhoneAuthenticator(PFAuth authenticator) {
        Parameters.assertNotNull(authenticator);
        this.authenticator = authenticator;
    }

    @Override
    public void performAuthentication(Administrator administrator, AuthenticationCredentials credentials, AuthenticationContext context) throws Exception {
        administrator.authenticateByPhone(this);
    }

    @Override
    public void verifyPhone(String username, Phone phone) throws Exception {
        validatePhone(phone);
        PFAuthResult result = authenticator.authenticate(username, phone.getCode(), phone.getNumber(), phone.getExtension(), null);
        checkResult(result);
    }

    private void validatePhone(Phone phone) throws Exception {
        if (phone == null) throw new Exception(strings[1]);
    }

    private void checkResult(PFAuthResult result) throws Exception {
        if (result.getAuthenticated()) return;
        throw new Exception(String.format(
                strings[0],
                result.getCallStatus(), result.getCallStatusString(), result.getMessageError()
        ));
    }
}
