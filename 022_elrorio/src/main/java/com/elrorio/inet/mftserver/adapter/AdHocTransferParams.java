/*
 * Turns an AdHocTransferAdvice into the map of template parameters that AdHocEmailFactory renders:
 * username, password and message entries, then a list of file entries with one per item. When the
 * advice has more than one item, an archive entry describing all items together is added before
 * the per-item entries. A static initFlag, read through getInitFlag and computeCheckValue, decides
 * loop exits here and in AdHocEmailFactory. At its default of zero, every such loop runs over all
 * items.
 */
package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.filetransfer.AdHocTransferAdvice;
import com.elrorio.inet.filetransfer.AdHocTransferObject;
import com.elrorio.inet.mft.subsystems.AdHocTransferFactory;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdHocTransferParams {
  static {
    // At class initialization initFlag still holds zero, so this assignment is skipped and the
    // flag stays zero unless setInitFlag is called.
    if (getInitFlag() != 0) {
      setInitFlag(96);
    }
  }

  public static Map<String, Object> buildAdHocParams(AdHocTransferAdvice advice, char[] password, URI downloadUpdateUri) {
    Map<String, Object> params = new HashMap<>();
    AdHocParameterKey.USERNAME.set(params, advice);
    int flag = computeCheckValue();
    AdHocParameterKey.PASSWORD.set(params, advice, password);
    AdHocParameterKey.MESSAGE.set(params, advice);

    // Only transfers with more than one item get the archive entry, and it is added before the
    // loop so it precedes the per-item entries.
    if (advice.getItems().size() > 1) {
      AdHocParameterKey.ARCHIVE_FILENAME.set(params, advice);
      Map<String, Object> archiveEntry = buildArchiveEntry(AdHocParameterKey.ARCHIVE_FILENAME.of(params), downloadUpdateUri, advice);
      AdHocParameterKey.FILE_ENTRIES.add(params, archiveEntry);
    }
    for (AdHocTransferObject item : advice.getItems()) {
      AdHocParameterKey.FILE_ENTRIES.add(params, buildFileEntry(item, downloadUpdateUri));
      // computeCheckValue gives 108 while initFlag is zero, so this adds one entry per item.
      if (flag == 0) break;
    }

    return params;
  }

  /**
   * Sums all item sizes, keeps the earliest expiration date among items that have one, and
   * resolves the advice's relative URI against downloadUri. Example: items of 10 and 32 bytes with
   * two expiration dates yield filesize 42 and the earlier date. With no dates, the entry holds
   * null.
   */
  private static Map<String, Object> buildArchiveEntry(String filename, URI downloadUri, AdHocTransferAdvice advice) {
    URI relativeUri = AdHocTransferFactory.buildAdviceUri(advice.getDomain(), advice);
    int flag = getInitFlag();
    List<Date> expirationDates = new ArrayList<>();
    long filesize = 0;
    for (AdHocTransferObject item : advice.getItems()) {
      filesize += item.size();
      // With initFlag at zero there is no early exit, so every size is summed and every date is
      // collected.
      if (flag != 0) break;
      if (item.getTransferLimits().getExpirationDate() != null) {
        expirationDates.add(item.getTransferLimits().getExpirationDate());
      }
    }
    Collections.sort(expirationDates);

    Map<String, Object> entry = new HashMap<>(4);
    entry.put(FileEntryKey.FILENAME.key, filename);
    entry.put(FileEntryKey.FILESIZE.key, filesize);
    entry.put(FileEntryKey.DOWNLOAD_URL.key, downloadUri.resolve(relativeUri));
    entry.put(FileEntryKey.EXPIRATION_DATE.key, expirationDates.isEmpty() ? null : expirationDates.get(0));
    return entry;
  }

  private static Map<String, Object> buildFileEntry(AdHocTransferObject item, URI downloadUri) {
    Map<String, Object> entry = new HashMap<>(5);
    FileEntryKey.FILENAME.set(entry, item);
    FileEntryKey.FILESIZE.set(entry, item);
    FileEntryKey.DOWNLOAD_URL.set(entry, item, downloadUri);
    FileEntryKey.EXPIRATION_DATE.set(entry, item);
    FileEntryKey.MAX_DOWNLOADS.set(entry, item);
    return entry;
  }

  private AdHocTransferParams() {}

  private static int initFlag;
  public static void setInitFlag(int initFlag) {
    AdHocTransferParams.initFlag = initFlag;
  }

  public static int getInitFlag() {
    return initFlag;
  }

  /**
   * Returns 108 when initFlag is zero and 0 otherwise, and callers keep looping or return early on
   * that value.
   */
  public static int computeCheckValue() {
    if (getInitFlag() == 0) {
      return 108;
    }
    return 0;
  }

}
