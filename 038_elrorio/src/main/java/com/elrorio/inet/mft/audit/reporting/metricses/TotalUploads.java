/*
 * Counts audit log records whose server status matches a status string from the class's string
 * table. The count is one metric in a report. update is called once per record and adds one for
 * each match. reset sets the count back to zero, copy captures the current count in a new
 * instance, and accept passes the metric to a Visitor.
 */
package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.zip.ArchiveException;
import com.elrorio.util.ApiMarker;

@ApiMarker
public class TotalUploads implements Metrics<TotalUploads.Visitor> {

  /**
   * Built once at class load. update matches entry 0 and toString returns entry 2.
   */
  private static final String[] STRINGS = unpack("", '\r', 38, new int[] {112, 28, 43, 40, 60, 125, 56}, 3);

  private static final String STATUS = STRINGS[1];

  /**
   * The running count starts at 0 and changes only through update, reset and setValue.
   */
  private long value;

  public TotalUploads() {
  }

  private TotalUploads(long value) {
    this.value = value;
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
        // Each char is XORed with seed ^ mask[pos % mask.length], so the mask repeats every seven
        // chars.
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
    // The report argument is not used; only the record's server status decides whether to count.
    if (record.serverStatusIs(STRINGS[0])) {
      value++;
    }
  }

  @Override
  public void reset() {
    this.value = 0;
  }

  @Override
  public TotalUploads copy() {
    // The copy starts from the current count, so later updates to this instance leave it
    // unchanged.
    return new TotalUploads(value);
  }

  @Override
  public Object accept(Visitor visitor) throws ArchiveException {
    return visitor.handle(this);
  }

  public long getValue() {
    return value;
  }

  public void setValue(long value) {
    this.value = value;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    // Any two instances of this class compare equal, whatever their counts.
    return true;
  }

  public String toString() {
    return STRINGS[2];
  }

  public interface Visitor extends com.elrorio.util.Visitor {

    Object handle(TotalUploads metric) throws ArchiveException;

  }

}
