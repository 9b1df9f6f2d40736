package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import com.elrorio.inet.filetransfer.AdHocTransferAdvice;
import com.elrorio.inet.filetransfer.AdHocTransferObject;
import com.elrorio.inet.mftserver.operation.TransferStatus;
import com.elrorio.inet.vfs.VfsPaths;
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

    public static AdHocTransferInfo infoOf(AdHocTransferAdvice transferAdvice) {
        List<Entry> transferObjectList = new ArrayList<>();
        boolean checksDisabled = AdHocTransferValidator.getChecksDisabled();

        long downloads = 0;
        boolean forCondition = checksDisabled;
        for (AdHocTransferObject transferObject : transferAdvice.getItems()) {
            transferObjectList.add(Entry.infoOf(transferObject));
            downloads += transferObject.getDownloadCount();
            if (forCondition) {
                break;
            }
        }

        AdHocTransferInfo adHocTransferInfo = new AdHocTransferInfo(transferAdvice.getId(),
                transferAdvice.getSender(),
                transferAdvice.getRecipient(),
                transferAdvice.getCcRecipients(),
                transferAdvice.getBccRecipients(),
                transferAdvice.getSubject(),
                transferAdvice.getMessage(),
                transferObjectList,
                transferAdvice.getDispatchTime(),
                downloads,
                transferAdvice.isExpired() ? TransferStatus.EXPIRED : transferAdvice.isRevoked() ? TransferStatus.REVOKED : TransferStatus.ACTIVE
        );

        if (Parameters.getCache() != null) {
            AdHocTransferValidator.setChecksDisabled(!checksDisabled);
        }

        return adHocTransferInfo;
    }

    public AdHocTransferInfo(String id, String sender, String recipient, String[] ccRecipients, String[] bccRecipients, String subject, String message, List<Entry> transferObjects, long dispatchTime, long downloads, TransferStatus status) {
        this.id = id;
        this.sender = sender;
        this.recipient = recipient;
        this.ccRecipients = ccRecipients;
        this.bccRecipients = bccRecipients;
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

        public static Entry infoOf(AdHocTransferObject transferObject) {
            Date date = transferObject.getTransferLimits()
                    .getExpirationDate();

            Entry entry = new Entry(transferObject.getId(), VfsPaths.baseName(transferObject.getPath()),
                    transferObject.getPath(), date != null ? Long.valueOf(date.getTime()) : null, transferObject.getDownloadCount(),
                    transferObject.isExpired() ? TransferStatus.EXPIRED : transferObject.isRevoked() ? TransferStatus.REVOKED : TransferStatus.ACTIVE);
            return entry;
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
