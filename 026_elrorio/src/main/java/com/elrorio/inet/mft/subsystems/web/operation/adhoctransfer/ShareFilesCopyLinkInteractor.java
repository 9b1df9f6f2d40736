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
import com.elrorio.util.Parameters;

import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public class ShareFilesCopyLinkInteractor implements Interactor<EmailFileData, URI> {

    private final HttpServletRequest request;
    private final Logger logger;

    private static final String[] messages;
    // Decodes the encoded message table
    static {
        String[] decoded = new String[10];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        char chunkLength = '\'';
        int pos = -1;
        int key = 115;
        boolean secondBlob = false;
        while (true) {
            pos++;
            String chunk = blob.substring(pos, pos + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 27;
                        break;
                    case 1:
                        mask = 96;
                        break;
                    case 2:
                        mask = 57;
                        break;
                    case 3:
                        mask = 40;
                        break;
                    case 4:
                        mask = 40;
                        break;
                    case 5:
                        mask = 83;
                        break;
                    default:
                        mask = 126;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < blobLength) {
                chunkLength = blob.charAt(pos);
                continue;
            }
            if (secondBlob) {
                break;
            }
            secondBlob = true;
            blob = "";
            blobLength = "".length();
            chunkLength = '$';
            pos = -1;
            key = 20;
        }
        messages = decoded;
    }

    public ShareFilesCopyLinkInteractor(HttpServletRequest request) {
        Parameters.assertNotNull(request);
        this.request = request;
        this.logger = Logger.getLogger(messages[0]);
    }

    @Override
    public URI call(EmailFileData data, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(adjustSender(data, context), context);
            AdHocTransferDetails transferDetails = transferDetailsFor(data);
            return downloadLinkFor(AdHocTransferInfo.valueOf(context.server.adHocTransferService.createTransfer(context.user.domainName(), context.operationService, context.operationContext, transferDetails)), context);
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (ServiceUnavailableException e) {
            logError(messages[8], e);
            throw new Validator.ValidationException(messages[9]);
        } catch (StorageOperationException e) {
            logError(messages[2], e);
            throw new Validator.ValidationException(messages[1]);
        } catch (OperationTimeoutException e) {
            logError(messages[2], e);
            throw new Validator.ValidationException(messages[3]);
        } catch (TransferAccessException e) {
            logError(messages[2], e);
            throw new Validator.ValidationException(messages[7]);
        } catch (OperationFailedException e) {
            logError(messages[2], e);
            throw new Validator.ValidationException(messages[4]);
        } catch (AdHocTransferException | SubsystemException e) {
            logError(messages[2], e);
            throw new Validator.ValidationException(messages[6]);
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private URI downloadLinkFor(AdHocTransferInfo info, OperationContext context) {
        String address = info.address;
        if (info.transferObjects.size() == 1) {
            address = info.transferObjects.get(0).address;
        }
        try {
            return context.user.servletContainerBaseUri(request.getServerName(), request.getServerPort(), request.isSecure()).resolve(address);
        } catch (Exception e) {
            return URI.create(address);
        }
    }

    private EmailFileData adjustSender(EmailFileData data, OperationContext context) {
        EmailServiceConfiguration emailConfig = context.server.emailServiceConfig.get();
        data.sender = emailConfig.getAllowedSenders().stream().findFirst().orElse(emailConfig.getSender());
        return data;
    }

    private void validate(EmailFileData data, OperationContext context) throws OperationException, Validator.ValidationException {
        AdHocTransferValidator validator = new AdHocTransferValidator();

        validator.assertServiceEnabled(context);
        validator.assertTransferAllowed(context);
        validator.assertPathsValid(data.paths);
        validator.assertSubjectValid(data.subject);
    }

    private AdHocTransferDetails transferDetailsFor(EmailFileData data) {
        AdHocTransferDetails transferDetails = new AdHocTransferDetails();

        transferDetails.setFiles(data.paths);
        transferDetails.setSender(data.sender);
        transferDetails.setRecipients(messages[5]);
        transferDetails.setSubject(data.subject);
        transferDetails.setExpireAfterDays(data.expireAfterDays);
        transferDetails.setMaxDownloads(data.maxDownloads);
        transferDetails.setDeleteAfterMaxDownloads(data.deleteAfterMaxDownloads);
        transferDetails.setServerName(request.getServerName());
        transferDetails.setServerPort(request.getServerPort());
        transferDetails.setSecure(request.isSecure());

        return transferDetails;
    }

    private void logError(String str, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, str, e);
        }
    }
}
