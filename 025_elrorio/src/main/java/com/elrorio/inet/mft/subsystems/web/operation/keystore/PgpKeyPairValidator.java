package com.elrorio.inet.mft.subsystems.web.operation.keystore;

import com.elrorio.inet.mft.operation.ServiceException;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.ui.api.GeneratePgpKeyPairRequest;
import com.elrorio.inet.vfs.VirtualFile;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class PgpKeyPairValidator implements Validator {
    @Override
    public void assertPermissionGranted(User user) throws OperationException.OperationNotAllowedException {
        if (!user.role().allows(User.Permission.OPEN_PGP_KEY_CONTROL))
            throw new OperationException.OperationNotAllowedException();
    }

    public void assertStreamValid(InputStream stream) throws ValidationException {
        Validator.Util.assertNotNull(stream, messages[1]);
    }

    @Override
    public void assertFileExists(String fileName, OperationContext context) throws OperationException, ValidationException {
        try {
            VirtualFile file = context.operationService.resolveFile(context.operationContext, fileName);
            if (!file.exists()) {
                throw new ValidationException(messages[3]);
            }
        } catch (ServiceException | IOException e) {
            throw OperationException.wrap(e);
        }
    }

    public void assertKeyDataValid(GeneratePgpKeyPairRequest request) throws ValidationException {
        String[] extraStrings = SshKeyPairValidator.getExtraStrings();
        Validator.Util.assertNotNull(request.keyType, messages[4]);
        if (GeneratePgpKeyPairRequest.KeyType.EC == request.keyType) {
            Validator.Util.assertStringValid(request.keyCurve, messages[0]);
            // the shared array is set when SshKeyPairValidator loads, so EC keys skip the size check
            if (extraStrings != null) return;
        }
        Validator.Util.assertContains(Arrays.asList(1024, 2048, 3072, 4096), request.keyLength, messages[2]);
    }

    public void assertRealNameValid(GeneratePgpKeyPairRequest request) throws ValidationException {
        Validator.Util.assertStringValid(request.realName, messages[7]);
    }

    public void assertEmailValid(GeneratePgpKeyPairRequest request) throws ValidationException {
        if (request.email == null || request.email.isEmpty()) return;
        Validator.Util.assertEmailValid(request.email, messages[6]);
    }

    public void assertAliasNotExists(String alias, OperationContext context) throws ValidationException {
        try {
            context.server.keyStore.lookup(alias);
            Validator.Util.fail(messages[5], alias);
        } catch (Exception ignored) {
        }
        try {
            context.server.keyPairStore.lookup(alias);
            Validator.Util.fail(messages[8], alias);
        } catch (Exception ignored) {
        }
    }

    private static final String[] messages;

    // The messages are kept masked in two encoded parts and unmasked when the class loads.
    static {
        String[] decoded = new String[9];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0012';
        int position = -1;
        int key = 79;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 54;
                        break;
                    case 1:
                        mask = 8;
                        break;
                    case 2:
                        mask = 25;
                        break;
                    case 3:
                        mask = 36;
                        break;
                    case 4:
                        mask = 22;
                        break;
                    case 5:
                        mask = 31;
                        break;
                    default:
                        mask = 119;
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
            chunkLength = '#';
            position = -1;
            key = 117;
        }
        messages = decoded;
    }
}
