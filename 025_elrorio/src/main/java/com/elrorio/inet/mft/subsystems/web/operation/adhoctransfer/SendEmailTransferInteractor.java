package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.operation.ArchiveException;
import com.elrorio.inet.mft.operation.OperationFailureException;
import com.elrorio.inet.mft.operation.OperationRejectedException;
import com.elrorio.inet.mft.operation.TransferException;
import com.elrorio.inet.mft.subsystems.InvalidFileException;
import com.elrorio.inet.mft.subsystems.SubsystemException;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SendEmailTransferInteractor implements Interactor<EmailFileData, Void> {

    private final Logger logger;
    private static final String[] STRINGS;

    static {
        String[] strings = new String[8];
        int count = unpackStrings(strings, 0, "", '\u0019', 29);
        unpackStrings(strings, count, "", '#', 102);
        STRINGS = strings;
    }

    // Splits a packed block into its length-prefixed entries and unmasks each one.
    private static int unpackStrings(String[] target, int index, String packed, int firstLength, int key) {
        int[] mask = {59, 25, 98, 26, 49, 17, 124};
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                chars[k] = (char) (chars[k] ^ (key ^ mask[k % 7]));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    public SendEmailTransferInteractor() {
        logger = Logger.getLogger(STRINGS[6]);
    }

    @Override
    public Void call(EmailFileData data, OperationContext context) throws OperationException, Validator.ValidationException {

        try {
            data = adjustSender(data, context);
            validate(data, context);
            AdHocTransferDetails details = transferDetailsFor(data);
            context.server.adhocTransferService.sendTransfer(context.user.domainName(), context.operationService, context.operationContext, details);
        } catch (Validator.ValidationException validationError) {
            throw validationError;
        } catch (InvalidFileException fileError) {
            logError(STRINGS[7], fileError);
            throw new Validator.ValidationException(STRINGS[4]);
        } catch (TransferException transferError) {
            logError(STRINGS[2], transferError);
            throw new Validator.ValidationException(STRINGS[5]);
        } catch (OperationRejectedException mailError) {
            logError(STRINGS[2], mailError);
            throw new Validator.ValidationException(STRINGS[3]);
        } catch (ArchiveException archiveError) {
            logError(STRINGS[2], archiveError);
            throw new Validator.ValidationException(STRINGS[1]);
        } catch (OperationFailureException | SubsystemException unexpectedError) {
            logError(STRINGS[2], unexpectedError);
            throw new Validator.ValidationException(STRINGS[0]);
        } catch (Throwable t) {
            throw OperationException.wrap(t);
        }

        return null;
    }

    private EmailFileData adjustSender(EmailFileData data, OperationContext context) {

        data.sender = context.server.adhocTransferSettingsManager.settings().getSender();

        return data;
    }

    private void validate(EmailFileData data, OperationContext context) throws OperationException, Validator.ValidationException {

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

    private void logError(String msg, Throwable t) {

        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, msg, t);
        }

    }

}
