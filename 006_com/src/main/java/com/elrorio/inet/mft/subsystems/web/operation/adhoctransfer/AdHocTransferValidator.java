package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.mft.EmptyEvent;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.operation.account.password.PasswordValidator;
import com.elrorio.inet.mftserver.adapter.EmailTemplate;
import com.elrorio.inet.mftserver.adapter.WrappedException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AdHocTransferValidator implements Validator {

    private final Logger logger = Logger.getLogger(messages[19]);

    private static boolean checksDisabled;

    private static final String[] messages;

    static {
        String[] decoded = new String[21];
        setChecksDisabled(false);
        int count = decodeAll("", '+', 30, decoded, 0);
        decodeAll("", '\'', 103, decoded, count);
        messages = decoded;
    }

    // Each block is a run of segments; the first segment length is given, every further length is the char before its segment.
    private static int decodeAll(String data, int length, int seed, String[] target, int index) {
        int position = 0;
        while (true) {
            target[index++] = decode(data.substring(position, position + length), seed);
            position += length;
            if (position >= data.length()) {
                return index;
            }
            length = data.charAt(position);
            position++;
        }
    }

    private static String decode(String segment, int seed) {
        char[] chars = segment.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 82;
                    break;
                case 4:
                    key = 30;
                    break;
                case 5:
                    key = 5;
                    break;
                default:
                    key = 42;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }

    public void assertPermissionGranted(User user) throws OperationException {
        if (!user.role().allows(User.Permission.AD_HOC_ACTIVITY_CONTROL)) {
            throw new OperationException.OperationNotAllowedException();
        }
    }

    public void assertServiceEnabled(OperationContext context) throws ValidationException {
        try {
            Util.assertIsTrue(isEmailTransferEnabled(context), messages[20]);
        } catch (Exception e) {
            throw new ValidationException(messages[3]);
        }
    }

    public void assertTransferAllowed(OperationContext context) throws OperationException {
        if (!isEmailTransferAllowed(context)) {
            throw new OperationException.OperationNotAllowedException();
        }
    }

    public void assertSenderValid(String sender) throws ValidationException {
        if (!validEmailAddress(sender)) {
            Util.fail(messages[9]);
        }
    }

    public void assertSenderValid(String sender, OperationContext context) throws ValidationException {
        if (context.server.emailService.configuration().isEnabled()) {
            Util.assertEmailValid(sender, messages[14]);
        }
    }

    public void assertSenderAllowed(String sender, OperationContext context) throws ValidationException {
        if (validEmailAddress(sender)) {
            EmailServiceConfiguration emailConfiguration = context.server.emailService.configuration();
            String senderEmail = new EmailAddress(sender).getEmail();

            // a sender outside a non-empty allow list is only accepted when it is the configured service sender
            if (!emailConfiguration.getAllowedSenders().isEmpty()
                    && !emailConfiguration.getAllowedSenders().stream()
                    .anyMatch(allowedSender -> new EmailAddress(allowedSender).getEmail().equals(senderEmail))) {
                if (!emailConfiguration.isEnabled() || !validEmailAddress(emailConfiguration.getSender())
                        || !new EmailAddress(emailConfiguration.getSender()).getEmail().equals(senderEmail)) {
                    Util.fail(messages[5], sender);
                }
            }
        }
    }

    public void assertRecipientValid(RecipientInfo[] recipientInfo, boolean useAddressBook) throws ValidationException, OperationException {
        boolean checksEnabled = isChecksEnabled();
        Util.assertNotNull(recipientInfo, messages[16]);
        Util.assertIsTrue(!useAddressBook || recipientInfo.length != 0, messages[2]);

        for (RecipientInfo recipient : recipientInfo) {
            String address = recipient.getEmail();
            boolean checkAsOther = !(recipient instanceof RecipientInfo.Account);
            if (!checkAsOther && address != null && !address.isEmpty()) {
                Util.assertEmailValid(address, messages[2]);
                checkAsOther = !checksEnabled;
            }
            if (checkAsOther) {
                if (address != null) {
                    Util.assertEmailValid(address, messages[2]);
                }
                if (address == null || !checksEnabled) {
                    Util.assertStringValid(recipient.getName(), messages[2]);
                }
            }
            if (!checksEnabled) break;
        }
    }

    public void assertRecipientAllowed(RecipientInfo[] recipientInfo, OperationContext context) throws ValidationException {
        EmailServiceConfiguration emailConfig = context.server.emailService.configuration();
        boolean disableChecks = getChecksDisabled();
        List<RecipientRule> rules = Arrays.asList(
                new TopLevelDomainRule(emailConfig),
                new PublicContactRule(emailConfig),
                new GroupNameRule()
        );

        Iterator<RecipientRule> iterator = rules.iterator();
        boolean hasNext = iterator.hasNext();
        while (hasNext) {
            RecipientRule rule = iterator.next();
            hasNext = iterator.hasNext();
            if (disableChecks) {
                // only the first recipient decides whether the next rule is taken
                if (recipientInfo.length == 0) return;
                hasNext = rule.accept(recipientInfo[0]);
                continue;
            }
            for (RecipientInfo recipient : recipientInfo) {
                if (!rule.accept(recipient)) {
                    throw new ValidationException(messages[10], recipient.getId());
                }
            }
        }
    }

    public void assertSubjectValid(String subject) throws ValidationException {
        Util.assertStringValid(subject, messages[7]);
        try {
            EmailTemplate.format(subject, new HashMap<>());
        } catch (WrappedException e) {
            Util.fail(messages[6]);
        }
    }

    public void assertPathsValid(String... paths) throws ValidationException {
        Util.assertNotNull(paths, messages[0]);
        assertPathsValid(Arrays.asList(paths));
    }

    public void assertPathsValid(List<String> paths) throws ValidationException {
        boolean disableChecks = getChecksDisabled();
        Util.assertNotNull(paths, messages[11]);
        Util.assertIsTrue(!paths.isEmpty(), messages[11]);
        for (String path : paths) {
            Util.assertStringValid(path, messages[11]);
            if (disableChecks) break;
        }
    }

    public void assertPasswordValid(String password, boolean passwordOptional, OperationContext operationContext)
            throws ValidationException {

        if (passwordOptional) {
            return;
        }

        if (isRequestPasswordFromUser(operationContext)) {
            Util.assertStringValid(password, messages[18]);
        }

        if (password == null || password.isEmpty()) {
            return;
        }

        new PasswordValidator().assertPasswordCompliant(
                password, operationContext.user.domainName() , operationContext);
    }

    public void assertManagedTransfer(String transferId, User user)
            throws OperationException, ValidationException {

        assertPermissionGranted(user);
        Util.assertStringValid(transferId, messages[12]);

        try {
            user.adHocTransferSummary(transferId);
        } catch (OperationException.EntityNotFoundException e) {
            Util.fail(messages[17], transferId);
        }
    }

    public void assertTransferObjectsValid(Set<String> objectIds) throws ValidationException {
        boolean checksEnabled = isChecksEnabled();
        Util.assertNotNull(objectIds, messages[1]);
        Util.assertIsTrue(!objectIds.isEmpty(), messages[8]);
        for (String id : objectIds) {
            Util.assertStringValid(id, messages[8]);
            if (!checksEnabled) break;
        }
    }

    public void assertExpirationDateValid(Long expires) throws ValidationException {
        Util.assertNotNull(expires, messages[4]);
        Util.assertIsTrue(expires > System.currentTimeMillis(), messages[13]);
    }

    private boolean validEmailAddress(String sender) {
        return sender != null && !sender.isEmpty() && new EmailAddress(sender).isValid();
    }

    private boolean isEmailTransferAllowed(OperationContext operationContext) {
        try {
            operationContext.eventContext.post(new EmptyEvent());
            return true;
        } catch (Exception e) {
            logError(messages[15], e);
            return false;
        }
    }

    private boolean isRequestPasswordFromUser(OperationContext operationContext) {
        return operationContext.server.requestPasswordFromUserOption.isEnabled();
    }

    private boolean isEmailTransferEnabled(OperationContext context) throws Exception {
        if (!context.server.emailService.configuration().isEnableAdHocTransfer()) {
            return false;
        }

        if (!context.server.domainService.getDomain(context.user.domainName()).isEmailFileTransferEnabled()) {
            return false;
        }

        if (!context.user.isAdHocTransferEnabled()) {
            return false;
        }

        return true;
    }

    private void logError(String message, Throwable cause) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, cause);
        }
    }

    public static void setChecksDisabled(boolean disableChecks) {
        AdHocTransferValidator.checksDisabled = disableChecks;
    }

    public static boolean getChecksDisabled() {
        return AdHocTransferValidator.checksDisabled;
    }

    public static boolean isChecksEnabled() {
        return !getChecksDisabled();
    }

    private interface RecipientRule {
        boolean accept(RecipientInfo recipientInfo);
    }

    private class TopLevelDomainRule implements RecipientRule {

        private final EmailServiceConfiguration configuration;

        private TopLevelDomainRule(EmailServiceConfiguration configuration) {
            this.configuration = configuration;
        }

        @Override
        public boolean accept(RecipientInfo recipient) {
            return !Optional.ofNullable(recipient.getEmail())
                    .map(EmailAddress::new)
                    .filter(EmailAddress::isValid)
                    .map(EmailAddress::getDomain)
                    .filter(d -> configuration.getAllowedTopLevelDomains().stream().anyMatch(d::endsWith))
                    .isPresent() || configuration.isTopLevelDomainRecipientsAllowed();
        }
    }

    private class PublicContactRule implements RecipientRule {

        private final EmailServiceConfiguration configuration;

        private PublicContactRule(EmailServiceConfiguration configuration) {
            this.configuration = configuration;
        }

        @Override
        public boolean accept(RecipientInfo recipient) {
            return !(recipient instanceof RecipientInfo.Contact) || accept((RecipientInfo.Contact) recipient);
        }

        public boolean accept(RecipientInfo.Contact contact) {
            return !contact.isContactPublic() || configuration.isPublicContactRecipientsAllowed();
        }
    }

    private class GroupNameRule implements RecipientRule {

        @Override
        public boolean accept(RecipientInfo recipient) {
            return !(recipient instanceof RecipientInfo.Group) || accept((RecipientInfo.Group) recipient);
        }

        public boolean accept(RecipientInfo.Group group) {
            return group.getName() != null && group.isUseInAdHocTransferAllowed();
        }
    }
}
