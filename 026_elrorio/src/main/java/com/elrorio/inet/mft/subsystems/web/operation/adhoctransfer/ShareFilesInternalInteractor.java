package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import com.elrorio.inet.filetransfer.AdHocTransferDetails;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.operation.AdHocTransferException;
import com.elrorio.inet.mft.operation.OperationFailedException;
import com.elrorio.inet.mft.operation.StorageOperationException;
import com.elrorio.inet.mft.operation.TransferAccessException;
import com.elrorio.inet.mft.operation.OperationTimeoutException;
import com.elrorio.inet.mft.subsystems.SubsystemException;
import com.elrorio.inet.mft.subsystems.ServiceUnavailableException;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public class ShareFilesInternalInteractor implements Interactor<EmailFileData, Void> {

    private final String serverName;
    private final int serverPort;
    private final boolean secure;
    private final Logger logger;

    public ShareFilesInternalInteractor(HttpServletRequest request) {
        this.serverName = request.getServerName();
        this.serverPort = request.getServerPort();
        this.secure = request.isSecure();
        this.logger = Logger.getLogger(messages[8]);
    }

    @Override
    public Void call(EmailFileData request, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(adjustSender(request, context), context);

            AdHocTransferDetails transferDetails = transferDetailsFor(request, context);
            context.server.adHocTransferService.transfer(context.user.domainName(), context.operationService, context.operationContext, transferDetails);

            return null;
        }

        catch (Validator.ValidationException e) {
            throw e;
        }

        catch (ServiceUnavailableException e) {
            logError(messages[7], e);
            throw new Validator.ValidationException(messages[1]);
        }

        catch (StorageOperationException e) {
            logError(messages[6], e);
            throw new Validator.ValidationException(messages[0]);
        }

        catch (OperationTimeoutException e) {
            logError(messages[6], e);
            throw new Validator.ValidationException(messages[2]);
        }

        catch (TransferAccessException e) {
            logError(messages[6], e);
            throw new Validator.ValidationException(messages[3]);
        }

        catch (OperationFailedException e) {
            logError(messages[6], e);
            throw new Validator.ValidationException(messages[4]);
        }

        catch (AdHocTransferException | SubsystemException e) {
            logError(messages[6], e);
            throw new Validator.ValidationException(messages[5]);
        }

        catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private EmailFileData adjustSender(EmailFileData request, OperationContext context) {
        EmailServiceConfiguration config = context.server.emailConfiguration.get();

        if (request.sender == null || request.sender.isEmpty()) {
            request.sender = config.isEnabled() ? config.getSender() : config.getAllowedSenders().stream().findFirst().orElse(null);
        }

        return request;
    }

    private void validate(EmailFileData request, OperationContext context) throws OperationException, Validator.ValidationException {
        AdHocTransferValidator validator = new AdHocTransferValidator();
        validator.assertServiceEnabled(context);
        validator.assertTransferAllowed(context);
        validator.assertPathsValid(request.paths);
        validator.assertSenderValid(request.sender, context);
        validator.assertSenderAllowed(request.sender, context);
        validator.assertRecipientAccountValid(request.recipients, context);
        if (request.ccRecipients != null && request.ccRecipients.length != 0)
            validator.assertRecipientAccountValid(request.ccRecipients, context);
        if (request.bccRecipients != null && request.bccRecipients.length != 0)
            validator.assertRecipientAccountValid(request.bccRecipients, context);
        validator.assertSubjectValid(request.subject);
    }

    private AdHocTransferDetails transferDetailsFor(EmailFileData request, OperationContext context) {
        AdHocTransferDetails transferDetails = new AdHocTransferDetails();
        transferDetails.setFiles(request.paths);
        transferDetails.setSender(request.sender);
        transferDetails.setReplyTo(request.replyTo);
        transferDetails.setRecipients(request.recipients);
        transferDetails.setCcRecipients(request.ccRecipients);
        transferDetails.setBccRecipients(request.bccRecipients);
        transferDetails.setSubject(request.subject);
        transferDetails.setMessage(request.message);
        transferDetails.setExpireAfterDays(request.expireAfterDays);
        transferDetails.setMaxDownloads(request.maxDownloads);
        transferDetails.setDeleteAfterMaxDownloads(request.deleteAfterMaxDownloads);
        transferDetails.setExcludePasswordFromEmail(true);
        transferDetails.setServerName(serverName);
        transferDetails.setServerPort(serverPort);
        transferDetails.setSecure(secure);

        return transferDetails;
    }

    private void logError(String message, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, e);
        }
    }

    private static final String[] messages;

    static
    {
        // decodes the length-prefixed segments of two packed blocks, each block with its own key
        String[] msgs = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 42;
        int key = 99;
        int position = -1;
        boolean secondPart = false;
        while (true)
        {
            position++;
            char[] buf = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do
            {
                buf[index] = (char) (buf[index] ^ (key ^ (index % 7 == 0 ? 40 : index % 7 == 1 ? 114 : index % 7 == 2 ? 29 : index % 7 == 3 ? 55 : index % 7 == 4 ? 37 : index % 7 == 5 ? 62 : 46)));
                index++;
            }
            while (index < buf.length);
            msgs[count++] = new String(buf).intern();

            if ((position += segmentLength) < packedLength)
            {
                segmentLength = packed.charAt(position);
            }
            else if (!secondPart)
            {
                packed = "";
                packedLength = packed.length();
                segmentLength = 36;
                key = 121;
                position = -1;
                secondPart = true;
            }
            else
            {
                break;
            }
        }
        messages = msgs;
    }
}
