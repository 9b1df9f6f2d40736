package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import com.elrorio.inet.OperationContextRegistry;
import com.elrorio.inet.ProxyConnectionContext;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.operation.MessageTracer;
import com.elrorio.inet.mft.operation.StorageOperationException;
import com.elrorio.inet.mft.operation.TransferAccessException;
import com.elrorio.inet.mft.operation.OperationTimeoutException;
import com.elrorio.inet.mft.subsystems.TransferId;
import com.elrorio.inet.mft.subsystems.AdHocTransferService;
import com.elrorio.inet.mft.subsystems.AuthenticationException2;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.TransferOperation;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.rest.SessionParameter;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mft.subsystems.web.ui.view.DashboardPageResource;
import com.elrorio.inet.mft.subsystems.web.ui.view.PageServer;
import com.elrorio.inet.mftserver.operation.AdHocTransferSummary;
import com.elrorio.inet.mftserver.operation.DomainService;

import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;

import org.glassfish.jersey.media.multipart.ContentDisposition;

public class ReceiveFileInteractor implements Interactor<ReceiveFileData, Response> {

	private final HttpServletRequest request;
	private final Resources resources;

	private final Logger logger = Logger.getLogger(string(6));

	public ReceiveFileInteractor(HttpServletRequest request, Resources resources) {
		this.request = request;
		this.resources = resources;
	}

	@Override
	public Response call(ReceiveFileData input, OperationContext service) throws OperationException, Validator.ValidationException {
		try {
			validate(input);
			AdHocTransferSummary summary = service.server.adHocTransferService.getSummary(input.getDomain(), input.getTransferId().id);
			switch (summary.type) {
				case INTERNAL:
					return receiveInternalTransfer(input.getDomain(), input.getTransferId());
				case LINK:
					return receiveAnonymousTransfer(input.getDomain(), summary, service);
				case EMAIL:
					return receiveExternalTransfer(input, service);
			}
		} catch (Throwable e) {
			throw processError(e);
		}
		return Response.noContent().build();
	}

	private Response receiveExternalTransfer(ReceiveFileData input, OperationContext operation) throws Exception {
		return receiveTransfer(operation.server.domainRegistry.forDomain(input.getDomain()), input.getId(), input.getPassword(), input.archiveFormat(), operation.server.adHocTransferService);
	}

	private Response receiveInternalTransfer(String domain, TransferId transferId) throws Validator.ValidationException {
		assertTransferIdValid(transferId.id);
		URI fileShares = DashboardPageResource.fileSharesLocation(string(11) + transferId.id);
		URI login = PageServer.loginLocation(string(17) + fileShares + string(0) + domain);
		return Response.seeOther(login).build();
	}

	private Response receiveAnonymousTransfer(String domain, AdHocTransferSummary summary, OperationContext operation) throws Exception {
		DomainService domainService = operation.server.domainRegistry.forDomain(domain);
		if (summary.transferObjects.size() == 1) {
			return receiveTransfer(domainService, new TransferId(summary.id, summary.transferObjects.get(0).id).toString(), new char[0], false, operation.server.adHocTransferService);
		}
		return receiveTransfer(domainService, summary.id, new char[0], true, operation.server.adHocTransferService);
	}

	private Response receiveTransfer(DomainService service, String transferId, char[] password, boolean downloadArchive, AdHocTransferService anonymousTransferService) throws Exception {
		int[] flags = AdHocTransferValidator.flags();
		ProxyConnectionContext connection = null;
		try {
			invalidateActiveSession();
			connection = service.connect(request);
			MessageTracer messageTracer = (MessageTracer) SessionParameter.OPERATION_SERVICE.of(request.getSession());
			OperationContext2 operationContext = (OperationContext2) OperationContextRegistry.OPERATION_CONTEXT.get(connection);

			TransferOperation.Read download;
			if (downloadArchive) {
				download = anonymousTransferService.openZipDownload(service.getDomain(), transferId, password, operationContext, messageTracer, resources);
				if (flags != null) {
					download = anonymousTransferService.openDownload(service.getDomain(), transferId, password, operationContext, messageTracer);
				}
			} else {
				download = anonymousTransferService.openDownload(service.getDomain(), transferId, password, operationContext, messageTracer);
			}
			return downloadResponse(download, download.filename(), new SessionCloser(connection));
		} catch (Throwable e) {
			closeSession(connection);
			throw e;
		}
	}

	private Response downloadResponse(TransferOperation.Read download, String filename, TransferOperation.Listener listener) {
		return Response.ok()
				.type(string(14))
				.header(string(16), ContentDisposition.type(string(15)).fileName(filename).build())
				.entity((StreamingOutput) output -> {
					try {
						download.transfer(output, listener);
					} catch (Exception e) {
						throw new WebApplicationException(processError(e));
					}
				})
				.build();
	}

	private void validate(ReceiveFileData input) throws Validator.ValidationException {
		Validator.Util.assertNotNull(input.getTransferId(), string(5));
		Validator.Util.assertStringValid(input.getTransferId().id, string(5));
		Validator.Util.assertStringValid(input.getDomain(), string(8));
	}

	private void assertTransferIdValid(String attachmentId) throws Validator.ValidationException {
		Validator.Util.assertStringValid(attachmentId, string(7));
	}

	private void invalidateActiveSession() {
		HttpSession session = request.getSession(false);
		if (session != null && request.isRequestedSessionIdValid()) {
			session.invalidate();
		}
	}

	private void closeSession(ProxyConnectionContext connection) {
		if (connection != null) {
			connection.disconnect();
		}
	}

	private Validator.ValidationException processError(Throwable e) {
		try {
			throw e;
		} catch (AuthenticationException2 ee) {
			return new InvalidCredentialsException(string(12));
		} catch (OperationTimeoutException ee) {
			logError(string(13), ee);
			return new Validator.ValidationException(string(3));
		} catch (StorageOperationException ee) {
			logError(string(4), ee);
			return new Validator.ValidationException(string(1));
		} catch (TransferAccessException ee) {
			logError(string(4), ee);
			return new Validator.ValidationException(string(2));
		} catch (Validator.ValidationException ee) {
			return new Validator.ValidationException(string(10));
		} catch (Throwable ee) {
			logError(string(4), ee);
			return new Validator.ValidationException(string(9));
		}
	}

	private void logError(String message, Throwable e) {
		if (logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, message, e);
		}
	}

	public class InvalidCredentialsException extends Validator.ValidationException {

		private static final long serialVersionUID = -5931720363406317732L;

		public InvalidCredentialsException(String message) {
			super(message);
		}
	}

	private class SessionCloser implements TransferOperation.Listener {

		private final ProxyConnectionContext session;

		SessionCloser(ProxyConnectionContext session) {this.session = session;}

		@Override
		public void onStart(TransferOperation transfer) {

		}

		@Override
		public void onProgress(TransferOperation transfer) {

		}

		@Override
		public void onComplete(TransferOperation transfer) {
			closeSession(session);
		}

		@Override
		public void onError(TransferOperation transfer, Throwable e) {
			closeSession(session);
		}
	}

	private static final String[] STRINGS = new String[18];

	// The string table is stored as two encoded blocks of length-prefixed chunks, each block with its own key
	static {
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char chunkLength = 8;
		int position = -1;
		int key = 120;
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
			chunkLength = 19;
			position = -1;
			key = 83;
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
					mask = 71;
					break;
				case 1:
					mask = 50;
					break;
				case 2:
					mask = 82;
					break;
				case 3:
					mask = 65;
					break;
				case 4:
					mask = 10;
					break;
				case 5:
					mask = 37;
					break;
				default:
					mask = 48;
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
