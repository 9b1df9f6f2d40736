package com.elrorio.inet.mft.subsystems.web.operation.keystore;

import com.elrorio.inet.mft.operation.BaseOperationException;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.ui.api.GenerateSshKeyPairRequest;
import com.elrorio.inet.mft.subsystems.web.ui.api.ImportSshPublicKeyRequest;
import com.elrorio.inet.vfs.VirtualFile;

import java.io.IOException;

public class SshKeyPairValidator implements Validator {

    public void assertPermissionGranted(User user) throws OperationException.OperationNotAllowedException {
        if (!user.role().allows(User.Permission.PUBLIC_KEY_CONTROL)) {
            throw new OperationException.OperationNotAllowedException();
        }
    }

    public void assertStreamValid(ImportSshPublicKeyRequest request) throws ValidationException {
        Util.assertNotNull(request.stream, messages[3]);
    }

    public void assertFileExists(String file, OperationContext context) throws OperationException, ValidationException {
        try {
            VirtualFile privateKey = context.operationService.resolveFile(context.operationContext, file);
            if (!privateKey.canWrite()) {
                throw new ValidationException(messages[4]);
            }
        } catch (BaseOperationException | IOException e) {
            throw OperationException.wrap(e);
        }
    }

    public void assertFileTypeValid(ImportSshPublicKeyRequest req) throws ValidationException {
        Util.assertNotNull(req.fileType, messages[1]);
    }

    public void assertFileTypeValid(GenerateSshKeyPairRequest req) throws ValidationException {
        Util.assertNotNull(req.fileType, messages[0]);
    }

    public void assertKeyTypeValid(GenerateSshKeyPairRequest req) throws ValidationException {
        Util.assertNotNull(req.keyType, messages[2]);
    }

    public void assertKeyLength(GenerateSshKeyPairRequest request) throws ValidationException {
        Util.assertIsTrue(request.keyLength != -1, messages[5]);
    }

    private static final String[] messages;

    // Decodes the message table from two chunked, XOR-masked strings.
    static {
        String[] decoded = new String[6];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = '\u0012';
        int position = -1;
        int key = 37;
        boolean second = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 84;
                        break;
                    case 1:
                        mask = 123;
                        break;
                    case 2:
                        mask = 10;
                        break;
                    case 3:
                        mask = 18;
                        break;
                    case 4:
                        mask = 115;
                        break;
                    case 5:
                        mask = 80;
                        break;
                    default:
                        mask = 32;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (second) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '%';
            position = -1;
            key = 6;
            second = true;
        }
        messages = decoded;
    }
}
