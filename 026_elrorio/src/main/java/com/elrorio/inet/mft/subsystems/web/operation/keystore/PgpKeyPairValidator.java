package com.elrorio.inet.mft.subsystems.web.operation.keystore;

import com.elrorio.inet.mft.operation.AdHocTransferException;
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

    public void assertPermissionGranted(User user) throws OperationException.OperationNotAllowedException {
        if (!user.role().allows(User.Permission.OPEN_PGP_KEY_CONTROL))
            throw new OperationException.OperationNotAllowedException();
    }

    public void assertStreamValid(InputStream stream) throws ValidationException {
        Util.assertNotNull(stream, messages[5]);
    }

    public void assertFileExists(String filePath, OperationContext operationContext) throws OperationException, ValidationException {
        try {
            VirtualFile file = operationContext.operationService.resolveFile(operationContext.operationContext, filePath);
            if(!file.canRead()){
                throw new ValidationException(messages[3]);
            }
        } catch (AdHocTransferException | IOException e) {
            throw OperationException.wrap(e);
        }
    }

    public void assertKeyDataValid(GeneratePgpKeyPairRequest requestData) throws ValidationException {
        int[] validKeyLengths = SshKeyPairValidator.getKeyLengths();

        Util.assertNotNull(requestData.keyType, messages[1]);

        if(GeneratePgpKeyPairRequest.KeyType.EC == requestData.keyType) {
            Util.assertStringValid(requestData.keyCurve, messages[8]);

            // EC keys skip the length check unless key lengths were set
            if (validKeyLengths == null) {
                return;
            }
        }

        Util.assertContains(Arrays.asList(new Integer[]{1024, 2048, 3072, 4096}), requestData.keyLength, messages[6]);
    }

    public void assertRealNameValid(GeneratePgpKeyPairRequest requestData) throws ValidationException {
        Util.assertStringValid(requestData.realName, messages[4]);
    }

    public void assertEmailValid(GeneratePgpKeyPairRequest requestData) throws ValidationException {
        if (requestData.email == null || requestData.email.isEmpty())
            return;
        Util.assertEmailValid(requestData.email, messages[2]);
    }

    public void assertAliasNotExists(String publicAlias, OperationContext operationContext) throws ValidationException {
        try {
            operationContext.server.pgpKeyStore.getKeyPair(publicAlias);
            Util.fail(messages[0], publicAlias);

        } catch (Exception e) {
        }

        try {
            operationContext.server.pgpPublicKeyStore.getPublicKey(publicAlias);
            Util.fail(messages[7], publicAlias);
        } catch (Exception e) {
        }
    }

	private static final String[] messages;

	static {
		String[] decoded = new String[9];
		int count = decodeSegment("", '"', 14, decoded, 0);
		decodeSegment("", '"', 119, decoded, count);
		messages = decoded;
	}

	// Decodes XOR-masked entries; every entry after the first is preceded by its length
	private static int decodeSegment(String data, int firstLength, int key, String[] target, int count) {
		int length = firstLength;
		int position = 0;
		while (true) {
			char[] chars = data.substring(position, position + length).toCharArray();
			int index = 0;
			do {
				chars[index] ^= key ^ maskFor(index);
				index++;
			} while (index < chars.length);
			target[count++] = new String(chars).intern();
			position += length;
			if (position >= data.length()) {
				return count;
			}
			length = data.charAt(position);
			position++;
		}
	}

	private static int maskFor(int index) {
		switch (index % 7) {
			case 0:
				return 115;
			case 1:
				return 100;
			case 2:
				return 49;
			case 3:
				return 110;
			case 4:
				return 107;
			case 5:
				return 14;
			default:
				return 67;
		}
	}
}
