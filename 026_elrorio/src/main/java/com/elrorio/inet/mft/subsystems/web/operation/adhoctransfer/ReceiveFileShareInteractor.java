package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.operation.MessageTracer;
import com.elrorio.inet.mft.operation.AdHocTransferException;
import com.elrorio.inet.mft.operation.StorageOperationException;
import com.elrorio.inet.mft.operation.TransferAccessException;
import com.elrorio.inet.mft.operation.OperationTimeoutException;
import com.elrorio.inet.mft.subsystems.AuthenticationException2;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.operation.storage.DownloadOperation;
import com.elrorio.inet.mft.subsystems.web.rest.SessionParameter;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mftserver.domain.user.Protocol;
import com.elrorio.util.net.TransportAddress;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public class ReceiveFileShareInteractor implements Interactor<String, DownloadOperation> {

	private final HttpServletRequest request;
	private final Resources resources;

	private final Logger logger = Logger.getLogger(string(7));

	public ReceiveFileShareInteractor(HttpServletRequest request, Resources resources) {
		this.request = request;
		this.resources = resources;
	}

	@Override
	public DownloadOperation call(String fileShareId, OperationContext context) throws OperationException, Validator.ValidationException {
		try {
			validate(fileShareId, context);
			MessageTracer messageTracer = (MessageTracer) SessionParameter.OPERATION_SERVICE.of(request.getSession());
			OperationContext2 fileShareContext = operationContextFor(messageTracer);
			return new DownloadOperation(context.user.receiveFileShare(fileShareId, messageTracer, fileShareContext, resources)) {
				@Override
				protected Exception wrapError(Exception error) {
					return ReceiveFileShareInteractor.this.processError(error);
				}
			};
		} catch (Throwable e) {
			throw processError(e);
		}
	}

	private void validate(String fileShareId, OperationContext context) throws OperationException, Validator.ValidationException {
		Validator.Util.assertStringValid(fileShareId, string(2));
		try {
			context.user.fileShareFor(fileShareId);
		} catch (OperationException e) {
			Validator.Util.fail(string(4));
		}
	}

	private Validator.ValidationException processError(Throwable e) {
		try {
			throw e;
		} catch (AuthenticationException2 ee) {
			return new Validator.ValidationException(string(1));
		} catch (OperationTimeoutException ee) {
			logError(string(8), ee);
			return new Validator.ValidationException(string(10));
		} catch (StorageOperationException ee) {
			logError(string(6), ee);
			return new Validator.ValidationException(string(3));
		} catch (TransferAccessException ee) {
			logError(string(6), ee);
			return new Validator.ValidationException(string(5));
		} catch (Validator.ValidationException ee) {
			return new Validator.ValidationException(string(0));
		} catch (Throwable ee) {
			logError(string(6), ee);
			return new Validator.ValidationException(string(9));
		}
	}

	private OperationContext2 operationContextFor(MessageTracer messageTracer) throws AdHocTransferException {
		OperationContext2 context = messageTracer.newOperationContext(new TransportAddress(request.getLocalAddr(), request.getLocalPort()), new TransportAddress(request.getRemoteAddr(), request.getRemotePort()), Protocol.HTTP);
		context.secure = request.isSecure();
		context.secureChannel = request.isSecure();
		return context;
	}

	private void logError(String message, Throwable e) {
		if (logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, message, e);
		}
	}

	private static final String[] STRINGS = new String[11];

	// The string table is stored as two encoded blocks of length-prefixed chunks, each block with its own key
	static {
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char chunkLength = 33;
		int position = -1;
		int key = 52;
		boolean lastBlock = false;
		while (true) {
			position++;
			String chunk = encoded.substring(position, position + chunkLength);
			STRINGS[count++] = decode(chunk, key);
			if ((position += chunkLength) < length) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			encoded = "";
			length = encoded.length();
			chunkLength = 33;
			position = -1;
			key = 115;
			lastBlock = true;
		}
	}

	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 122;
					break;
				case 1:
					mask = 58;
					break;
				case 2:
					mask = 123;
					break;
				case 3:
					mask = 112;
					break;
				case 4:
					mask = 101;
					break;
				case 5:
					mask = 80;
					break;
				default:
					mask = 121;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	static String string(int index) {
		return STRINGS[index];
	}
}
