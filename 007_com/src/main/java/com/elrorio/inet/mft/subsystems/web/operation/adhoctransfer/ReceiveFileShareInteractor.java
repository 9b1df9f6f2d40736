/*
 * Serves a download of a file share by id for the current web user. call first checks that the id
 * is well formed and that the user can resolve the share. It then takes the VFS operation service
 * from the HTTP session and opens a transfer session from the request's endpoints. The user's
 * receiveFileShare result is wrapped in a DownloadOperation. Errors raised during setup and errors
 * raised later during the download both go through processError, which turns each into a
 * ValidationException carrying a message from the string table.
 */
package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import com.elrorio.inet.mft.operation.OperationServiceException;
import com.elrorio.inet.mft.operation.TransferFailure;
import com.elrorio.inet.mft.operation.TransferFault;
import com.elrorio.inet.mft.operation.TransferRejection;
import com.elrorio.inet.mft.operation.TransferSession;
import com.elrorio.inet.mft.operation.VfsOperations;
import com.elrorio.inet.mft.subsystems.AuthenticationFailure;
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
	private final Logger logger;
	/**
	 * Messages and the logger name are read by fixed index 0 to 10, so the table built in the
	 * static block must cover each of those slots.
	 */
	private static final String[] STRINGS;

	static {
		// Decodes the class's string table
		String[] decoded = new String[11];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char chunkLength = '\'';
		int position = -1;
		int key = 111;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 87;
						break;
					case 1:
						mask = 2;
						break;
					case 2:
						mask = 38;
						break;
					case 3:
						mask = 73;
						break;
					case 4:
						mask = 12;
						break;
					case 5:
						mask = 43;
						break;
					default:
						mask = 120;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			encoded = "";
			encodedLength = encoded.length();
			chunkLength = '*';
			position = -1;
			key = 76;
			lastPart = true;
		}
		STRINGS = decoded;
	}

	public ReceiveFileShareInteractor(HttpServletRequest request, Resources resources) {
		this.request = request;
		this.resources = resources;
		// The logger name is the first string-table entry.
		logger = Logger.getLogger(STRINGS[0]);
	}

	@Override
	public DownloadOperation call(final String id, OperationContext context) throws OperationException, Validator.ValidationException {
		try {
			// Validation runs before the session is touched, so a bad id fails without opening a
			// transfer session.
			validate(id, context);
			// The operation service comes from the HTTP session under the OPERATION_SERVICE key,
			// and the cast assumes it is a VfsOperations.
			VfsOperations operation = (VfsOperations) SessionParameter.OPERATION_SERVICE.of(request.getSession());
			TransferSession operationContext = operationContextFor(operation);
			// The anonymous subclass sends errors raised later, while the download runs, through
			// processError, so they get the same messages as failures during setup.
			return new DownloadOperation(context.user.receiveFileShare(id, operation, operationContext, resources)) {
				@Override
				protected Exception wrapError(Exception e) {
					return processError(e);
				}
			};
		} catch (Throwable e) {
			// Every throwable is replaced by processError's result, including the
			// ValidationException from validate. A validation failure therefore surfaces with
			// entry 10 rather than its own message.
			throw processError(e);
		}
	}

	private void validate(String id, OperationContext context) throws OperationException, Validator.ValidationException {
		Validator.Util.assertStringValid(id, STRINGS[2]);
		try {
			// The result is discarded; the call only proves the share resolves for this user, and
			// its OperationException becomes a validation failure.
			context.user.fileShareFor(id);
		} catch (OperationException e) {
			Validator.Util.fail(STRINGS[7]);
		}
	}

	/**
	 * Rethrowing lets the catch clauses dispatch on type, and the first matching clause wins. It
	 * returns rather than throws so that call can throw the result and wrapError can hand it back.
	 * Authentication and validation failures are not logged; every other branch logs at WARNING.
	 */
	private Validator.ValidationException processError(Throwable e) {
		try {
			throw e;
		} catch (AuthenticationFailure failure) {
			return new Validator.ValidationException(STRINGS[6]);
		} catch (TransferRejection failure) {
			logError(STRINGS[5], failure);
			return new Validator.ValidationException(STRINGS[8]);
		} catch (TransferFault failure) {
			logError(STRINGS[4], failure);
			return new Validator.ValidationException(STRINGS[9]);
		} catch (TransferFailure failure) {
			logError(STRINGS[4], failure);
			return new Validator.ValidationException(STRINGS[1]);
		} catch (Validator.ValidationException failure) {
			return new Validator.ValidationException(STRINGS[10]);
		} catch (Throwable failure) {
			logError(STRINGS[4], failure);
			return new Validator.ValidationException(STRINGS[3]);
		}
	}

	private TransferSession operationContextFor(VfsOperations operation) throws OperationServiceException {
		// The server's local address and port are passed first, and the client's remote address
		// and port second, with the protocol fixed to HTTP.
		TransferSession session = operation.openSession(
			new TransportAddress(request.getLocalAddr(), request.getLocalPort()),
			new TransportAddress(request.getRemoteAddr(), request.getRemotePort()),
			Protocol.HTTP
		);
		session.authenticated = request.isSecure();
		session.anonymous = request.isSecure();
		return session;
	}

	private void logError(String message, Throwable error) {
		// The guard skips the log call entirely when WARNING is disabled for this logger.
		if (logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, message, error);
		}
	}
}
