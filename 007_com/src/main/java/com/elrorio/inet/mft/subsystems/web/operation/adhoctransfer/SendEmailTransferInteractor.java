/*
 * Sends an ad hoc file transfer by email on behalf of the web user. call overwrites the request's
 * sender with the server-configured sender, validates the data, then copies it into
 * AdHocTransferDetails together with the server name, port and secure flag captured when the
 * interactor was built. It hands those details to the server's ad hoc transfer service.
 * ValidationExceptions pass through unchanged. Known service and transfer failures are logged and
 * mapped to ValidationExceptions with table messages, and anything else is wrapped by
 * OperationException.wrap.
 */
package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.operation.OperationServiceException;
import com.elrorio.inet.mft.operation.RemoteOperationException;
import com.elrorio.inet.mft.operation.TransferFailure;
import com.elrorio.inet.mft.operation.TransferFault;
import com.elrorio.inet.mft.operation.TransferRejection;
import com.elrorio.inet.mft.subsystems.ServiceFailure;
import com.elrorio.inet.mft.subsystems.SubsystemException;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public class SendEmailTransferInteractor implements Interactor<EmailFileData, Void> {
	/**
	 * These request-derived values are captured once at construction, so the interactor keeps no
	 * reference to the request; each details object it builds copies them.
	 */
	private final String serverName;
	private final int serverPort;
	private final boolean secure;
	/**
	 * When this is false, the password is always validated.
	 */
	private final boolean passwordBypassAllowed;
	private final Logger logger;
	private static final String[] STRINGS;

	static {
		// Decodes the class's string table
		String[] decoded = new String[9];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char chunkLength = '\'';
		int position = -1;
		int key = 11;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 52;
						break;
					case 1:
						mask = 4;
						break;
					case 2:
						mask = 101;
						break;
					case 3:
						mask = 59;
						break;
					case 4:
						mask = 88;
						break;
					case 5:
						mask = 14;
						break;
					default:
						mask = 111;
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
			chunkLength = '\u0019';
			position = -1;
			key = 53;
			lastPart = true;
		}
		STRINGS = decoded;
	}

	public SendEmailTransferInteractor(HttpServletRequest request) {
		// This constructor passes false, so instances built with it never skip password
		// validation.
		this(request, false);
	}

	public SendEmailTransferInteractor(HttpServletRequest request, boolean passwordBypassAllowed) {
		this.serverName = request.getServerName();
		this.serverPort = request.getServerPort();
		this.secure = request.isSecure();
		this.passwordBypassAllowed = passwordBypassAllowed;
		this.logger = Logger.getLogger(STRINGS[0]);
	}

	@Override
	public Void call(EmailFileData data, OperationContext context) throws OperationException, Validator.ValidationException {
		try {
			// adjustSender mutates and returns the same object, so data and adjusted are one
			// instance, and transferDetailsFor(data) sees the configured sender.
			EmailFileData adjusted = adjustSender(data, context);
			validate(adjusted, context);
			AdHocTransferDetails details = transferDetailsFor(data);
			// The user's domain name, the context's operation service and its operation context
			// accompany the details.
			context.server.adHocTransfers.doSendAdHocEmailTransfers(
				context.user.domainName(), context.operationService, context.operationContext, details
			);
			return null;
		} catch (Validator.ValidationException e) {
			throw e;
		} catch (ServiceFailure e) {
			// ServiceFailure is logged under entry 6, while every other mapped failure below
			// shares entry 8 and differs only in the message returned.
			logError(STRINGS[6], e);
			throw new Validator.ValidationException(STRINGS[4]);
		} catch (TransferFault e) {
			logError(STRINGS[8], e);
			throw new Validator.ValidationException(STRINGS[5]);
		} catch (TransferRejection e) {
			logError(STRINGS[8], e);
			throw new Validator.ValidationException(STRINGS[3]);
		} catch (TransferFailure e) {
			logError(STRINGS[8], e);
			throw new Validator.ValidationException(STRINGS[2]);
		} catch (RemoteOperationException e) {
			logError(STRINGS[8], e);
			throw new Validator.ValidationException(STRINGS[1]);
		} catch (OperationServiceException | SubsystemException e) {
			logError(STRINGS[8], e);
			throw new Validator.ValidationException(STRINGS[7]);
		} catch (Throwable e) {
			// Anything not matched above is wrapped without being logged here.
			throw OperationException.wrap(e);
		}
	}

	private EmailFileData adjustSender(EmailFileData data, OperationContext context) {
		// The sender supplied by the client is discarded, so assertSenderValid checks the
		// configured value.
		data.sender = context.server.adHocTransferEmailConfig.get().getSender();
		return data;
	}

	private void validate(EmailFileData data, OperationContext context) throws OperationException, Validator.ValidationException {
		// Assertions run in this order, and the first one that fails throws and ends validation.
		AdHocTransferValidator validator = new AdHocTransferValidator();
		validator.assertServiceEnabled(context);
		validator.assertTransferAllowed(context);
		validator.assertPathsValid(data.paths);
		validator.assertSenderValid(data.sender);
		validator.assertRecipientEmailValid(data.recipients, context);
		validator.assertSubjectValid(data.subject);
		// All three conditions must hold. For example, bypass allowed and password excluded from
		// the email, but with anonymous ad hoc transfer not allowed for the user, still validates
		// the password.
		boolean canSkipPassword = passwordBypassAllowed
			&& data.isExcludePasswordFromEmail()
			&& context.user.isAnonymousAdHocTransferAllowed();
		if (!canSkipPassword) {
			validator.assertPasswordValid(data.password, data.isGenerateRandomPassword(), context);
		}
	}

	private AdHocTransferDetails transferDetailsFor(EmailFileData data) {
		AdHocTransferDetails transferDetails = new AdHocTransferDetails();
		transferDetails.setFiles(data.paths);
		transferDetails.setSender(data.sender);
		transferDetails.setReplyTo(data.replyTo);
		transferDetails.setRecipients(data.recipients);
		transferDetails.setCcRecipients(data.ccRecipients);
		transferDetails.setBccRecipients(data.bccRecipients);
		transferDetails.setSubject(data.subject);
		transferDetails.setMessage(data.message);
		transferDetails.setExpireAfterDays(data.expireAfterDays);
		transferDetails.setMaxDownloads(data.maxDownloads);
		transferDetails.setDeleteAfterMaxDownloads(data.deleteAfterMaxDownloads);
		// A null password becomes an empty array, so the details never carry null here.
		transferDetails.setPassword(data.password != null ? data.password.toCharArray() : new char[0]);
		transferDetails.setGenerateRandomPassword(data.isGenerateRandomPassword());
		transferDetails.setExcludePasswordFromEmail(data.isExcludePasswordFromEmail());
		// These values come from the request at construction, not from the client's data.
		transferDetails.setServerName(serverName);
		transferDetails.setServerPort(serverPort);
		transferDetails.setSecure(secure);
		transferDetails.setMultipartEmail(data.multipartEmail);
		transferDetails.setHtmlTemplate(data.htmlTemplate);
		transferDetails.setTextTemplate(data.textTemplate);
		return transferDetails;
	}

	private void logError(String message, Throwable error) {
		if (logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, message, error);
		}
	}
}
