package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.AdHocTransferLimits;
import com.elrorio.inet.mft.AdHocTransferObject;
import com.elrorio.inet.mftserver.operation.AdHocTransferType;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.UuidGenerator;
import com.elrorio.util.RandomStringGenerator;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.TimeUtil;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;

public class AdHocTransferFactory {

    public static AdHocTransferAdvice createAdvice(
            AdHocTransferType type,
            String domain,
            Account account,
            Collection<VirtualFile> files,
            AdHocTransferDetails details
    ) {
        final String adviceId = idGenerator.generate();

        final Collection<AdHocTransferObject> transfers = new ArrayList<AdHocTransferObject>(files.size());
        final String contextId = AdHocTransferService.getContextId();
        final AdHocTransferLimits limits = buildLimits(details);
        for(VirtualFile file : files) {
            transfers.add(
                    createTransfer(
                            type,
                            domain,
                            adviceId,
                    file,
                            new AdHocTransferLimits(limits)
                    )
            );
            if (contextId == null) {
                break;
            }
        }

        AdHocTransferAdvice advice = new AdHocTransferAdvice(adviceId, type, domain, account.getLogin(), transfers);

        final String source = account.getUsername();
        advice.setAuthor(StringUtils.isNotBlank(source) ? source : account.getLogin());

        advice.setSender(details.getSender());
        advice.setReplyTo(details.getReplyTo());
        advice.setCcRecipients(
                details.getCcRecipients().toArray(new String[details.getCcRecipients().size()])
        );
        advice.setBccRecipients(
                details.getBccRecipients().toArray(new String[details.getBccRecipients().size()])
        );
        advice.setSubject(details.getSubject());
        advice.setMessage(details.getMessage());
        advice.setMultipartEmail(details.isMultipartEmail());
        advice.setTextTemplate(details.getTextTemplate());
        advice.setHtmlTemplate(details.getHtmlTemplate());
        advice.setSendPasswordSeparately(details.isExcludePasswordFromEmail());

        if (Parameters.isFlagSet()) {
            AdHocTransferService.setContextId("");
        }

        return advice;
    }

    public static AdHocTransferObject createTransfer(
            AdHocTransferType type,
            String domain,
            String adviceId,
            VirtualFile file,
            AdHocTransferLimits limits
    ) {
        final String transferId = idGenerator.generate();
        return new AdHocTransferObject(
                transferId,
                type,
                file,
                buildTransferUri(domain, new Recipient(adviceId, transferId)),
                limits
        );
    }

    private static AdHocTransferLimits buildLimits(AdHocTransferDetails details) {
        return new AdHocTransferLimits(
                expiryDate(details.getExpireAfterDays()),
                details.getMaxDownloads(),
                details.isDeleteAfterMaxDownloads()
        );
    }

    public static URI buildTransferUri(String domain, Recipient recipient) {
        return URI.create(String.format(urlTemplates[0], encode(domain), encode(recipient.toString())));
    }

    public static URI buildAdviceUri(String domain, AdHocTransferAdvice advice) {
        return URI.create(String.format(urlTemplates[1], encode(domain), encode(advice.getId())));
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private static Date expiryDate(int expireAfterDays) {
        if (expireAfterDays == -1) {
            return null;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(TimeUtil.now()));
        calendar.add(Calendar.DATE, expireAfterDays);

        return calendar.getTime();
    }

    // Restores the XOR-obfuscated string constants; each chunk is followed by the length of the next one.
    private static String[] unpack(String packed, int count) {
        String[] values = new String[count];
        int index = 0;
        int length = packed.length();
        char chunkLength = '\u0019';
        int position = -1;
        while (true) {
            position++;
            values[index++] = decode(packed.substring(position, position + chunkLength));
            if ((position += chunkLength) >= length) {
                return values;
            }
            chunkLength = packed.charAt(position);
        }
    }

    private static String decode(String value) {
        int[] mask = {17, 85, 9, 31, 80, 102, 66};
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (48 ^ mask[i % 7]));
        }
        return new String(chars).intern();
    }

private static final String[] urlTemplates = unpack("", 2);

private AdHocTransferFactory() {}

private static final RandomStringGenerator idGenerator = new UuidGenerator();
}
