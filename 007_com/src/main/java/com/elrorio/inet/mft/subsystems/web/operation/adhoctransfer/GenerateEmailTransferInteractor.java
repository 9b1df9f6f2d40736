package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public class GenerateEmailTransferInteractor implements Interactor<GenerateEmailFileData, String> {

    private final boolean secure;
    private final String serverName;
    private final int serverPort;
    private final boolean passwordBypassAllowed;
    private final Logger logger;
    private static final String[] messages;

    public GenerateEmailTransferInteractor(HttpServletRequest servletRequest) {
        this(servletRequest, false);
    }

    public GenerateEmailTransferInteractor(HttpServletRequest servletRequest, boolean passwordBypassAllowed) {
        serverName = servletRequest.getServerName();
        serverPort = servletRequest.getServerPort();
        secure = servletRequest.isSecure();
        this.passwordBypassAllowed = passwordBypassAllowed;
        logger = Logger.getLogger(messages[0]);
    }

    @Override
    public String call(GenerateEmailFileData emailFileData, OperationContext operationContext) throws OperationException,
            Validator.ValidationException {
        validate(emailFileData, operationContext);
        try {
            return operationContext.server.adHocTransfers.createTransfer(operationContext.user.domainName(), operationContext.operationService,
                    operationContext.operationContext, createDetails(emailFileData));
        } catch (Throwable throwable) {
            logError(messages[1], throwable);
            throw OperationException.wrap(throwable);
        }
    }

    private void validate(GenerateEmailFileData emailFileData, OperationContext context) throws Validator.ValidationException, OperationException {
        AdHocTransferValidator validator = new AdHocTransferValidator();
        try {
            validator.assertServiceEnabled(context);
            validator.assertTransferAllowed(context);
            validator.assertRecipientEmailValid(emailFileData.recipients, context);
            validator.assertPathsValid(emailFileData.paths);

            if (passwordBypassAllowed) 
            {
                if (emailFileData.excludePasswordFromEmail) 
                {
                    if (context.user.isAnonymousAdHocTransferAllowed())
                        return;
                }
            }
            validator.assertPasswordValid(emailFileData.customPassword, emailFileData.generateRandomPassword, context);
        } catch (Validator.ValidationException e) {
            throw asValidationException(e);
        }
    }

    private AdHocTransferDetails createDetails(GenerateEmailFileData emailFileData) {
        AdHocTransferDetails emailFile = new AdHocTransferDetails();
        emailFile.setSender(emailFileData.sender);
        emailFile.setRecipients(emailFileData.recipients);
        emailFile.setFiles(emailFileData.paths.toArray(new String[emailFileData.paths.size()]));
        emailFile.setSubject(emailFileData.subject);
        emailFile.setMessage(emailFileData.message);
        emailFile.setExpireAfterDays(emailFileData.expireAfterDays);
        emailFile.setMaxDownloads(emailFileData.maxDownloads);
        emailFile.setDeleteAfterMaxDownloads(emailFileData.deleteAfterMaxDownloads);
        if (emailFileData.customPassword != null) 
        {
            emailFile.setPassword(emailFileData.customPassword.toCharArray());
        }

        emailFile.setGenerateRandomPassword(emailFileData.generateRandomPassword);
        emailFile.setExcludePasswordFromEmail(emailFileData.excludePasswordFromEmail);
        emailFile.setServerName(serverName);
        emailFile.setServerPort(serverPort);
        emailFile.setSecure(secure);
        emailFile.setMultipartEmail(false);
        return emailFile;
    }

    private void logError(String message, Throwable throwable) {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, message, throwable);
        }
    }

    private static Validator.ValidationException asValidationException(Validator.ValidationException e) {
        return e;
    }

    static 
    {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\'';
        int offset = -1;
        int key = 74;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 107;
                        break;
                    case 1:
                        mask = 126;
                        break;
                    case 2:
                        mask = 40;
                        break;
                    case 3:
                        mask = 120;
                        break;
                    case 4:
                        mask = 65;
                        break;
                    case 5:
                        mask = 69;
                        break;
                    default:
                        mask = 32;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            break;
        }
        messages = decoded;
    }
}
