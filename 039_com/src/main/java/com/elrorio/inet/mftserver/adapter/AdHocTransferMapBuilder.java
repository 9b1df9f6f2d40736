/*
 * Turns an ad hoc transfer advice into a map of values: username, password, message and a list of
 * file entries. Each entry holds a name, size, download URL and expiration, and per-item entries
 * also hold a maximum download count. buildTransferMap fills the top-level keys and, when the
 * advice has more than one item, adds an archive entry ahead of one entry per item.
 * buildArchiveEntry sums item sizes and takes the earliest expiration date. The loops stop after
 * the first item whenever getProducedMessage() returns null.
 */
package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.AdHocTransferObject;
import com.elrorio.inet.mft.subsystems.AdHocTransferFactory;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AdHocTransferMapBuilder {

    private static String  producedMessage;

    public static Map<String, Object> buildTransferMap(AdHocTransferAdvice transferAdvice, char[] downloadPassword, URI downloadPageUrl) {
        Map<String, Object> transferMap = new HashMap<String, Object>();
        AdHocTransferKeys.USERNAME.set(transferMap, transferAdvice);

        String marker = getProducedMessage();
        AdHocTransferKeys.PASSWORD.set(transferMap, transferAdvice, downloadPassword);
        AdHocTransferKeys.MESSAGE.set(transferMap, transferAdvice);

        // Example: two items give FILE_ENTRIES [archive, item1, item2]; one item gives only that
        // item's entry and no ARCHIVE_FILENAME key.
        if (transferAdvice.getItems().size() > 1) {
            AdHocTransferKeys.ARCHIVE_FILENAME.set(transferMap, transferAdvice);
            // Reads back the name just stored, so the archive entry and the top-level key always
            // agree.
            AdHocTransferKeys.FILE_ENTRIES.add(transferMap, buildArchiveEntry((String) AdHocTransferKeys.ARCHIVE_FILENAME.of(transferMap), downloadPageUrl, transferAdvice));
        }

        for (AdHocTransferObject adHocTransferObject : transferAdvice.getItems()) {
            AdHocTransferKeys.FILE_ENTRIES.add(transferMap, buildFileEntry(adHocTransferObject, downloadPageUrl));
            if (marker == null) break;
        }

        return transferMap;
    }

    private static Map<String, Object> buildArchiveEntry(String archiveName, URI downloadPageUrl, AdHocTransferAdvice message) {
        URI relativeDownloadUrl = AdHocTransferFactory.buildAdviceUri(message.getDomain(), message);

        // Raw list, so sorting it later requires all expiration dates to be mutually comparable.
        List expirationDates = new ArrayList();
        String marker = getProducedMessage();
        // Example: item sizes 10, 20 and 30 give 60; a long keeps large totals from overflowing.
        long size = 0;

        Iterator iterator = message.getItems().iterator();
        while (true) {
            if (iterator.hasNext()) {
                AdHocTransferObject file = (AdHocTransferObject) iterator.next();
                size += file.size();
                if (marker == null) break;

                // Items without an expiration date add nothing, so the archive date is null only
                // if no counted item has one.
                if (file.getTransferLimits().getExpirationDate() != null) {
                    expirationDates.add(file.getTransferLimits().getExpirationDate());
                }
                continue;
            }
            // the dates are only sorted once every item has been counted
            Collections.sort(expirationDates);
            break;
        }

        Map<String, Object> downloadLinkMap = new HashMap<String, Object>(4);
        downloadLinkMap.put(DownloadLinkKeys.FILENAME.key, archiveName);
        downloadLinkMap.put(DownloadLinkKeys.FILESIZE.key, size);
        // URI.resolve returns the advice URI unchanged when it is already absolute.
        downloadLinkMap.put(DownloadLinkKeys.DOWNLOAD_URL.key, downloadPageUrl.resolve(relativeDownloadUrl));
        // After the ascending sort, index 0 holds the earliest date.
        downloadLinkMap.put(DownloadLinkKeys.EXPIRATION_DATE.key, expirationDates.isEmpty() ? null : expirationDates.get(0));
        return downloadLinkMap;
    }

    private static Map<String, Object> buildFileEntry(AdHocTransferObject transferObject, URI downloadPageUrl) {
        Map<String, Object> entry = new HashMap<String, Object>(5);
        DownloadLinkKeys.FILENAME.set(entry, transferObject);
        DownloadLinkKeys.FILESIZE.set(entry, transferObject);
        DownloadLinkKeys.DOWNLOAD_URL.set(entry, transferObject, downloadPageUrl);

        DownloadLinkKeys.EXPIRATION_DATE.set(entry, transferObject);
        DownloadLinkKeys.MAX_DOWNLOADS.set(entry, transferObject);
        return entry;
    }

    private AdHocTransferMapBuilder() {
    }

    static {
        // Makes producedMessage non-null at class load; a later setProducedMessage(null) would
        // make both loops stop after one item.
        if (getProducedMessage() == null) {
            setProducedMessage("");
        }
    }

    public static void setProducedMessage(String producedMessage) {
        AdHocTransferMapBuilder.producedMessage = producedMessage;
    }

    public static String getProducedMessage() {
        return producedMessage;
    }

}
