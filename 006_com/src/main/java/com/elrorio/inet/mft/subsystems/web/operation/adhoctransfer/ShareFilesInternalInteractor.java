package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.operation.OperationFailureException;
import com.elrorio.inet.mft.operation.OperationStateException;
import com.elrorio.inet.mft.operation.OperationTargetException;
import com.elrorio.inet.mft.operation.OperationLimitException;
import com.elrorio.inet.mft.subsystems.SubsystemFailureException;
import com.elrorio.inet.mft.subsystems.SubsystemException;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

import java.util.Objects;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

import javax.servlet.http.HttpServletRequest;

public class ShareFilesInternalInteractor implements Interactor<EmailFileData, Void> {

    private final String serverName;
    private final int serverPort;
    private final boolean secure;
    private final Logger logger;

	private static final String[] messages;
	static {
		// decodes the stored messages from two length-prefixed blocks
		String[] decoded = new String[9];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char pieceLength = '*';
		int position = -1;
		int key = 115;
		boolean secondBlock = false;
		while (true) {
			position++;
			String piece = data.substring(position, position + pieceLength);
			char[] chars = piece.toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 79;
					break;
				case 1:
					mask = 78;
					break;
				case 2:
					mask = 93;
					break;
				case 3:
					mask = 124;
					break;
				case 4:
					mask = 90;
					break;
				case 5:
					mask = 22;
					break;
				default:
					mask = 32;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += pieceLength;
			if (position < dataLength) {
				pieceLength = data.charAt(position);
				continue;
			}
			if (secondBlock) {
				break;
			}
			data = "";
			dataLength = data.length();
			pieceLength = '.';
			position = -1;
			key = 109;
			secondBlock = true;
		}
		messages = decoded;
	}

	public ShareFilesInternalInteractor(HttpServletRequest request) {
		this.serverName = request.getServerName();
		this.serverPort = request.getServerPort();
		this.secure = request.isSecure();
        logger = Logger.getLogger(messages[1]);
	}

	@Override
    public Void call(EmailFileData data, OperationContext context) throws OperationException, Validator.ValidationException {
		try {
            data = adjustSender(data, context);
			validate(data, context);
            AdHocTransferDetails adHocTransferDetails = transferDetailsFor(data, context);
            context.server.adHocTransferService.shareFiles(context.user.domainName(), context.userSession, adHocTransferDetails);
            return null;
		} catch (Validator.ValidationException e) {
			throw e;
		} catch (SubsystemException e) {
            logError(messages[4], e);
            throw new Validator.ValidationException(messages[3]);
		} catch (OperationStateException e) {
            logError(messages[2], e);
            throw new Validator.ValidationException(messages[0]);
		} catch (OperationLimitException e) {
            logError(messages[2], e);
            throw new Validator.ValidationException(messages[6]);
		} catch (OperationTargetException e) {
            logError(messages[2], e);
            throw new Validator.ValidationException(messages[8]);
        } catch (com.elrorio.inet.mft.operation.OperationResourceException e) {
            logError(messages[2], e);
            throw new Validator.ValidationException(messages[7]);
        } catch (OperationFailureException | SubsystemFailureException e) {
            logError(messages[2], e);
            throw new Validator.ValidationException(messages[5]);
        } catch (Throwable e) {
			throw OperationException.wrap(e);
		}
	}

    private EmailFileData adjustSender(EmailFileData data, OperationContext context) {
        EmailServiceConfiguration emailConfig = context.server.emailService.configuration();

        if (data.sender == null || data.sender.isEmpty()) {
            data.sender = emailConfig.isEnabled() ? emailConfig.getSender() :
                    emailConfig.getAllowedSenders().stream().findFirst().orElse(null);
        }

        return data;
    }

    private void validate(EmailFileData data, OperationContext context) throws OperationException, Validator.ValidationException {
        AdHocTransferValidator validator = new AdHocTransferValidator();
        validator.assertServiceEnabled(context);
        validator.assertTransferAllowed(context);
        validator.assertSenderValid(data.sender, context);
        validator.assertSenderAllowed(data.sender, context);
        validator.assertRecipientValid(recipientsFor(data.recipients, context), true);
        validator.assertRecipientValid(recipientsFor(data.ccRecipients, context), false);
        validator.assertRecipientValid(recipientsFor(data.bccRecipients, context), false);
        validator.assertSubjectValid(data.subject);
        validator.assertPathsValid(data.paths);
    }

    private AdHocTransferDetails transferDetailsFor(EmailFileData data, OperationContext context) {
        AdHocTransferDetails details = new AdHocTransferDetails();
        details.setFiles(data.paths);
        details.setSender(data.sender);
        details.setReplyTo(data.replyTo);
        details.setRecipients(recipientsFor(data.recipients, context));
        details.setCcRecipients(recipientsFor(data.ccRecipients, context));
        details.setBccRecipients(recipientsFor(data.bccRecipients, context));
        details.setSubject(data.subject);
        details.setMessage(data.message);
        details.setExpireAfterDays(data.expireAfterDays);
        details.setMaxDownloads(data.maxDownloads);
        details.setDeleteAfterMaxDownloads(data.deleteAfterMaxDownloads);
        details.setDeleteAfterDays(data.deleteAfterDays);
        details.setExcludePasswordFromEmail(true);
        details.setServerName(serverName);
        details.setServerPort(serverPort);
        details.setSecure(secure);

        return details;
    }

    private RecipientInfo[] recipientsFor(String[] input, OperationContext context) {
        return Optional.ofNullable(input).map(Stream::of).orElse(Stream.empty())
                .filter(r -> !r.isEmpty())
                .map(r -> resolveRecipientAccount(r, context))
                .filter(Objects::nonNull)
                .toArray(RecipientInfo[]::new);
    }

    private RecipientInfo resolveRecipientAccount(String recipient, OperationContext context) {
        try {
            String username = RecipientInfo.Account.accountLoginOf(recipient).orElse(recipient);
            return RecipientInfo.Account.of(context.user.fileShareAccountFor(username));
        } catch (OperationException e) {
            //unresolvable recipients are skipped
        }

        return null;
    }

    private void logError(String message, Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, throwable);
        }
    }
}
