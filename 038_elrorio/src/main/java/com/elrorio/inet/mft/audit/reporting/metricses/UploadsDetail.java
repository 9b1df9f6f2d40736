/*
 * Builds a list with one FileTransferData entry for each log record whose server status matches a
 * status string from the class's string table and that has a server message. update appends an
 * entry for each matching record, and reset clears the list in place. copy returns a new instance
 * backed by a new ArrayList of the same entries, and accept passes the metric to a Visitor.
 */
package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.zip.ArchiveException;
import com.elrorio.util.Parameters;
import com.elrorio.util.ApiMarker;

import java.util.ArrayList;
import java.util.List;

@ApiMarker
public class UploadsDetail implements Metrics<UploadsDetail.Visitor> {

  private static final String[] STRINGS = unpack("", '\r', 55, new int[] {124, 114, 109, 99, 66, 74, 103}, 3);

  private static final String STATUS = STRINGS[2];

  /**
   * The constructor and setEntries both pass the list through Parameters.assertNotNull before
   * storing it.
   */
  private List<FileTransferData> entries;

  public UploadsDetail(List<FileTransferData> entries) {
    Parameters.assertNotNull(entries);
    // The caller's list is stored as is, not copied, so a caller holding it sees the entries that
    // update adds later.
    this.entries = entries;
  }

  public UploadsDetail() {
    this(new ArrayList<FileTransferData>());
  }

  // Decodes the masked string table; each entry is followed by the length of the next one.
  private static String[] unpack(String packed, int firstLength, int seed, int[] mask, int count) {
    String[] result = new String[count];
    int index = 0;
    int length = firstLength;
    int offset = -1;
    while (true) {
      offset++;
      char[] chars = packed.substring(offset, offset + length).toCharArray();
      int pos = 0;
      do {
        chars[pos] = (char) (chars[pos] ^ (seed ^ mask[pos % mask.length]));
        pos++;
      } while (pos < chars.length);
      result[index++] = new String(chars).intern();
      offset += length;
      if (offset >= packed.length()) {
        return result;
      }
      // The char after each entry gives the next entry's length, and offset++ at the top of the
      // loop skips past it.
      length = packed.charAt(offset);
    }
  }

  @Override
  public void update(Report report, LogRecord record) {
    // A record whose status matches but whose server message is null is skipped.
    if (record.serverStatusIs(STRINGS[0]) && record.getServerMessage() != null) {

      FileTransferData transferData = FileTransferData.uploadDataFor(record);
      entries.add(transferData);
    }
  }

  @Override
  public void reset() {
    // This clears the stored list itself, which also empties any list a caller passed in.
    entries.clear();
  }

  @Override
  public UploadsDetail copy() {
    // The copy has its own list, but both instances share the same FileTransferData objects.
    return new UploadsDetail(new ArrayList<FileTransferData>(entries));
  }

  @Override
  public Object accept(Visitor visitor) throws ArchiveException {
    return visitor.handle(this);
  }

  public List<FileTransferData> getEntries() {
    // Returns the live list, so changes to it change this metric.
    return entries;
  }

  public void setEntries(List<FileTransferData> entries) {
    Parameters.assertNotNull(entries);
    this.entries = entries;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    // Any two instances of this class compare equal, whatever entries they hold.
    return true;
  }

  public String toString() {
    return STRINGS[1];
  }

  public interface Visitor extends com.elrorio.util.Visitor {

    Object handle(UploadsDetail metric) throws ArchiveException;

  }

}
