package com.elrorio.inet.mft.subsystems.web.operation.keystore;

import com.elrorio.util.EventException;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.ui.api.GenerateSshKeyPairRequest;
import com.elrorio.inet.mft.subsystems.web.ui.api.ImportSshPublicKeyRequest;
import com.elrorio.inet.vfs.VirtualFile;

import java.io.IOException;

public class SshKeyPairValidator implements Validator {
    private static final String[] messages;

    static {
        // decodes the message table from two encoded blocks, each made of length-prefixed chunks
        String[] decoded = new String[6];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = 19;
        int pos = -1;
        int code = 47;
        boolean lastBlock = false;
        while (true) {
            char[] chars = data.substring(++pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i]
                        ^ (code ^ ((i % 7 == 0) ?
                        ':' :
                        ((i % 7 == 1) ?
                                ';' :
                                ((i % 7 == 2) ?
                                        'D' :
                                        ((i % 7 == 3) ?
                                                '8' :
                                                ((i % 7 == 4) ?
                                                        'j' :
                                                        ((i % 7 == 5) ?
                                                                'e' :
                                                                '$'))))))));
                ++i;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos = pos + chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
            } else if (lastBlock) {
                break;
            } else {
                data = "";
                dataLength = "".length();
                chunkLength = 18;
                pos = -1;
                code = 102;
                lastBlock = true;
            }
        }
        messages = decoded;
    }

    public void assertPermissionGranted(User user) throws OperationException.OperationNotAllowedException {
        if (!user.role().allows(User.Permission.PUBLIC_KEY_CONTROL)) {
            throw new OperationException.OperationNotAllowedException();
        }
    }

    public void assertStreamValid(ImportSshPublicKeyRequest request) throws Validator.ValidationException {
        Validator.Util.assertNotNull(request.stream, messages[1]);
    }

    public void assertFileExists(String path, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            VirtualFile file = context.operationService.getFile(context.operationContext, path);
            if (!file.exists()) {
                throw new Validator.ValidationException(messages[2]);
            }
        } catch (EventException | IOException e) {
            throw OperationException.wrap(e);
        }
    }

    public void assertFileTypeValid(ImportSshPublicKeyRequest request) throws Validator.ValidationException {
        Validator.Util.assertNotNull(request.fileType, messages[3]);
    }

    public void assertFileTypeValid(GenerateSshKeyPairRequest request) throws Validator.ValidationException {
        Validator.Util.assertNotNull(request.fileType, messages[4]);
    }

    public void assertKeyTypeValid(GenerateSshKeyPairRequest request) throws Validator.ValidationException {
        Validator.Util.assertNotNull(request.keyType, messages[5]);
    }

    public void assertKeyLength(GenerateSshKeyPairRequest request) throws Validator.ValidationException {
        Validator.Util.assertIsTrue(request.keyLength != -1, messages[0]);
    }
}
