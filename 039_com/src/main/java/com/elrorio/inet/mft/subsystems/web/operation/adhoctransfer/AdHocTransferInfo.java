package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.AdHocTransferObject;
import com.elrorio.inet.mftserver.operation.TransferStatus;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.util.Parameters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class AdHocTransferInfo {
    public final String id;
    public final String sender;
    public final String recipient;
    public final String[] ccRecipients;
    public final String[] bccRecipients;
    public final String subject;
    public final String message;
    public final List<Entry> transferObjects;
    public final long dispatchTime;
    public final long downloads;
    public final TransferStatus status;

    public static AdHocTransferInfo infoOf(AdHocTransferAdvice transfer) {
        List<Entry> entries = new ArrayList<>();
        String[] checkTokens = AdHocTransferValidator.getCheckTokens();
        long downloads = 0;
        for (AdHocTransferObject object : transfer.getItems()) {
            entries.add(Entry.infoOf(object));
            downloads += object.getDownloadCount();
            if (checkTokens == null) {
                break;
            }
        }
        AdHocTransferInfo info = new AdHocTransferInfo(
                transfer.getId(), transfer.getSender(), transfer.getRecipient(),
                transfer.getCcRecipients(), transfer.getBccRecipients(), transfer.getSubject(), transfer.getMessage(),
                entries, transfer.getDispatchTime(), downloads,
                transfer.isExpired() ? TransferStatus.EXPIRED : transfer.isRevoked() ? TransferStatus.REVOKED : TransferStatus.ACTIVE
        );
        if (Parameters.getCheckTokens() != null) {
            AdHocTransferValidator.setCheckTokens(new String[1]);
        }
        return info;
    }

    public AdHocTransferInfo(String id, String sender, String recipient, String[] cc, String[] bcc, String subject, String message,
                             List<Entry> transferObjects, long dispatchTime, long downloads, TransferStatus status) {
        this.id = id;
        this.sender = sender;
        this.recipient = recipient;
        this.ccRecipients = cc;
        this.bccRecipients = bcc;
        this.subject = subject;
        this.message = message;
        this.transferObjects = Collections.unmodifiableList(transferObjects);
        this.dispatchTime = dispatchTime;
        this.downloads = downloads;
        this.status = status;
    }

    private static class Entry {
        public final String id;
        public final String name;
        public final String path;
        public final Long expires;
        public final long downloads;
        public final TransferStatus status;

        public static Entry infoOf(AdHocTransferObject object) {
            Date expirationDate = object.getTransferLimits().getExpirationDate();
            return new Entry(
                    object.getId(), PathUtils.getFileName(object.getPath()), object.getPath(),
                    expirationDate != null ? Long.valueOf(expirationDate.getTime()) : null, object.getDownloadCount(),
                    object.isExpired() ? TransferStatus.EXPIRED : object.isRevoked() ? TransferStatus.REVOKED : TransferStatus.ACTIVE
            );
        }

        Entry(String id, String name, String path, Long expires, long downloads, TransferStatus status) {
            this.id = id;
            this.name = name;
            this.path = path;
            this.expires = expires;
            this.downloads = downloads;
            this.status = status;
        }
    }
}
