package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.operation.ServiceException;
import com.elrorio.inet.mft.operation.InvalidTransferException;
import com.elrorio.inet.mft.operation.TransferLimitException;
import com.elrorio.inet.mft.operation.TransferNotFoundException;
import com.elrorio.inet.mft.subsystems.DropZoneArguments;
import com.elrorio.inet.mft.subsystems.SubsystemException;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SendEmailTransferInteractor implements Interactor<EmailFileData, Void> {

    private static final int[] MASK = {32, 3, 71, 55, 5, 18, 2};
    private static final String[] STRINGS;

    static {
        // texts are stored as length-prefixed segments, each character XOR-masked with the key and MASK
        String[] strings = new String[8];
        int count = decode("", '$', 37, strings, 0);
        decode("", '$', 83, strings, count);
        STRINGS = strings;
    }

    private static int decode(String packed, int firstLength, int key, String[] target, int count) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                chars[index] = (char) (chars[index] ^ (key ^ MASK[index % 7]));
            }
            target[count++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return count;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    private final Logger logger;

    public SendEmailTransferInteractor() {
        logger = Logger.getLogger(STRINGS[4]);
    }

    @Override
    public Void call(EmailFileData data, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            data = adjustSender(data, context);
            validate(data, context);
            AdHocTransferDetails details = transferDetailsFor(data);
            context.server.adHocTransfers.send(context.user.domainName(), context.operationService, context.operationContext, details);
            return null;
        } catch (Validator.ValidationException p) {
            throw p;
        } catch (DropZoneArguments p) {
            logError(STRINGS[6], p);
            throw new Validator.ValidationException(STRINGS[7]);
        } catch (InvalidTransferException p) {
            logError(STRINGS[0], p);
            throw new Validator.ValidationException(STRINGS[3]);
        } catch (TransferNotFoundException p) {
            logError(STRINGS[0], p);
            throw new Validator.ValidationException(STRINGS[2]);
        } catch (TransferLimitException p) {
            logError(STRINGS[0], p);
            throw new Validator.ValidationException(STRINGS[1]);
        } catch (ServiceException | SubsystemException p) {
            logError(STRINGS[0], p);
            throw new Validator.ValidationException(STRINGS[5]);
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private EmailFileData adjustSender(EmailFileData data, OperationContext context) {
        data.sender = context.server.emailSettings.get().getSender();
        return data;
    }

    private void validate(EmailFileData data, OperationContext context)
            throws OperationException, Validator.ValidationException {
        AdHocTransferValidator validator = new AdHocTransferValidator();
        validator.assertServiceEnabled(context);
        validator.assertTransferAllowed(context);
        validator.assertPathsValid(data.paths);
        validator.assertSenderValid(data.sender);
        validator.assertRecipientValid(data.recipients, context);
        validator.assertSubjectValid(data.subject);
        validator.assertPasswordValid(data.password, data.protection, context);
    }

    private AdHocTransferDetails transferDetailsFor(EmailFileData data) {
        AdHocTransferDetails details = new AdHocTransferDetails();
        details.setFiles(data.paths);
        details.setSender(data.sender);
        details.setReplyTo(data.replyTo);
        details.setRecipients(data.recipients);
        details.setCcRecipients(data.ccRecipients);
        details.setBccRecipients(data.bccRecipients);
        details.setSubject(data.subject);
        details.setMessage(data.message);
        details.setExpireAfterDays(data.expireAfterDays);
        details.setMaxDownloads(data.maxDownloads);
        details.setDeleteAfterMaxDownloads(data.deleteAfterMaxDownloads);
        details.setPassword(data.password != null ? data.password.toCharArray() : new char[0]);
        details.setGenerateRandomPassword(PasswordProtection.RANDOM == data.protection);
        details.setExcludePasswordFromEmail(PasswordProtection.CUSTOM == data.protection);
        details.setServerName(data.servletRequest.getServerName());
        details.setServerPort(data.servletRequest.getServerPort());
        details.setSecure(data.servletRequest.isSecure());
        return details;
    }

    private void logError(String message, Throwable e) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, message, e);
    }
}
