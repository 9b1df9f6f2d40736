package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.AdHocTransferLimits;
import com.elrorio.inet.mft.AdHocTransferObject;
import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer.RecipientInfo;
import com.elrorio.inet.mftserver.operation.AdHocTransferType;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Clock2;
import com.elrorio.util.UuidGenerator;
import com.elrorio.util.RandomStringGenerator;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.UrlPathEncoder;

import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Stream;

public class AdHocTransfers {

    private static final RandomStringGenerator idGenerator;

    private static final String[] uriFormats;

    public static AdHocTransferAdvice createAdvice(AdHocTransferType type, String configName, Account account, Collection<VirtualFile<?>> objects, AdHocTransferDetails details) {

        String adviceId = idGenerator.generate();
        boolean mustAbort = AdHocTransferService.isTrackingDisabled();

        Collection<AdHocTransferObject> objectInstances = new ArrayList<>(objects.size());
        AdHocTransferLimits limits = limitsOf(details);

        for (VirtualFile<?> object : objects) {
            AdHocTransferObject objectInstance = createTransferObject(type, configName, adviceId, object, new AdHocTransferLimits(limits));
            objectInstances.add(objectInstance);
            if (mustAbort) {
                Parameters.setFlags(new int[3]);
                break;
            }
        }

        AdHocTransferAdvice advice =
                new AdHocTransferAdvice(
                        adviceId, type, configName, account.getLogin(), objectInstances
                );
        advice.setAuthor(
                Optional.ofNullable(account.getUsername())
                        .filter(username -> !username.isEmpty())
                        .orElse(account.getLogin())
        );
        advice.setSender(details.getSender());
        advice.setReplyTo(details.getReplyTo());
        advice.setCcRecipients(
                details.getCcRecipients().stream().map(RecipientInfo::getId)
                        .toArray(String[]::new));
        advice.setBccRecipients(
                details.getBccRecipients().stream().map(RecipientInfo::getId)
                        .toArray(String[]::new));
        advice.setSubject(details.getSubject());
        advice.setMessage(details.getMessage());
        advice.setMultipartEmail(details.isMultipartEmail());
        advice.setTextTemplate(details.getTextTemplate());
        advice.setHtmlTemplate(details.getHtmlTemplate());
        advice.setSendPasswordSeparately(details.isExcludePasswordFromEmail());

        return advice;
    }

    public static AdHocTransferObject createTransferObject(AdHocTransferType type, String config, String adviceId, VirtualFile<?> file, AdHocTransferLimits limits) {
        String objectId = idGenerator.generate();
        return new AdHocTransferObject(objectId, type, file, transferUri(config, new TransferId(adviceId, objectId)), limits);
    }

    public static RecipientInfo[] toRecipients(String[] recipients, ThrowingFunction<Contact> contactLoader, ThrowingFunction<Account> accountLoader, ThrowingFunction<Group> groupLoader) {
        return Optional.ofNullable(recipients)
                .map(Stream::of)
                .orElse(Stream.empty())
                .map(identifier -> toRecipient(identifier, contactLoader, accountLoader, groupLoader))
                .filter(Objects::nonNull)
                .toArray(RecipientInfo[]::new);
    }

    public static RecipientInfo toRecipient(String identifier, ThrowingFunction<Contact> contactLoader, ThrowingFunction<Account> accountLoader, ThrowingFunction<Group> groupLoader) {

        Optional<String> contactId = RecipientInfo.Contact.contactIdOf(identifier);
        if (contactId.isPresent()) {
            return RecipientInfo.Contact.ofNullable(contactLoader.apply(contactId.get()), () -> new RecipientInfo.Null(identifier));
        }

        Optional<String> accountLogin = RecipientInfo.Account.accountLoginOf(identifier);
        if (accountLogin.isPresent()) {
            return RecipientInfo.Account.ofNullable(accountLoader.apply(accountLogin.get()), () -> new RecipientInfo.Null(identifier));
        }

        Optional<String> groupName = RecipientInfo.Group.groupNameOf(identifier);
        if (groupName.isPresent()) {
            return RecipientInfo.Group.ofNullable(groupLoader.apply(groupName.get()), () -> new RecipientInfo.Null(identifier));
        }

        Optional anonymous = RecipientInfo.Anonymous.fromString(identifier);
        if (anonymous.isPresent()) {
            return (RecipientInfo) anonymous.orElseGet(() -> new RecipientInfo.Null(identifier));
        }

        return RecipientInfo.Email.fromString(identifier).orElse(null);
    }

    private static AdHocTransferLimits limitsOf(AdHocTransferDetails details) {
        return new AdHocTransferLimits(
                expiryDate(details.getExpireAfterDays()),
                details.getMaxDownloads(),
                details.isDeleteAfterMaxDownloads(),
                expiryDate(details.getDeleteAfterDays())
        );
    }

    public static URI transferUri(String config, TransferId transferId) {
        return URI.create(String.format(
                uriFormats[0],
                encode(config),
                encode(transferId.toString())
        ));
    }

    public static URI adviceUri(String config, AdHocTransferAdvice advice) {
        return URI.create(String.format(
                uriFormats[1],
                encode(config),
                encode(advice.getId())
        ));
    }

    private static String encode(String input) {
        return UrlPathEncoder.encode(input);
    }

    private static Date expiryDate(int afterDays) {
        if (afterDays == -1) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(Clock2.currentTime()));
        c.add(Calendar.DATE, afterDays);
        return c.getTime();
    }

    private AdHocTransfers() {}

    static {
        // Decodes the packed URI formats; every chunk after the first is prefixed by its length.
        String packed = "";
        int[] masks = {4, 51, 8, 111, 77, 32, 108};
        String[] decoded = new String[2];
        int count = 0;
        int chunkLength = 0x19;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] ^= 121 ^ masks[i % 7];
            }
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= packed.length()) {
                break;
            }
            chunkLength = packed.charAt(position++);
        }
        uriFormats = decoded;
        idGenerator = new UuidGenerator();
    }

}
