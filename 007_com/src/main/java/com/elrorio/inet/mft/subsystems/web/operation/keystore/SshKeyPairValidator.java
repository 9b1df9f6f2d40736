package com.elrorio.inet.mft.subsystems.web.operation.keystore;

import com.elrorio.inet.mft.operation.OperationException2;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.ui.api.GenerateSshKeyPairRequest;
import com.elrorio.inet.mft.subsystems.web.ui.api.ImportSshPublicKeyRequest;

import java.io.IOException;
import java.util.Arrays;

public class SshKeyPairValidator implements Validator
{
    private static int state;
    private static final String[] messages;
    
    @Override
    public void assertPermissionGranted(final User user) throws OperationException.OperationNotAllowedException {
        if (!user.role().allows(User.Permission.PUBLIC_KEY_CONTROL)) {
            throw new OperationException.OperationNotAllowedException();
        }
    }
    
    public void assertStreamValid(final ImportSshPublicKeyRequest importSshPublicKeyRequest) throws ValidationException {
        Util.assertNotNull(importSshPublicKeyRequest.stream, SshKeyPairValidator.messages[2]);
    }
    
    public void assertFileExists(final String s, final OperationContext operationContext) throws OperationException, ValidationException {
        try {
            if (!operationContext.operationService.getFile(operationContext.operationContext, s).exists()) {
                throw new ValidationException(SshKeyPairValidator.messages[5]);
            }
        }
        catch (OperationException2 | IOException ex) {
            throw OperationException.wrap(ex);
        }
    }
    
    public void assertFileTypeValid(final ImportSshPublicKeyRequest importSshPublicKeyRequest) throws ValidationException {
        Util.assertNotNull(importSshPublicKeyRequest.fileType, SshKeyPairValidator.messages[4]);
    }
    
    public void assertFileTypeValid(final GenerateSshKeyPairRequest generateSshKeyPairRequest) throws ValidationException {
        Util.assertNotNull(generateSshKeyPairRequest.fileType, SshKeyPairValidator.messages[6]);
    }
    
    public void assertKeyDataValid(final GenerateSshKeyPairRequest generateSshKeyPairRequest) throws ValidationException {
        final int flagCode = getFlagCode();
        Util.assertNotNull(generateSshKeyPairRequest.keyType, SshKeyPairValidator.messages[3]);
        if (GenerateSshKeyPairRequest.KeyType.EC == generateSshKeyPairRequest.keyType) {
            Util.assertStringValid(generateSshKeyPairRequest.keyCurve, SshKeyPairValidator.messages[0]);
            if (flagCode != 0) {
                return;
            }
        }
        Util.assertContains(Arrays.asList(1024, 2048, 3072, 4096), generateSshKeyPairRequest.keyLength, SshKeyPairValidator.messages[1]);
    }
    
    public static void setState(final int state) {
        SshKeyPairValidator.state = state;
    }
    
    public static int getState() {
        return SshKeyPairValidator.state;
    }
    
    public static int getFlagCode() {
        if (getState() == 0) {
            return 76;
        }
        return 0;
    }
    
    static {
        setState(0);
        // Decodes the length-prefixed, xor-masked message table from two encoded parts
        final String[] array = new String[7];
        final int[] masks = {87, 64, 53, 77, 11, 65, 70};
        int n = 0;
        String encoded = "";
        int length = encoded.length();
        char c = '\u0012';
        int key = 8;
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
            c = '%';
            key = 117;
            lastPart = true;
            i = -1;
        }
        messages = array;
    }
}
