package com.elrorio.inet.mft.subsystems.web.operation.keystore;

import com.elrorio.inet.mft.operation.ServiceException;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.ui.api.GenerateSshKeyPairRequest;
import com.elrorio.inet.mft.subsystems.web.ui.api.ImportSshPublicKeyRequest;
import com.elrorio.inet.vfs.VirtualFile;

import java.io.IOException;
import java.util.Arrays;

public class SshKeyPairValidator implements Validator {
    @Override
    public void assertPermissionGranted(User user) throws OperationException.OperationNotAllowedException {
        if (!user.role().allows(User.Permission.PUBLIC_KEY_CONTROL))
            throw new OperationException.OperationNotAllowedException();
    }

    public void assertStreamValid(ImportSshPublicKeyRequest request) throws ValidationException {
        Validator.Util.assertNotNull(request.stream, messages[3]);
    }

    public void assertFileExists(String fileName, OperationContext context) throws OperationException, ValidationException {
        try {
            VirtualFile file = context.operationService.resolveFile(context.operationContext, fileName);
            if (!file.exists()) {
                throw new ValidationException(messages[6]);
            }
        } catch (ServiceException | IOException e) {
            throw OperationException.wrap(e);
        }
    }
    public void assertFileTypeValid(ImportSshPublicKeyRequest request) throws ValidationException {
        Validator.Util.assertNotNull(request.fileType, messages[1]);
    }
    public void assertFileTypeValid(GenerateSshKeyPairRequest request) throws ValidationException{
        Validator.Util.assertNotNull(request.fileType, messages[0]);
    }

    public void assertKeyDataValid(GenerateSshKeyPairRequest request) throws ValidationException {
        String[] extraStrings = getExtraStrings();
        Validator.Util.assertNotNull(request.keyType, messages[2]);
        if (GenerateSshKeyPairRequest.KeyType.EC == request.keyType) {
            Validator.Util.assertStringValid(request.keyCurve, messages[5]);
            // the array is set when this class loads, so EC keys skip the size check
            if (extraStrings != null) return;
        }
        Validator.Util.assertContains(Arrays.asList(1024, 2048, 3072, 4096), request.keyLength, messages[4]);
    }

    private static String[] extraStrings;

    public static void setExtraStrings(String[] extraStrings) {
        SshKeyPairValidator.extraStrings = extraStrings;
    }

    public static String[] getExtraStrings() {
        return extraStrings;
    }

    private static final String[] messages;

    // The messages are kept masked in two encoded parts and unmasked when the class loads.
    static {
        String[] decoded = new String[7];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        setExtraStrings(new String[2]);
        char chunkLength = '\u0012';
        int position = -1;
        int key = 40;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 76;
                        break;
                    case 1:
                        mask = 63;
                        break;
                    case 2:
                        mask = 94;
                        break;
                    case 3:
                        mask = 119;
                        break;
                    case 4:
                        mask = 105;
                        break;
                    case 5:
                        mask = 104;
                        break;
                    default:
                        mask = 67;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\u0012';
            position = -1;
            key = 25;
        }
        messages = decoded;
    }
}
