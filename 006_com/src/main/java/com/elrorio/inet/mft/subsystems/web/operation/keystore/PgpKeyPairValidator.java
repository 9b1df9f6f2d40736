package com.elrorio.inet.mft.subsystems.web.operation.keystore;

import com.elrorio.inet.mft.operation.ServerOperationException;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.ui.api.GeneratePgpKeyPairRequest;
import com.elrorio.inet.vfs.VfsFile;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class PgpKeyPairValidator implements Validator {

    private static final String[] strings;

	public void assertPermissionGranted(User user) throws OperationException.OperationNotAllowedException {
		if (!user.role().allows(User.Permission.OPEN_PGP_KEY_CONTROL)) {
			throw new OperationException.OperationNotAllowedException();
		}
	}

	public void assertStreamValid(InputStream is) throws Validator.ValidationException {
		Validator.Util.assertNotNull(is, strings[8]);
	}

	public void assertFileExists(String filePath, OperationContext context) throws OperationException, Validator.ValidationException {
		try {
			VfsFile file = context.userSession.getFile(filePath);
			if (!file.canRead()) throw new ValidationException(strings[1]);
		} catch (ServerOperationException | IOException e) {
			throw OperationException.wrap(e);
		}
	}

	public void assertKeyDataValid(GeneratePgpKeyPairRequest request) throws Validator.ValidationException {
		boolean isInitialized = SshKeyPairValidator.isInitialized();
		Validator.Util.assertNotNull(request.keyType, strings[6]);
		if (GeneratePgpKeyPairRequest.KeyType.EC == request.keyType) {
			Validator.Util.assertStringValid(request.keyCurve, strings[7]);
			if (isInitialized) return;
		}
		Validator.Util.assertContains(Arrays.asList(1024, 2048, 3072, 4096), request.keyLength, strings[5]);
	}

	public void assertRealNameValid(GeneratePgpKeyPairRequest request) throws Validator.ValidationException {
		Validator.Util.assertStringValid(request.realName, strings[4]);
	}

	public void assertEmailValid(GeneratePgpKeyPairRequest request) throws Validator.ValidationException {
		if (request.email == null) return;
		if (request.email.isEmpty()) return;
		Validator.Util.assertEmailValid(request.email, strings[3]);
	}

	public void assertAliasNotExists(String alias, OperationContext context) throws Validator.ValidationException {
		boolean pgpKeyExists;
		try {
			context.server.pgpKeyring.getKey(alias);
			pgpKeyExists = true;
		} catch (Exception ignored) {
			pgpKeyExists = false;
		}
		if (pgpKeyExists) {
			Validator.Util.fail(strings[0], alias);
		}
		boolean sshKeyExists;
		try {
			context.server.sshKeyring.getKey(alias);
			sshKeyExists = true;
		} catch (Exception ignored) {
			sshKeyExists = false;
		}
		if (sshKeyExists) {
			Validator.Util.fail(strings[2], alias);
		}
	}

	// Decode the string table in two passes
	static {
	    String[] decoded = new String[9];
	    int count = 0;
	    String encoded = "";
	    int encodedLength = encoded.length();
	    char chunkLength = '\"';
	    int position = -1;
	    int seed = 0x6F;
	    boolean secondPass = false;
	    while (true) {
	        position++;
	        char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
	        int index = 0;
	        do {
	            int key;
	            switch (index % 0x7) {
	                case 0:
	                    key = 0x2d;
	                    break;

	                case 1:
	                    key = 0x69;
	                    break;

	                case 2:
	                    key = 0x56;
	                    break;

	                case 3:
	                    key = 0x8;
	                    break;

	                case 4:
	                    key = 0x53;
	                    break;

	                case 5:
	                    key = 0x2c;
	                    break;

	                default:
	                    key = 0x47;
	                    break;
	            }
	            chars[index] = (char) (chars[index] ^ (seed ^ key));
	            index++;
	        } while (index < chars.length);
	        decoded[count++] = new String(chars).intern();
	        position += chunkLength;
	        if (position < encodedLength) {
	            chunkLength = encoded.charAt(position);
	        } else if (!secondPass) {
	            encoded = "";
	            encodedLength = encoded.length();
	            chunkLength = '\022';
	            position = -1;
	            seed = 0x6;
	            secondPass = true;
	        } else {
	            break;
	        }
	    }

	    strings = decoded;
	}
}
