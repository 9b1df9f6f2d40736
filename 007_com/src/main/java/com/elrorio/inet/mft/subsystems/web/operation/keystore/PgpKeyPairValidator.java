package com.elrorio.inet.mft.subsystems.web.operation.keystore;

import com.elrorio.inet.mft.operation.OperationException2;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.ui.api.GeneratePgpKeyPairRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class PgpKeyPairValidator implements Validator
{
    private static final String[] messages;
    
    @Override
    public void assertPermissionGranted(final User user) throws OperationException.OperationNotAllowedException {
        if (!user.role().allows(User.Permission.OPEN_PGP_KEY_CONTROL)) {
            throw new OperationException.OperationNotAllowedException();
        }
    }
    
    public void assertStreamValid(final InputStream inputStream) throws ValidationException {
        Util.assertNotNull(inputStream, PgpKeyPairValidator.messages[2]);
    }
    
    public void assertFileExists(final String s, final OperationContext operationContext) throws OperationException, ValidationException {
        try {
            if (!operationContext.operationService.getFile(operationContext.operationContext, s).exists()) {
                throw new ValidationException(PgpKeyPairValidator.messages[5]);
            }
        }
        catch (OperationException2 | IOException ex) {
            throw OperationException.wrap(ex);
        }
    }
    
    public void assertKeyDataValid(final GeneratePgpKeyPairRequest generatePgpKeyPairRequest) throws ValidationException {
        final int state = SshKeyPairValidator.getState();
        Util.assertNotNull(generatePgpKeyPairRequest.keyType, PgpKeyPairValidator.messages[4]);
        if (GeneratePgpKeyPairRequest.KeyType.EC == generatePgpKeyPairRequest.keyType) {
            Util.assertStringValid(generatePgpKeyPairRequest.keyCurve, PgpKeyPairValidator.messages[8]);
            if (state == 0) {
                return;
            }
        }
        Util.assertContains(Arrays.asList(1024, 2048, 3072, 4096), generatePgpKeyPairRequest.keyLength, PgpKeyPairValidator.messages[3]);
    }
    
    public void assertRealNameValid(final GeneratePgpKeyPairRequest generatePgpKeyPairRequest) throws ValidationException {
        Util.assertStringValid(generatePgpKeyPairRequest.realName, PgpKeyPairValidator.messages[6]);
    }
    
    public void assertEmailValid(final GeneratePgpKeyPairRequest generatePgpKeyPairRequest) throws ValidationException {
        if (generatePgpKeyPairRequest.email == null || generatePgpKeyPairRequest.email.isEmpty()) {
            return;
        }
        Util.assertEmailValid(generatePgpKeyPairRequest.email, PgpKeyPairValidator.messages[0]);
    }
    
    public void assertAliasNotExists(final String s, final OperationContext operationContext) throws ValidationException {
        try {
            operationContext.server.keyPairStore.getKeyPair(s);
            Util.fail(PgpKeyPairValidator.messages[1], s);
        }
        catch (Exception ex) {}
        try {
            operationContext.server.publicKeyStore.getPublicKey(s);
            Util.fail(PgpKeyPairValidator.messages[7], s);
        }
        catch (Exception ex2) {}
    }
    
    static {
        // Decodes the length-prefixed, xor-masked message table from two encoded parts
        final String[] array = new String[9];
        final int[] masks = {33, 76, 79, 122, 74, 23, 105};
        int n = 0;
        String encoded = "";
        int length = encoded.length();
        char c = ' ';
        int key = 123;
        boolean lastPart = false;
        int i = -1;
        while (true) {
            ++i;
            final char[] chars = encoded.substring(i, i + c).toCharArray();
            int j = 0;
            do {
                chars[j] ^= key ^ masks[j % 7];
                ++j;
            } while (j < chars.length);
            array[n++] = new String(chars).intern();
            i += c;
            if (i < length) {
                c = encoded.charAt(i);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            length = encoded.length();
            c = '"';
            key = 75;
            lastPart = true;
            i = -1;
        }
        messages = array;
    }
}
