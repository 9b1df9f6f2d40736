package com.elrorio.inet.gateway.operation.proxy;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.PortRange;

import java.util.Arrays;

@ApplicationMarker
public class FtpData {
  private boolean ignoreServerPassiveIp;
  private long commandConnectionTimeoutMillis;
  private PassiveTransferConfiguration passiveTransferConfiguration;
  private long dataConnectionTimeoutMillis;
  private Integer dataSocketBufferSizeBytes;
  private int dataTransferBufferSizeBytes;
  private boolean blockPasvAttack;
  private boolean blockBounceAttack;
  private boolean shutdownServerSsl;
  private boolean shutdownClientSsl;
  private String[] cipherSuites;

  public FtpData(boolean ignoreServerPassiveIp, long commandConnectionTimeoutMillis, PassiveTransferConfiguration passiveTransferConfiguration, long dataConnectionTimeoutMillis, Integer dataSocketBufferSizeBytes, int dataTransferBufferSizeBytes, boolean blockPasvAttack, boolean blockBounceAttack, boolean shutdownServerSsl, boolean shutdownClientSsl, String[] cipherSuites) {
    this.ignoreServerPassiveIp = ignoreServerPassiveIp;
    this.commandConnectionTimeoutMillis = commandConnectionTimeoutMillis;
    this.passiveTransferConfiguration = passiveTransferConfiguration;
    this.dataConnectionTimeoutMillis = dataConnectionTimeoutMillis;
    this.dataSocketBufferSizeBytes = dataSocketBufferSizeBytes;
    this.dataTransferBufferSizeBytes = dataTransferBufferSizeBytes;
    this.blockPasvAttack = blockPasvAttack;
    this.blockBounceAttack = blockBounceAttack;
    this.shutdownServerSsl = shutdownServerSsl;
    this.shutdownClientSsl = shutdownClientSsl;
    this.cipherSuites = cipherSuites;
    if (Preconditions.getState() == null) {
      setState(new int[2]);
    }
  }

  public FtpData(FtpData value) {
    this(value.ignoreServerPassiveIp, value.commandConnectionTimeoutMillis, value.passiveTransferConfiguration != null ? new PassiveTransferConfiguration(value.passiveTransferConfiguration) : null, value.dataConnectionTimeoutMillis, value.dataSocketBufferSizeBytes, value.dataTransferBufferSizeBytes, value.blockPasvAttack, value.blockBounceAttack, value.shutdownServerSsl, value.shutdownClientSsl, value.cipherSuites);
  }

  public FtpData() {
    this.dataTransferBufferSizeBytes = 64 * 1024;
  }

  public boolean isIgnoreServerPassiveIp() {
    return ignoreServerPassiveIp;
  }

  public void setIgnoreServerPassiveIp(boolean ignoreServerPassiveIp) {
    this.ignoreServerPassiveIp = ignoreServerPassiveIp;
  }

  public long getCommandConnectionTimeoutMillis() {
    return commandConnectionTimeoutMillis;
  }

  public void setCommandConnectionTimeoutMillis(long commandConnectionTimeoutMillis) {
    this.commandConnectionTimeoutMillis = commandConnectionTimeoutMillis;
  }

  public long getDataConnectionTimeoutMillis() {
    return dataConnectionTimeoutMillis;
  }

  public void setDataConnectionTimeoutMillis(long dataConnectionTimeoutMillis) {
    this.dataConnectionTimeoutMillis = dataConnectionTimeoutMillis;
  }

  public PassiveTransferConfiguration getPassiveTransferConfiguration() {
    return passiveTransferConfiguration;
  }

  public void setPassiveTransferConfiguration(PassiveTransferConfiguration passiveTransferConfiguration) {
    this.passiveTransferConfiguration = passiveTransferConfiguration;
  }

  public Integer getDataSocketBufferSizeBytes() {
    return dataSocketBufferSizeBytes;
  }

  public void setDataSocketBufferSizeBytes(Integer dataSocketBufferSizeBytes) {
    this.dataSocketBufferSizeBytes = dataSocketBufferSizeBytes;
  }

  public int getDataTransferBufferSizeBytes() {
    return dataTransferBufferSizeBytes;
  }

  public void setDataTransferBufferSizeBytes(int dataTransferBufferSizeBytes) {
    this.dataTransferBufferSizeBytes = dataTransferBufferSizeBytes;
  }

  public boolean isBlockPasvAttack() {
    return blockPasvAttack;
  }

  public void setBlockPasvAttack(boolean blockPasvAttack) {
    this.blockPasvAttack = blockPasvAttack;
  }

  public boolean isBlockBounceAttack() {
    return blockBounceAttack;
  }

  public void setBlockBounceAttack(boolean blockBounceAttack) {
    this.blockBounceAttack = blockBounceAttack;
  }

  public boolean isShutdownServerSsl() {
    return shutdownServerSsl;
  }

  public void setShutdownServerSsl(boolean shutdownServerSsl) {
    this.shutdownServerSsl = shutdownServerSsl;
  }

  public boolean isShutdownClientSsl() {
    return shutdownClientSsl;
  }

  public void setShutdownClientSsl(boolean shutdownClientSsl) {
    this.shutdownClientSsl = shutdownClientSsl;
  }

  public String[] getCipherSuites() {
    return cipherSuites;
  }

  public void setCipherSuites(String[] cipherSuites) {
    this.cipherSuites = cipherSuites;
  }

  public PortRange portRange() {
    return this.passiveTransferConfiguration.portRange();
  }

  @Override
  public String toString() {
    int[] currentState = getState();
    String result = labels[10] + ignoreServerPassiveIp +
      labels[8] + commandConnectionTimeoutMillis +
      labels[1] + passiveTransferConfiguration +
      labels[5] + dataConnectionTimeoutMillis +
      labels[6] + dataSocketBufferSizeBytes +
      labels[7] + dataTransferBufferSizeBytes +
      labels[4] + blockPasvAttack +
      labels[2] + blockBounceAttack +
      labels[3] + shutdownServerSsl +
      labels[0] + shutdownClientSsl +
      labels[9] + Arrays.toString(cipherSuites) +
      '}';
    if (currentState != null) {
      Preconditions.setState(new String[4]);
    }
    return result;
  }

  public static void setState(int[] state) {
    FtpData.state = state;
  }

  public static int[] getState() {
    return FtpData.state;
  }

  private static int[] state = null;

  private static final String[] labels;

  static {
    String[] decoded = new String[11];
    int count = decodeSegments("", 20, 32, decoded, 0);
    decodeSegments("", 15, 82, decoded, count);
    labels = decoded;
  }

  // Splits a blob into length-prefixed segments and decodes each one into target.
  private static int decodeSegments(String blob, int firstLength, int seed, String[] target, int count) {
    int length = blob.length();
    int segmentLength = firstLength;
    int offset = -1;
    while (true) {
      offset++;
      target[count++] = decode(blob.substring(offset, offset + segmentLength), seed);
      offset += segmentLength;
      if (offset >= length) {
        return count;
      }
      segmentLength = blob.charAt(offset);
    }
  }

  // Each char is XORed with the seed and a rotating key.
  private static String decode(String segment, int seed) {
    char[] chars = segment.toCharArray();
    int index = 0;
    do {
      int key;
      switch (index % 7) {
        case 0:
          key = 53;
          break;
        case 1:
          key = 50;
          break;
        case 2:
          key = 94;
          break;
        case 3:
          key = 105;
          break;
        case 4:
          key = 104;
          break;
        case 5:
          key = 87;
          break;
        default:
          key = 24;
          break;
      }
      chars[index] = (char) (chars[index] ^ (seed ^ key));
      index++;
    } while (index < chars.length);
    return new String(chars).intern();
  }
}
