package com.elrorio.inet.mft.subsystems.web.operation.keystore;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.ui.api.ImportSshPublicKeyRequest;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.Base64Codec;
import com.elrorio.util.io.DataTools;
import com.elrorio.util.io.MemorySource;
import com.elrorio.util.keystore.PemPublicKeyFormat;
import com.elrorio.util.keystore.PuttyPublicKeyFormat;
import com.elrorio.util.keystore.SshKeyCommentFormat;
import com.elrorio.util.keystore.SshKeyDataFormat;
import com.elrorio.util.keystore.SshKeyTypeFormat;
import com.elrorio.util.keystore.X509PublicKeyFormat;

import java.io.IOException;
import java.security.PublicKey;

public class ImportSshPublicKeyInteractor extends KeystoreInteractor<ImportSshPublicKeyRequest, Void> {
	
    private static final String[] strings;

	@Override
	public Void call(ImportSshPublicKeyRequest request, OperationContext context) throws OperationException, Validator.ValidationException {
		try {
			validate(request, context);
			PublicKey publicKey = readPublicKey(request);
			storeKey(strings[2], publicKey, (c, os) -> os.write(c.getEncoded()), context);
			return null;
		} catch (Validator.ValidationException e) {
			throw e;
		} catch (Exception e) {
			throw new Validator.ValidationException(strings[0]);
		}
	}

	private void validate(ImportSshPublicKeyRequest request, OperationContext context) throws Validator.ValidationException, OperationException.OperationNotAllowedException {
		SshKeyPairValidator validator = new SshKeyPairValidator();
		validator.assertPermissionGranted(context.user);
		validator.assertStreamValid(request);
		validator.assertFileTypeValid(request);
	}

	PublicKey readPublicKey(ImportSshPublicKeyRequest request) throws IOException {
		byte[] data = StreamUtils.readFully(request.stream);
		switch (request.fileType) {
			case X509: return DataTools.read(new MemorySource(data), X509PublicKeyFormat.instance());
			case PEM: return DataTools.read(new MemorySource(data), PemPublicKeyFormat.instance());
			case PUTTY: return DataTools.read(new MemorySource(data), PuttyPublicKeyFormat.instance());
			case SSH: return DataTools.read(new MemorySource(data), new Base64Codec(SshKeyDataFormat.instance()), SshKeyTypeFormat.instance(), SshKeyDataFormat.instance(), SshKeyCommentFormat.instance());
			default:
				throw new IllegalArgumentException(String.format(strings[1], request.fileType));
		}
	}

    // Decode the string table
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '#';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 0x7) {
                    case 0:
                        key = 0x1B;
                        break;

                    case 1:
                        key = 0x5D;
                        break;

                    case 2:
                        key = 0x54;
                        break;

                    case 3:
                        key = 0x7C;
                        break;

                    case 4:
                        key = 0x18;
                        break;

                    case 5:
                        key = 0x31;
                        break;

                    default:
                        key = 0x30;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (0x1D ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }

        strings = decoded;
    }
}
