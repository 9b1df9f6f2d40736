package com.elrorio.inet.mftserver.operation.statistics;

import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.util.ApplicationMarker;

import java.util.List;

@ApplicationMarker
public class ServerStatistics {
  private long uptime;
  private long maxMemory;
  private long totalMemory;
  private long freeMemory;
  private int threads;
  private Long databaseFileSize;
  private int managementConnections;
  private List<DomainStatistics> domainStatistics;
  private static final String[] TEXTS;

  // XOR mask applied by character position when unpacking the text table
  private static final int[] MASK = {85, 9, 124, 17, 45, 96, 85};

  static {
    String[] texts = new String[8];
    int count = unpack("", 19, 3, texts, 0);
    unpack("", 25, 91, texts, count);
    TEXTS = texts;
  }

  // Unpacks length-prefixed chunks from a packed string into the target array, starting at the given index
  private static int unpack(String packed, int firstLength, int key, String[] target, int index) {
    int position = -1;
    int chunkLength = firstLength;
    do {
      position++;
      char[] chars = packed.substring(position, position + chunkLength).toCharArray();
      for (int j = 0; j < chars.length; j++) {
        chars[j] = (char) (chars[j] ^ (key ^ MASK[j % 7]));
      }
      target[index++] = new String(chars).intern();
      position += chunkLength;
      if (position < packed.length()) {
        chunkLength = packed.charAt(position);
      }
    } while (position < packed.length());
    return index;
  }

  public ServerStatistics() {
  }

  public ServerStatistics(long uptime, long maxMemory, long totalMemory, long freeMemory, int threads, Long databaseFileSize, int managementConnections, List<DomainStatistics> domainStatistics) {
    this.uptime = uptime;
    this.maxMemory = maxMemory;
    this.totalMemory = totalMemory;
    this.freeMemory = freeMemory;
    this.threads = threads;
    this.databaseFileSize = databaseFileSize;
    this.managementConnections = managementConnections;
    this.domainStatistics = domainStatistics;
  }

  public long getUptime() {
    return uptime;
  }

  public void setUptime(long uptime) {
    this.uptime = uptime;
  }

  public long getMaxMemory() {
    return maxMemory;
  }

  public void setMaxMemory(long maxMemory) {
    this.maxMemory = maxMemory;
  }

  public long getTotalMemory() {
    return totalMemory;
  }

  public void setTotalMemory(long totalMemory) {
    this.totalMemory = totalMemory;
  }

  public long getFreeMemory() {
    return freeMemory;
  }

  public void setFreeMemory(long freeMemory) {
    this.freeMemory = freeMemory;
  }

  public int getThreads() {
    return threads;
  }

  public void setThreads(int threads) {
    this.threads = threads;
  }

  public Long getDatabaseFileSize() {
    return databaseFileSize;
  }

  public void setDatabaseFileSize(Long databaseFileSize) {
    this.databaseFileSize = databaseFileSize;
  }

  public int getManagementConnections() {
    return managementConnections;
  }

  public void setManagementConnections(int managementConnections) {
    this.managementConnections = managementConnections;
  }

  public List<DomainStatistics> getDomainStatistics() {
    return domainStatistics;
  }

  public void setDomainStatistics(List<DomainStatistics> domainStatistics) {
    this.domainStatistics = domainStatistics;
  }


  @Override
  public String toString() {
    return new StringBuilder()
      .append(TEXTS[6]).append(uptime)
      .append(TEXTS[2]).append(maxMemory)
      .append(TEXTS[7]).append(totalMemory)
      .append(TEXTS[4]).append(freeMemory)
      .append(TEXTS[3]).append(threads)
      .append(TEXTS[0]).append(databaseFileSize)
      .append(TEXTS[5]).append(managementConnections)
      .append(TEXTS[1]).append(domainStatistics)
      .append('}').toString();
  }
}
