package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.filetransfer.AdHocTransferDetails;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.subsystems.EmailAddressFilter;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.ui.api.adhoctransfer.FileShare;
import com.elrorio.inet.mftserver.adapter.EmailProperties;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ComposeEmailTransferInteractor implements Interactor<String[], EmailFileData> {

    private static final String EMAIL_SEPARATOR;

    private static final String[] STRINGS;

    private final FileShare type;

    static {
        // Decodes the string constants, stored as length-prefixed chunks in two segments
        String[] decoded = new String[4];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0002';
        int offset = -1;
        int seed = 36;
        boolean lastSegment = false;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 9;
                        break;
                    case 1:
                        key = 115;
                        break;
                    case 2:
                        key = 65;
                        break;
                    case 3:
                        key = 127;
                        break;
                    case 4:
                        key = 4;
                        break;
                    case 5:
                        key = 43;
                        break;
                    default:
                        key = 14;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            if (lastSegment) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '5';
            offset = -1;
            seed = 126;
            lastSegment = true;
        }
        STRINGS = decoded;
        EMAIL_SEPARATOR = STRINGS[0];
    }

    public ComposeEmailTransferInteractor(FileShare type) {
        this.type = type;
    }

    @Override
    public EmailFileData call(String[] files, OperationContext context) throws OperationException, Validator.ValidationException {

        validate(files, context);

        try {

            AdHocTransferDetails details = new AdHocTransferDetails();
            details.setFiles(files);

            return emailDataFor(
                    context.server.adHocTransfers
                            .resolveFiles(context.user.domainName(), context.operationContext, details),
                    context
            );

        } catch (Throwable t) {
            throw OperationException.wrap(t);
        }
    }

    private EmailFileData emailDataFor(Collection<VirtualFile<?>> files, OperationContext context) {

        List<String> paths = new ArrayList<>(files.size());
        for (VirtualFile<?> f : files) {
            paths.add(f.getOwner());
        }

        EmailServiceConfiguration emailServiceConfiguration = context.server.emailService
                .configuration();
        Set<String> allowedSenders = new TreeSet<>(emailServiceConfiguration.getAllowedSenders());
        String sender = emailServiceConfiguration.getSender();
        if (validEmailAddress(sender)){
            allowedSenders.add(sender);
        }

        EmailFileData apiModel = new EmailFileData();
        apiModel.paths = paths.toArray(new String[0]);
        apiModel.sender = allowedSenders.stream().findFirst().orElse(null);
        apiModel.allowedSenders = allowedSenders.toArray(new String[0]);
        apiModel.subject = EmailProperties.AD_HOC_TRANSFER_SUBJECT.of(emailServiceConfiguration.getProperties(), "");
        apiModel.replyTo = resolveEmailAddress(context.user.email(), context.user.username());
        if(emailServiceConfiguration.getLinkExpiresRange() != null) {
            apiModel.expireAfterDays = emailServiceConfiguration.getLinkExpiresRange().getUpperBound();
        }

        return apiModel;
    }

    private void validate(String[] files, OperationContext context) throws OperationException, Validator.ValidationException {

        AdHocTransferValidator validator = new AdHocTransferValidator();
        validator.assertServiceEnabled(context);
        validator.assertTransferAllowed(context);
        validator.assertPathsValid(files);

        if (FileShare.EXTERNAL == type) {
            EmailServiceConfiguration emailServiceConfiguration = context.server.emailService
                    .configuration();
            Validator.Util.assertIsTrue(emailServiceConfiguration.isEnabled(), STRINGS[1]);
            Validator.Util.assertIsTrue(validEmailAddress(emailServiceConfiguration.getSender()), STRINGS[2]);
        }
    }

    private String resolveEmailAddress(String value, String username) {
        if (value != null && !value.isEmpty()) {
            String[] emails = StringUtils.split(value, STRINGS[3], false);
            Set<String> unique = new LinkedHashSet<>(emails.length);
            for (String email : emails) {
                unique.add(
                        EmailAddressFilter.forUsername(username == null || username.isEmpty() ? EmailAddressFilter.DEFAULT_USERNAME : username).evaluate(email)
                );
            }
            return String.join(EMAIL_SEPARATOR, unique);
        } else {
            return value;
        }
    }

    private boolean validEmailAddress(String address) {
        return address != null && !address.isEmpty() && new EmailAddress(address).isValid();
    }

}
