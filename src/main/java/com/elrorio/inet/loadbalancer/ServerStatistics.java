package com.elrorio.inet.loadbalancer;

import com.elrorio.util.SuppressObfuscation;

import java.util.Date;

@SuppressObfuscation
public class ServerStatistics {

  private Date startTime;
  private Date stopTime;
  private long totalConnections;
  private long currentConnections;
  private long uptime;
  private long maxMemory;
  private long totalMemory;
  private long freeMemory;
  private int threads;

  public ServerStatistics(Date startTime, Date stopTime, long totalConnections,
      long currentConnections, long uptime, long maxMemory, long totalMemory,
      long freeMemory, int threads) {
    this.startTime = startTime;
    this.stopTime = stopTime;
    this.totalConnections = totalConnections;
    this.currentConnections = currentConnections;
    this.uptime = uptime;
    this.maxMemory = maxMemory;
    this.totalMemory = totalMemory;
    this.freeMemory = freeMemory;
    this.threads = threads;
  }

  public ServerStatistics(ServerStatistics statistics, long uptime,
      long maxMemory, long totalMemory, long freeMemory, int threads) {
    this(statistics.startTime, statistics.stopTime, statistics.totalConnections,
        statistics.currentConnections, uptime, maxMemory, totalMemory,
        freeMemory, threads);
  }

  public ServerStatistics() {
  }

  public Date getStartTime() {
    return startTime;
  }

  public void setStartTime(Date startTime) {
    this.startTime = startTime;
  }

  public Date getStopTime() {
    return stopTime;
  }

  public void setStopTime(Date stopTime) {
    this.stopTime = stopTime;
  }

  public long getTotalConnections() {
    return totalConnections;
  }

  public void setTotalConnections(long totalConnections) {
    this.totalConnections = totalConnections;
  }

  public long getCurrentConnections() {
    return currentConnections;
  }

  public void setCurrentConnections(long currentConnections) {
    this.currentConnections = currentConnections;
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

  public synchronized void start() {
    startTime = new Date();
    stopTime = null;
    totalConnections = 0;
    currentConnections = 0;
  }

  public synchronized void stop() {
    stopTime = new Date();
  }

  public synchronized boolean isStarted() {
    return startTime != null && stopTime == null;
  }

  public synchronized void onConnectionCreated() {
    totalConnections += 1;
    currentConnections += 1;
  }

  public synchronized void onConnectionClosed() {
    currentConnections -= 1;
  }

  // Encoded labels used by toString().
  private static final String STRINGS[] = {
    decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars(""))
  };

  @Override
  public String toString() {
    return STRINGS[8] + startTime + STRINGS[3] + stopTime + STRINGS[2] + totalConnections + STRINGS[0] + currentConnections + STRINGS[6] + uptime + STRINGS[7] + maxMemory + STRINGS[4] + totalMemory + STRINGS[5] + freeMemory + STRINGS[1] + threads + '}';
  }

  private static char[] decodeChars(String chars) {
    char tmp[] = chars.toCharArray();
    if (tmp.length < 2)
      tmp[0] ^= 0x11;
    return tmp;
  }

  // XOR-decodes the characters with a key that repeats every five positions.
  private static String decode(char chars[]) {
    int i = 0;
    int length = chars.length;
    for (; i < length; i++) {
      chars[i] ^= (char)((char)(i % 5) != '\0' ? (char)((char)(i % 5) != '\001' ? (char)((char)(i % 5) != '\002' ? (char)((char)(i % 5) != '\003' ? 17 : 'P') : '\006') : '4') : 'm');
    }

    return (new String(chars)).intern();
  }
}
