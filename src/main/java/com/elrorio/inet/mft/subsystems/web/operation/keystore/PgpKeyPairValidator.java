/*
 * Checks the inputs and rights for PGP key pair operations in the web layer: the user's
 * permission, an upload stream, a writable target file, the fields of a key-generation request,
 * and whether an alias is already taken by a public or a secret key. Each check either returns or
 * throws, and takes its failure text from an eight-entry message table by index. The static
 * initializer builds that table once, when the class is loaded, so all checks share it.
 */
package com.elrorio.inet.mft.subsystems.web.operation.keystore;

import com.elrorio.inet.mft.operation.OperationException2;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.ui.api.GeneratePgpKeyPairRequest;
import com.elrorio.inet.vfs.VirtualFile;

import java.io.IOException;
import java.io.InputStream;

public class PgpKeyPairValidator implements Validator {

    /**
     * Needs the user's role to allow OPEN_PGP_KEY_CONTROL; any other role gets
     * OperationNotAllowedException, which carries no message.
     */
    public void assertPermissionGranted(User user) throws OperationException.OperationNotAllowedException {
        if (!user.role().allows(User.Permission.OPEN_PGP_KEY_CONTROL)) {
            throw new OperationException.OperationNotAllowedException();
        }
    }

    public void assertStreamValid(InputStream stream) throws ValidationException {
        Util.assertNotNull(stream, messages[2]);
    }

    /**
     * Despite its name, this passes only when the resolved file is writable. Lookup failures of
     * either kind are rewrapped as OperationException, so callers handle one exception type
     * besides the validation failure.
     */
    public void assertFileExists(String file, OperationContext context) throws OperationException, ValidationException {
        try {
            VirtualFile privateKey = context.operationService.getFile(context.operationContext, file);
            if (!privateKey.canWrite()) {
                throw new ValidationException(messages[1]);
            }
        } catch (OperationException2 | IOException e) {
            throw OperationException.wrap(e);
        }
    }

    public void assertKeyTypeValid(GeneratePgpKeyPairRequest req) throws ValidationException {
        Util.assertNotNull(req.keyType, messages[3]);
    }

    /**
     * Only a length of -1 is refused; every other value, including zero or a negative one, passes
     * this check.
     */
    public void assertKeyLengthValid(GeneratePgpKeyPairRequest req) throws ValidationException {
        Util.assertIsTrue(req.keyLength != -1, messages[5]);
    }

    public void assertRealNameValid(GeneratePgpKeyPairRequest req) throws ValidationException {
        Util.assertStringValid(req.realName, messages[7]);
    }

    /**
     * Email is optional: null or empty returns at once, and only a non-empty value goes through
     * format validation.
     */
    public void assertEmailValid(GeneratePgpKeyPairRequest req) throws ValidationException {
        if (req.email == null || req.email.isEmpty()) {
            return;
        }
        Util.assertEmailValid(req.email, messages[6]);
    }

    /**
     * Probes the public key summaries first, then the secret ones. A lookup that throws counts as
     * the alias being absent for that kind of key.
     */
    public void assertAliasNotExists(String alias, OperationContext context) throws ValidationException {
        try {
            context.server.getPgpKeySummary(alias);
            Util.fail(messages[4], alias);
        } catch (Exception ignored) {
        }
        try {
            context.server.getPgpSecretKeySummary(alias);
            Util.fail(messages[0], alias);
        } catch (Exception ignored) {
        }
    }

    private static final String[] messages;

    // Decodes the message table from two chunked, XOR-masked strings.
    static {
        String[] decoded = new String[8];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = '"';
        int position = -1;
        int key = 64;
        boolean second = false;
        while (true) {
            position++;
            // Position was advanced past the length character, so each chunk starts just after it.
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 31;
                        break;
                    case 1:
                        mask = 94;
                        break;
                    case 2:
                        mask = 57;
                        break;
                    case 3:
                        mask = 69;
                        break;
                    case 4:
                        mask = 28;
                        break;
                    case 5:
                        mask = 16;
                        break;
                    default:
                        mask = 8;
                        break;
                }
                // Each character is XORed with the current key combined with one of seven masks,
                // chosen by its index within the chunk modulo seven.
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            // Interning makes equal message strings share one instance.
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                // The character right after a chunk gives the length of the next chunk.
                chunkLength = data.charAt(position);
                continue;
            }
            // The loop stops after the second string is used up; the first time through, it
            // switches to the second string with a new key and first-chunk length.
            if (second) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = ' ';
            position = -1;
            key = 84;
            second = true;
        }
        // Indexes 0 to 7 here are the ones the checks above pass as messages[n].
        messages = decoded;
    }
}
