package com.elrorio.inet.mft.subsystems.web.operation.keystore;

import com.elrorio.util.EventException;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.ui.api.GeneratePgpKeyPairRequest;
import com.elrorio.inet.vfs.VirtualFile;

import java.io.IOException;
import java.io.InputStream;

public class PgpKeyPairValidator implements Validator {
    private static final String[] messages;

    static {
        // decodes the message table from two encoded blocks, each made of length-prefixed chunks
        String[] decoded = new String[8];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = 34;
        int pos = -1;
        int key = 68;
        boolean lastBlock = false;
        while (true) {
            char[] chars = data.substring(++pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i]
                        ^ (key ^ ((i % 7 == 0) ?
                        '\"' :
                        ((i % 7 == 1) ?
                                '\u001b' :
                                ((i % 7 == 2) ?
                                        'm' :
                                        ((i % 7 == 3) ?
                                                '\u0006' :
                                                ((i % 7 == 4) ?
                                                        'O' :
                                                        ((i % 7 == 5) ?
                                                                '\u001a' :
                                                                'h'))))))));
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
                chunkLength = 19;
                pos = -1;
                key = 109;
                lastBlock = true;
            }
        }
        messages = decoded;
    }

    public void assertPermissionGranted(User user) throws OperationException.OperationNotAllowedException {
        if (!user.role().allows(User.Permission.OPEN_PGP_KEY_CONTROL)) {
            throw new OperationException.OperationNotAllowedException();
        }
    }

    public void assertStreamValid(InputStream stream) throws Validator.ValidationException {
        Validator.Util.assertNotNull(stream, messages[5]);
    }

    public void assertFileExists(String path, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            VirtualFile file = context.operationService.getFile(context.operationContext, path);
            if (!file.exists()) {
                throw new Validator.ValidationException(messages[1]);
            }
        } catch (EventException | IOException e) {
            throw OperationException.wrap(e);
        }
    }

    public void assertKeyTypeValid(GeneratePgpKeyPairRequest request) throws Validator.ValidationException {
        Validator.Util.assertNotNull(request.keyType, messages[2]);
    }

    public void assertKeyLengthValid(GeneratePgpKeyPairRequest request) throws Validator.ValidationException {
        Validator.Util.assertIsTrue(request.keyLength != -1, messages[6]);
    }

    public void assertRealNameValid(GeneratePgpKeyPairRequest request) throws Validator.ValidationException {
        Validator.Util.assertStringValid(request.realName, messages[7]);
    }

    public void assertEmailValid(GeneratePgpKeyPairRequest request) throws Validator.ValidationException {
        if (request.email == null) {
            return;
        }
        if (request.email.isEmpty()) {
            return;
        }
        Validator.Util.assertEmailValid(request.email, messages[3]);
    }

    public void assertAliasNotExists(String alias, OperationContext context) throws Validator.ValidationException {
        boolean keyPairExists;
        try {
            context.operationConfiguration.keyPairStore.getKeyPair(alias);
            keyPairExists = true;
        } catch (Exception ignored) {
            keyPairExists = false;
        }
        if (keyPairExists) {
            Validator.Util.fail(messages[4], alias);
        }

        boolean publicKeyExists;
        try {
            context.operationConfiguration.publicKeyStore.getPublicKey(alias);
            publicKeyExists = true;
        } catch (Exception ex) {
            publicKeyExists = false;
        }
        if (publicKeyExists) {
            Validator.Util.fail(messages[0], alias);
        }
    }
}
