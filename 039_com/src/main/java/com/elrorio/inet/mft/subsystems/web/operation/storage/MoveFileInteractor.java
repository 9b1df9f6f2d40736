package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.operation.TaggedOperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.vfs.PathUtils;

public class MoveFileInteractor extends Object implements Interactor<String, Void> {

	private final String[] sources;

	public MoveFileInteractor(String... sources) {
		this.sources = sources;
	}

	@Override
	public Void call(String destination, OperationContext operationContext) throws OperationException, Validator.ValidationException {
		try {
			validate(destination);
			for(String source:sources) {
               String copyDestination = String.format(messages[0], destination, PathUtils.getFileName(source));
		      operationContext.operationService.moveFile(operationContext.operationContext,source, copyDestination);
			}
			return null;
		} catch (Validator.ValidationException ve) {
			throw ve;
		} catch (TaggedOperationException ve) {
			throw new Validator.ValidationException(messages[1]);
		} catch (Exception e) {
			throw new Validator.ValidationException(messages[2]);
		} catch (Throwable e) {
			throw OperationException.wrap(e);
		}
	}

	private void validate(String destination) throws Validator.ValidationException {
		VirtualFileSystemValidator validator = new VirtualFileSystemValidator();
		validator.assertFilenameValid(sources);
		validator.assertFilenameValid(destination);
	}

	private static final String[] messages;

	// Messages are stored as length-prefixed chunks, each character XOR-masked by its position in the chunk
	static {
		String encoded = "";
		int[] masks = { 18, 17, 32, 37, 51, 39, 125 };
		String[] decoded = new String[3];
		int count = 0;
		int chunkLength = 5;
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ (69 ^ masks[i % 7]));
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
