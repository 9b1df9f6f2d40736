package com.elrorio.inet.mft.subsystems.web.operation.keystore;

import com.elrorio.inet.mft.operation.AdHocTransferException;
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
    private static int[] keyLengths;
    
    public void assertPermissionGranted(User user) throws OperationException.OperationNotAllowedException {
        if (!user.role().allows(User.Permission.PUBLIC_KEY_CONTROL))
            throw new OperationException.OperationNotAllowedException();
    }

    public void assertStreamValid(ImportSshPublicKeyRequest requestData) throws ValidationException {
        Util.assertNotNull(requestData.stream, messages[2]);
    }

    public void assertFileExists(String filePath, OperationContext operationContext) throws OperationException, ValidationException {
        try {
            VirtualFile file = operationContext.operationService.resolveFile(operationContext.operationContext, filePath);
            if(!file.canRead()){
                throw new ValidationException(messages[1]);
            }
        } catch (AdHocTransferException | IOException e) {
            throw OperationException.wrap(e);
        }
    }

    public void assertFileTypeValid(ImportSshPublicKeyRequest requestData) throws ValidationException {
        Util.assertNotNull(requestData.fileType, messages[6]);
    }

    public void assertFileTypeValid(GenerateSshKeyPairRequest requestData) throws ValidationException {
        Util.assertNotNull(requestData.fileType, messages[0]);
    }

    public void assertKeyDataValid(GenerateSshKeyPairRequest requestData) throws ValidationException {
        int[] validKeyLengths = getKeyLengths();

        Util.assertNotNull(requestData.keyType, messages[4]);

        if (GenerateSshKeyPairRequest.KeyType.EC == requestData.keyType) {
            Util.assertStringValid(requestData.keyCurve, messages[3]);

            // EC keys skip the length check unless key lengths were set
            if (validKeyLengths == null) {
                return;
            }
        }

        Util.assertContains(Arrays.asList(new Integer[]{1024, 2048, 3072, 4096}), requestData.keyLength, messages[5]);
    }
    
    private static final String[] messages;

	static {
		setKeyLengths(null);
		String[] decoded = new String[7];
		int count = decodeSegment("", '\u0012', 26, decoded, 0);
		decodeSegment("", '\u0013', 52, decoded, count);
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
				return 10;
			case 1:
				return 47;
			case 2:
				return 7;
			case 3:
				return 93;
			case 4:
				return 98;
			case 5:
				return 89;
			default:
				return 94;
		}
	}

    public static void setKeyLengths(int[] keylengths) {
        keyLengths = keylengths;
    }

    public static int[] getKeyLengths() {
        return keyLengths;
    }
}
