package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.Parameters;
import com.elrorio.util.Schedule;

@ComponentAnnotation
public class ActionCenterConfiguration implements IntVersioned {

  private Schedule statisticsCollectionSchedule;
  private Schedule reportCheckSchedule;
  private boolean enabled;
  private int version;
  private static final String[] toStringParts;

  // Decodes the encoded string table
  static {
    String[] table = new String[4];
    int count = 0;
    String encoded = "";
    int encodedLength = "".length();
    char chunkLength = '8';
    int offset = -1;
    outer: while (true) {
      int key = 37;
      offset++;
      String chunk = encoded.substring(offset, offset + chunkLength);
      int stage = -1;
      while (true) {
        int currentStage = stage;
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int pos = 0;
        int currentKey = key;
        boolean checkEnd = charCount > 1;
        while (true) {
          if (checkEnd) {
            if (charCount <= pos) {
              String decoded = new String(chars).intern();
              switch (currentStage) {
                case 0:
                  table[count++] = decoded;
                  if ((offset += chunkLength) < encodedLength) {
                    chunkLength = encoded.charAt(offset);
                    break;
                  }
                  toStringParts = table;
                  break outer;
                default:
                  table[count++] = decoded;
                  if ((offset += chunkLength) < encodedLength) {
                    chunkLength = encoded.charAt(offset);
                    continue outer;
                  }
                  encoded = "";
                  encodedLength = "".length();
                  chunkLength = '\n';
                  offset = -1;
                  break;
              }
              key = 1;
              offset++;
              chunk = encoded.substring(offset, offset + chunkLength);
              stage = 0;
              break;
            }
            checkEnd = false;
            continue;
          }
          int xorKey = currentKey;
          char[] target = chars;
          int index = pos;
          while (true) {
            char ch = target[index];
            int mask;
            switch (pos % 7) {
              case 0:
                mask = 10;
                break;
              case 1:
                mask = 63;
                break;
              case 2:
                mask = 79;
                break;
              case 3:
                mask = 20;
                break;
              case 4:
                mask = 104;
                break;
              case 5:
                mask = 42;
                break;
              default:
                mask = 77;
                break;
            }
            target[index] = (char) (ch ^ (xorKey ^ mask));
            pos++;
            if (currentKey != 0) {
              checkEnd = true;
              break;
            }
            xorKey = currentKey;
            target = chars;
            index = currentKey;
          }
        }
      }
    }
  }

  public ActionCenterConfiguration(final Schedule statisticsCollectionSchedule, final Schedule reportCheckSchedule,
                                   final boolean enabled, final int version) {
    Parameters.assertNotNull(statisticsCollectionSchedule);
    this.statisticsCollectionSchedule = statisticsCollectionSchedule;
    Parameters.assertNotNull(reportCheckSchedule);
    this.reportCheckSchedule = reportCheckSchedule;
    this.enabled = enabled;
    this.version = version;
  }

  public ActionCenterConfiguration(final ActionCenterConfiguration source) {
    this(new Schedule(source.statisticsCollectionSchedule), new Schedule(source.reportCheckSchedule), source.enabled, source.version);
  }

  public ActionCenterConfiguration() {
  }

  public Schedule getStatisticsCollectionSchedule() {
    return statisticsCollectionSchedule;
  }

  public void setStatisticsCollectionSchedule(final Schedule statisticsCollectionSchedule) {
    this.statisticsCollectionSchedule = statisticsCollectionSchedule;
  }

  public Schedule getReportCheckSchedule() {
    return reportCheckSchedule;
  }

  public void setReportCheckSchedule(final Schedule reportCheckSchedule) {
    this.reportCheckSchedule = reportCheckSchedule;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(final boolean enabled) {
    this.enabled = enabled;
  }

  @Override
  public int getVersion() {
    return version;
  }

  @Override
  public void setVersion(final int version) {
    this.version = version;
  }

  @Override
  public String toString() {
    return toStringParts[0] + statisticsCollectionSchedule +
           toStringParts[3] + reportCheckSchedule +
           toStringParts[2] + enabled +
           toStringParts[1] + version +
           '}';
  }
}
