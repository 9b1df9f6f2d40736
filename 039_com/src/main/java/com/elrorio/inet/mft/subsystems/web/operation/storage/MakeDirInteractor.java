package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.operation.ReadOperationException;
import com.elrorio.inet.mft.operation.TaggedOperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

public class MakeDirInteractor implements Interactor<String, String> {

	@Override
	public String call(String dirName, OperationContext operationContext) throws OperationException, Validator.ValidationException {
		try {
			validate(dirName);
			return operationContext.operationService.createDirectory(operationContext.operationContext, dirName).getPath();
		} catch (Validator.ValidationException ve) {
			throw ve;
		} catch (ReadOperationException e) {
			throw new Validator.ValidationException(messages[1]);
		} catch (TaggedOperationException ve) {
			throw new Validator.ValidationException(messages[2]);
		} catch (Exception e) {
			throw new Validator.ValidationException(messages[0]);
		} catch (Throwable e) {
			throw OperationException.wrap(e);
		}
	}

	private void validate(String name) throws Validator.ValidationException {
		new VirtualFileSystemValidator().assertDirNameValid(name);
	}

	private static final String[] messages;

	// Messages are stored as length-prefixed chunks, each character XOR-masked by its position in the chunk
	static {
		String encoded = "";
		int[] masks = { 59, 119, 112, 81, 70, 16, 117 };
		String[] decoded = new String[3];
		int count = 0;
		int chunkLength = 31;
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ (15 ^ masks[i % 7]));
			}
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset >= encoded.length()) {
				break;
			}
			chunkLength = encoded.charAt(offset);
		}
		messages = decoded;
	}
}
