package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.AdHocTransferObject;
import com.elrorio.inet.mft.subsystems.AdHocTransferLinks;
import com.elrorio.inet.mftserver.operation.AdHocTransferType;
import com.elrorio.inet.mftserver.operation.TransferStatus;
import com.elrorio.inet.vfs.VfsPaths;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

public class AdHocTransferInfo {

    public final String id;
    public final AdHocTransferType type;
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
    public final String address;

    public static AdHocTransferInfo valueOf(AdHocTransferAdvice adHocTransfer) {
        Collection<AdHocTransferObject> transferObjects = adHocTransfer.getItems();
        long downloads = transferObjects.stream().mapToLong(AdHocTransferObject::getDownloadCount).sum();
        List<Entry> entries = transferObjects.stream()
            .map(Entry::valueOf)
            .collect(Collectors.toList());
        String transferAddress = entries.size() == 1 ?
            transferObjects.iterator().next().getAddress() :
            AdHocTransferLinks.uriOf(adHocTransfer.getDomain(), adHocTransfer).toASCIIString();
        return new AdHocTransferInfo(
            adHocTransfer.getId(),
            adHocTransfer.getType(),
            adHocTransfer.getSender(),
            adHocTransfer.getRecipient(),
            adHocTransfer.getCcRecipients(),
            adHocTransfer.getBccRecipients(),
            adHocTransfer.getSubject(),
            adHocTransfer.getMessage(),
            entries,
            adHocTransfer.getDispatchTime(),
            downloads,
            adHocTransfer.isExpired() ?
                TransferStatus.EXPIRED :
                adHocTransfer.isRevoked() ?
                    TransferStatus.REVOKED :
                    TransferStatus.ACTIVE,
            transferAddress
        );
    }

    public AdHocTransferInfo(
        String id,
        AdHocTransferType type,
        String sender,
        String recipient,
        String[] ccRecipients,
        String[] bccRecipients,
        String subject,
        String message,
        List<Entry> transferObjects,
        long dispatchTime,
        long downloads,
        TransferStatus status,
        String address
    ) {
        this.id = id;
        this.type = type;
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
        this.address = address;
    }

    public static class Entry {

        public final String id;
        public final AdHocTransferType type;
        public final String name;
        public final String path;
        public final Long expires;
        public final long downloads;
        public final String address;
        public final TransferStatus status;

        public static Entry valueOf(AdHocTransferObject object) {
            Date transferExpiresAt = object.getTransferLimits().getExpirationDate();
            return new Entry(
                object.getId(),
                object.getType(),
                VfsPaths.baseName(object.getPath()),
                object.getPath(),
                transferExpiresAt != null ? Long.valueOf(transferExpiresAt.getTime()) : null,
                object.getDownloadCount(),
                object.getAddress(),
                object.isExpired() ?
                    TransferStatus.EXPIRED :
                    object.isRevoked() ?
                        TransferStatus.REVOKED :
                        TransferStatus.ACTIVE
            );
        }

        Entry(String id, AdHocTransferType type, String name, String path, Long expires, long downloads, String address, TransferStatus status) {
            this.id = id;
            this.type = type;
            this.name = name;
            this.path = path;
            this.expires = expires;
            this.downloads = downloads;
            this.address = address;
            this.status = status;
        }

    }
}
