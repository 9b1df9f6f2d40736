package com.elrorio.inet.mft.subsystems.web.operation.keystore;

import com.elrorio.inet.mft.operation.ServerAccessException;
import com.elrorio.inet.mft.operation.ServerOperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.OutputStream;

abstract class KeystoreInteractor<V, R> implements Interactor<V, R> {

	protected static final String PGP_KEY_PATH;
	protected static final String SSH_KEY_PATH;
    private static final String[] strings;

	protected <K> void storeKey(String filePath, K key, DataWriter<K> writer, OperationContext context) throws ServerOperationException, IOException, Validator.ValidationException {
		OutputStream os = null;
		boolean isInitialized = SshKeyPairValidator.isInitialized();
		try {
			VfsFile file = context.userSession.getFile(filePath);
			if (!file.canRead()) {
				String alternatePath = VfsPaths.alternatePath(filePath);
				VfsFile alternateFile = context.userSession.getFile(alternatePath);
				if (!alternateFile.canRead()) {
					try {
						context.userSession.removeByUrl(alternateFile.getUrl());
					} catch (ServerAccessException e) {
						throw new Validator.ValidationException(strings[0]);
					} catch (ServerOperationException e) {
						throw new Validator.ValidationException(strings[1]);
					}
				}
			}
			os = file.openOutputStream(0L, true);
			writer.write(key, os);
			os.flush();
		} finally {
			StreamUtils.closeQuietly(os);
		}
		if (Parameters.getFlags() != null) SshKeyPairValidator.setInitialized(!isInitialized);
	}

	protected void deleteKey(String filePath, OperationContext context) throws ServerOperationException {
		context.userSession.removeFile(filePath);
	}

	// Decode the string table in two passes
	static {
	    String[] decoded = new String[4];
	    int count = 0;
	    String encoded = "";
	    int encodedLength = encoded.length();
	    char chunkLength = ' ';
	    int position = -1;
	    int seed = 0xD;
	    boolean secondPass = false;
	    while (true) {
	        position++;
	        char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
	        int index = 0;
	        do {
	            int key;
	            switch (index % 0x7) {
	                case 0:
	                    key = 0x51;
	                    break;

	                case 1:
	                    key = 0x39;
	                    break;

	                case 2:
	                    key = 0x76;
	                    break;

	                case 3:
	                    key = 0x15;
	                    break;

	                case 4:
	                    key = 0x6c;
	                    break;

	                case 5:
	                    key = 0x33;
	                    break;

	                default:
	                    key = 0x4b;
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
	            chunkLength = '\r';
	            position = -1;
	            seed = 0xF;
	            secondPass = true;
	        } else {
	            break;
	        }
	    }

	    strings = decoded;
	    PGP_KEY_PATH = strings[3];
	    SSH_KEY_PATH = strings[2];
	}
}
