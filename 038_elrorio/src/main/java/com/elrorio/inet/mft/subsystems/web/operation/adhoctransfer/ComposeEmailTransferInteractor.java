package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.subsystems.AddressPatternFactory;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mftserver.adapter.EmailTemplate;
import com.elrorio.inet.vfs.FileSystem2;
import com.elrorio.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ComposeEmailTransferInteractor implements Interactor<String[], EmailFileData> {

    private static final String EMAIL_SEPARATOR;

    private static final String[] STRINGS;

    static {
        STRINGS = decodeStrings();
        EMAIL_SEPARATOR = STRINGS[0];
    }

    @Override
    public EmailFileData call(String[] paths, OperationContext context) throws OperationException, Validator.ValidationException {
        validate(paths, context);

        try {
            AdHocTransferDetails transferDetails = new AdHocTransferDetails();
            transferDetails.setFiles(paths);

            Collection<FileSystem2> objects = context.server.adHocTransferService.filesFor(context.user.domainName(), context.operationContext, transferDetails);
            return emailDataFor(objects, context);
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }


    private EmailFileData emailDataFor(Collection<FileSystem2> fileObjects, OperationContext context) {
        List<String> paths = new ArrayList<String>(fileObjects.size());
        for (FileSystem2 object : fileObjects) {
            paths.add(object.getPath());
        }

        EmailServiceConfiguration config = context.server.emailService.getConfiguration();
        EmailFileData data = new EmailFileData();
        data.paths = paths.toArray(new String[paths.size()]);
        data.sender = config.getSender();
        data.subject = EmailTemplate.AD_HOC_TRANSFER_SUBJECT.of(config.getProperties(), "");
        data.replyTo = resolveEmailAddress(context.user.email(), context.user.username());
        if (null != config.getLinkExpiresRange()) {
            data.expireAfterDays = config.getLinkExpiresRange().getUpperBound();
        }

        return data;
    }

    private void validate(String[] paths, OperationContext context) throws OperationException, Validator.ValidationException {
        AdHocTransferValidator validator = new AdHocTransferValidator();
        validator.assertServiceEnabled(context);
        validator.assertTransferAllowed(context);
        validator.assertPathsValid(paths);
    }

    private String resolveEmailAddress(String email, String username) {
        if ((email == null) || (email.isEmpty())) {
            return email;
        }

        String[] emailAddresses = StringUtil.split(email, STRINGS[1], false);
        Set<String> evaluatedEmailAddresses = new LinkedHashSet<String>(emailAddresses.length);
        for (String emailAddress : emailAddresses) {
            evaluatedEmailAddresses.add(AddressPatternFactory.create((null == username) || (username.isEmpty()) ? AddressPatternFactory.DEFAULT_PATTERN : username).evaluate(emailAddress));
        }

        return String.join(EMAIL_SEPARATOR, evaluatedEmailAddresses);
    }


    // Decodes the string table used by this class.
    private static String[] decodeStrings() {
        String encoded = "";
        String[] decoded = new String[2];
        int[] mask = {67, 103, 90, 89, 48, 106, 94};
        int count = 0;
        int partLength = 2;
        int start = 0;
        while (true) {
            char[] chars = encoded.substring(start, start + partLength).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (89 ^ mask[i % 7]));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            start += partLength;
            if (start >= encoded.length()) {
                return decoded;
            }
            partLength = encoded.charAt(start);
            start++;
        }
    }

}
