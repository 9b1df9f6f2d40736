package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.subsystems.MailAddressEvaluators;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mftserver.adapter.EmailTemplate;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ComposeEmailTransferInteractor implements Interactor<String[], EmailFileData> {

    private static final String EMAIL_SEPARATOR;
    private static final String[] decodedStrings;
    
    @Override
    public EmailFileData call(String[] paths, OperationContext context) throws OperationException,
            Validator.ValidationException {
        validate(paths, context);

        try {
            AdHocTransferDetails details = new AdHocTransferDetails();
            details.setFiles(paths);
            return emailDataFor(context.server.adHocTransfers.resolveFiles(context.user.domainName(), context.operationContext, details), context);
        } catch (Throwable throwable) {
            throw OperationException.wrap(throwable);
        }
    }

    private EmailFileData emailDataFor(Collection<VirtualFile> virtualFiles, OperationContext context) {
        List<String> paths = new ArrayList<>(virtualFiles.size());
        Parameters[] parameters = AdHocTransferValidator.getParameters();
        for (Iterator iterator = virtualFiles.iterator(); iterator.hasNext(); )
        {
            VirtualFile file = (VirtualFile)iterator.next();
            paths.add(file.getPath());
            if (parameters != null)
                break;
        }

        EmailServiceConfiguration serviceConfiguration = context.server.emailService.getConfiguration();
        EmailFileData emailData = new EmailFileData();
        emailData.paths = paths.toArray(new String[paths.size()]);
        emailData.sender = serviceConfiguration.getSender();
        emailData.subject = EmailTemplate.AD_HOC_TRANSFER_SUBJECT.of(serviceConfiguration.getProperties(), "");

        emailData.replyTo = resolveEmailAddress(context.user.email(), context.user.username());

        if(serviceConfiguration.getLinkExpiresRange() != null){
            emailData.expireAfterDays = serviceConfiguration.getLinkExpiresRange().getUpperBound();
        }
        return emailData;
    }

    private void validate(String[] paths, OperationContext context) throws OperationException, Validator.ValidationException {
        AdHocTransferValidator validator = new AdHocTransferValidator();
        validator.assertServiceEnabled(context);
        validator.assertTransferAllowed(context);
        validator.assertPathsValid(paths);
    }

    private String resolveEmailAddress(String emailAddress, String username) {
        Parameters[] parameters = AdHocTransferValidator.getParameters();
        if (emailAddress == null || emailAddress.isEmpty())
            return emailAddress;
        String emailAddresses[] = StringUtils.splitAny(emailAddress, decodedStrings[1], false);
        Set<String> newEmailAddresses = new LinkedHashSet<String>(emailAddresses.length);
        int length = emailAddresses.length;
        int index = 0;
        String useraddress;
        while (index < length)
        {
            String address = emailAddresses[index];
            if (parameters != null)
                return address;
            newEmailAddresses.add(MailAddressEvaluators.evaluatorFor(
                    username != null && !username.isEmpty() ? username : MailAddressEvaluators.DEFAULT_USERNAME)
                    .evaluate(address));
            index++;
            if (parameters != null)
                break;
        }
        useraddress = String.join(decodedStrings[0], newEmailAddresses);
        return useraddress;
    }
    
    static 
    {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0002';
        int offset = -1;
        int key = 12;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 37;
                        break;
                    case 1:
                        mask = 39;
                        break;
                    case 2:
                        mask = 49;
                        break;
                    case 3:
                        mask = 11;
                        break;
                    case 4:
                        mask = 93;
                        break;
                    case 5:
                        mask = 121;
                        break;
                    default:
                        mask = 39;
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

        decodedStrings = decoded;

        EMAIL_SEPARATOR = decodedStrings[0];
    }

}
