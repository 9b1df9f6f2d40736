package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.AdHocTransferAdvice;
import com.elrorio.inet.filetransfer.AdHocTransferDetails;
import com.elrorio.inet.filetransfer.AdHocTransferLimits;
import com.elrorio.inet.filetransfer.AdHocTransferObject;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Clock;
import com.elrorio.util.DefaultIdFactory;
import com.elrorio.util.IdFactory;
import com.elrorio.util.Parameters;
import com.elrorio.util.Strings;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;

public class AdHocTransferFactory {

    public static AdHocTransferAdvice createAdvice(String scheme, Account cd, Collection<VirtualFile> files, AdHocTransferDetails details) {
        String id = idGenerator.nextId();
        String[] stringTable = AdHocTransferManager.getStringTable();
        Collection<AdHocTransferObject> objects = new ArrayList<AdHocTransferObject>(files.size());
        AdHocTransferLimits limits = createLimits(details);
        for (VirtualFile file : files) {
            objects.add(createTransferObject(scheme, id, file, new AdHocTransferLimits(limits)));
            if (stringTable != null) {
                break;
            }
        }
        AdHocTransferAdvice result = new AdHocTransferAdvice(id, scheme, cd.getLogin(), objects);
        result.setAuthor(Strings.hasText(cd.getUsername()) ? cd.getUsername() : cd.getLogin());
        result.setSender(details.getSender());
        result.setReplyTo(details.getReplyTo());
        result.setCcRecipients(details.getCcRecipients().toArray(new String[details.getCcRecipients().size()]));
        result.setBccRecipients(details.getBccRecipients().toArray(new String[details.getBccRecipients().size()]));
        result.setSubject(details.getSubject());
        result.setMessage(details.getMessage());
        result.setMultipartEmail(details.isMultipartEmail());
        result.setTextTemplate(details.getTextTemplate());
        result.setHtmlTemplate(details.getHtmlTemplate());
        result.setSendPasswordSeparately(details.isExcludePasswordFromEmail());
        if (Parameters.current() != null) {
            AdHocTransferManager.setStringTable(new String[3]);
        }
        return result;
    }

    public static AdHocTransferObject createTransferObject(String scheme, String parentId, VirtualFile file, AdHocTransferLimits limits) {
        String id = idGenerator.nextId();
        return new AdHocTransferObject(
            id,
            file,
            buildTransferUri(scheme, new SenderAddress(parentId, id)),
            limits
        );
    }

    private static AdHocTransferLimits createLimits(AdHocTransferDetails details) {
        return new AdHocTransferLimits(
            computeExpiry(details.getExpireAfterDays()),
            details.getMaxDownloads(),
            details.isDeleteAfterMaxDownloads()
        );
    }

    public static URI buildTransferUri(String scheme, SenderAddress address) {
        return URI.create(String.format(urlTemplates[1], encode(scheme), encode(address.toString())));
    }

    public static URI buildAdviceUri(String scheme, AdHocTransferAdvice advice) {
        return URI.create(String.format(urlTemplates[0], encode(scheme), encode(advice.getId())));
    }

    private static String encode(String component) {
        try {
            return URLEncoder.encode(component, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            return component;
        }
    }

    private static Date computeExpiry(int expireAfter) {
        if (expireAfter == -1) {
            return null;
        }
        Calendar result = Calendar.getInstance();
        result.setTime(new Date(Clock.now()));
        result.add(Calendar.DATE, expireAfter);
        return result.getTime();
    }

    private AdHocTransferFactory() {
    }

    private static final IdFactory idGenerator = new DefaultIdFactory();
    private static final String[] urlTemplates = new String[]{"", ""};

}
