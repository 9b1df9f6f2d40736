package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.operation.CauseOperationException;
import com.elrorio.inet.mft.operation.NamedOperationException;
import com.elrorio.inet.mft.operation.OperationFailureException;
import com.elrorio.inet.mft.operation.TimeoutOperationException;
import com.elrorio.inet.mft.operation.WrappedOperationException;
import com.elrorio.inet.mft.subsystems.SubsystemException;
import com.elrorio.inet.mft.subsystems.SubsystemStateException;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mftserver.operation.AdHocTransferSummary;
import com.elrorio.util.Parameters;

import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public class ShareFilesCopyLinkInteractor implements Interactor<EmailFileData, URI> {
    private static final String[] STRINGS;

    // Decodes the logger name and messages from two length-prefixed encoded blocks.
    static {
        String[] decoded = new String[9];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\'';
        int position = -1;
        int key = 67;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 49;
                        break;
                    case 1:
                        mask = 122;
                        break;
                    case 2:
                        mask = 82;
                        break;
                    case 3:
                        mask = 87;
                        break;
                    case 4:
                        mask = 17;
                        break;
                    case 5:
                        mask = 1;
                        break;
                    default:
                        mask = 92;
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
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = ""
                    .length();
            chunkLength = '$';
            position = -1;
            key = 38;
            secondPart = true;
        }
        STRINGS = decoded;
    }

    private final HttpServletRequest request;

    private final Logger logger;

    public ShareFilesCopyLinkInteractor(HttpServletRequest request) {
        Parameters.assertNotNull(request);
        this.request = request;
        logger = Logger.getLogger(STRINGS[0]);
    }

    @Override
    public URI call(EmailFileData data, OperationContext context) throws OperationException, Validator.ValidationException {
        URI copyableShareLink = null;
        boolean disableChecks =
            AdHocTransferValidator.getChecksDisabled();

        try {
            validate(adjustSender(data, context), context);

            String domainName = context.user.domainName();
            AdHocTransferDetails details = transferDetailsFor(data);
            AdHocTransferAdvice advice = context.server.adHocTransferService.createTransfer(domainName, context.userSession, details);

            AdHocTransferSummary summary = context.server.adHocTransferService.summaryFor(domainName, advice.getId());
            copyableShareLink = downloadLinkFor(summary, context);
        }
        catch (Validator.ValidationException ex) {
            throw ex;
        }
        catch (SubsystemStateException ex) {
            logError(STRINGS[7], ex);
            throw new Validator.ValidationException(STRINGS[6]);
        }
        catch (NamedOperationException ex) {
            logError(STRINGS[1], ex);
            throw new Validator.ValidationException(STRINGS[3]);
        }
        catch (TimeoutOperationException ex) {
            logError(STRINGS[1], ex);
            throw new Validator.ValidationException(STRINGS[2]);
        }
        catch (CauseOperationException ex) {
            logError(STRINGS[1], ex);
            throw new Validator.ValidationException(STRINGS[4]);
        }
        catch (WrappedOperationException ex) {
            logError(STRINGS[1], ex);
            throw new Validator.ValidationException(STRINGS[5]);
        }
        catch (OperationFailureException | SubsystemException ex) {
            logError(STRINGS[1], ex);
            throw new Validator.ValidationException(STRINGS[8]);
        }
        catch (Throwable ex) {
            throw OperationException.wrap(ex);
        }

        if (Parameters.flags() != null) {
            AdHocTransferValidator.setChecksDisabled(disableChecks);
        }

        return copyableShareLink;
    }

    private URI downloadLinkFor(AdHocTransferSummary summary, OperationContext context) {
        String downloadLink = summary.transferObjects.size() == 1 ? summary.transferObjects.get(0).address : summary.address;
        try {
            URI shareContextURI = context.user.servletContainerBaseUri(request.getServerName(), request.getServerPort(), request.isSecure());
            return shareContextURI.resolve(downloadLink);
        }
        catch (Exception ex) {
            return URI.create(downloadLink);
        }
    }

    private EmailFileData adjustSender(EmailFileData data, OperationContext context) {
        EmailServiceConfiguration configuration = context.server.emailService.configuration();

        data.sender = configuration.getAllowedSenders().stream().findFirst().orElse(configuration.getSender());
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
        AdHocTransferDetails details = new AdHocTransferDetails();
        details.setFiles(data.paths);
        details.setSender(data.sender);
        details.setRecipients(new RecipientInfo.Anonymous());
        details.setSubject(data.subject);
        details.setExpireAfterDays(data.expireAfterDays);
        details.setMaxDownloads(data.maxDownloads);
        details.setDeleteAfterMaxDownloads(data.deleteAfterMaxDownloads);
        details.setDeleteAfterDays(data.deleteAfterDays);
        details.setServerName(request.getServerName());

        details.setServerPort(request.getServerPort());
        details.setSecure(request.isSecure());


        return details;
    }

    private void logError(String message, Throwable cause) {
        if (logger.isLoggable(Level.WARNING)) { logger.log(Level.WARNING, message, cause); }
    }
}
