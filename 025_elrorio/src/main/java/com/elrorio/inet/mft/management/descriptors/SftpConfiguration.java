package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;
import com.elrorio.util.ApplicationMarker;

import java.util.Arrays;
import java.util.Map;

/**
 * Sftp server instance configuration.
 */
@ApplicationMarker
public class SftpConfiguration extends TransportServiceConfiguration {

  public static final String STARTUP_BANNER;
  public static final String SOFTWARE_VERSION;
  public static final String AUTH_BANNER;
  public static final String SUPPORTED_KEXES;
  public static final String SUPPORTED_CIPHERS;
  public static final String SUPPORTED_MACS;
  public static final String SUPPORTED_COMPRESSIONS;
  public static final String CONNECTION_TIMEOUT;
  private String startupBanner;
  private String softwareVersion;
  private String authBanner;
  private String[] supportedKexes;
  private String[] supportedCiphers;
  private String[] supportedMacs;
  private String[] supportedCompressions;
  private long connectionTimeout;
  private Integer receiveBufferSize;
  private Integer sendBufferSize;
  private boolean tcpNoDelayEnabled;
  private boolean disableRealPathExpandedLongName;

  private static final String[] configStrings;

  public SftpConfiguration(String startupBanner, String softwareVersion, String authBanner,
                           String[] supportedKexes, String[] supportedCiphers, String[] supportedMacs,
                           String[] supportedCompressions, long connectionTimeout, Integer receiveBufferSize,
                           Integer sendBufferSize, boolean tcpNoDelayEnabled,
                           boolean disableRealPathExpandedLongName) {
    setStartupBanner(startupBanner);
    setSoftwareVersion(softwareVersion);
    setAuthBanner(authBanner);
    setSupportedKexes(supportedKexes);
    setSupportedCiphers(supportedCiphers);
    setSupportedMacs(supportedMacs);
    setSupportedCompressions(supportedCompressions);
    setConnectionTimeout(connectionTimeout);
    setReceiveBufferSize(receiveBufferSize);
    setSendBufferSize(sendBufferSize);
    this.tcpNoDelayEnabled = tcpNoDelayEnabled;
    this.disableRealPathExpandedLongName = disableRealPathExpandedLongName;
  }

  public SftpConfiguration(SftpConfiguration configuration) {
    this(configuration.getStartupBanner(),
         configuration.getSoftwareVersion(),
         configuration.getAuthBanner(),
         configuration.getSupportedKexes(),
         configuration.getSupportedCiphers(),
         configuration.getSupportedMacs(), configuration.getSupportedCompressions(),
         configuration.getConnectionTimeout(),
         configuration.getReceiveBufferSize(),
         configuration.getSendBufferSize(),
         configuration.tcpNoDelayEnabled,
         configuration.disableRealPathExpandedLongName);
  }

  public SftpConfiguration(SftpConfiguration configuration, Map decodedValues) {
    this(configuration);
    if (decodedValues == null) return;
    String startupBanner;
    startupBanner = (String) decodedValues.get(configStrings[10]);
    if ( startupBanner != null) setStartupBanner(startupBanner);
    String softwareVersion;
    softwareVersion = (String) decodedValues.get(configStrings[8]);
    if ( softwareVersion != null) setSoftwareVersion(softwareVersion);
    String authBanner;
    authBanner = (String) decodedValues.get(configStrings[6]);
    if ( authBanner != null) setAuthBanner(authBanner);
    String[] supportedKexes;
    supportedKexes = (String[]) decodedValues.get(configStrings[4]);
    if ( supportedKexes != null) setSupportedKexes(supportedKexes);
    String[] supportedCiphers;
    supportedCiphers = (String[]) decodedValues.get(configStrings[32]);
    if ( supportedCiphers != null) setSupportedCiphers(supportedCiphers);
    String[] supportedMacs;
    supportedMacs = (String[]) decodedValues.get(configStrings[16]);
    if ( supportedMacs != null) setSupportedMacs(supportedMacs);
    String[] supportedCompressions;
    supportedCompressions = (String[]) decodedValues.get(configStrings[20]);
    if ( supportedCompressions != null) setSupportedCompressions(supportedCompressions);
    Long connectionTimeout;
    connectionTimeout = (Long) decodedValues.get(configStrings[30]);
    if ( connectionTimeout != null) setConnectionTimeout(connectionTimeout);
  }


  public SftpConfiguration() {
    startupBanner = "";
    softwareVersion = configStrings[31];
    authBanner = "";
    tcpNoDelayEnabled = true;
    supportedKexes = new String[0];
    supportedCiphers = new String[0];
    supportedMacs = new String[0];
    supportedCompressions = new String[0];
  }

  public String getStartupBanner() {
    return startupBanner;
  }

  public void setStartupBanner(String startupBanner) {
    Assert.notNull(startupBanner);
    this.startupBanner = startupBanner;
  }

  public String getSoftwareVersion() {
    return softwareVersion;
  }

  public void setSoftwareVersion(String softwareVersion) {
    Assert.notNull(softwareVersion);
    this.softwareVersion = softwareVersion;
  }

  public String getAuthBanner() {
    return authBanner;
  }

  public void setAuthBanner(String authBanner) {
    Assert.notNull(authBanner);
    this.authBanner = authBanner;
  }

  public String[] getSupportedKexes() {
    return supportedKexes;
  }

  public void setSupportedKexes(String[] supportedKexes) {
    Assert.greater(supportedKexes.length, 0L, configStrings[14]);
    this.supportedKexes = supportedKexes;
  }

  public String[] getSupportedCiphers() {
    return supportedCiphers;
  }

  public void setSupportedCiphers(String[] supportedCiphers) {
    Assert.greater(supportedCiphers.length, 0L, configStrings[25]);
    this.supportedCiphers = supportedCiphers;
  }

  public String[] getSupportedMacs() {
    return supportedMacs;
  }

  public void setSupportedMacs(String[] supportedMacs) {
    Assert.greater(supportedMacs.length, 0L, configStrings[23]);
    this.supportedMacs = supportedMacs;
  }

  public String[] getSupportedCompressions() {
    return supportedCompressions;
  }

  public void setSupportedCompressions(String[] supportedCompressions) {
    Assert.greater(supportedCompressions.length, 0L, configStrings[3]);
    this.supportedCompressions = supportedCompressions;
  }

  public long getConnectionTimeout() {
    return connectionTimeout;
  }

  public void setConnectionTimeout(long connectionTimeout) {
    Assert.greaterOrEqual(connectionTimeout, 0L, configStrings[29]);
    this.connectionTimeout = connectionTimeout;
  }

  public Integer getReceiveBufferSize() {
    return receiveBufferSize;
  }

  public void setReceiveBufferSize(Integer receiveBufferSize) {
    this.receiveBufferSize = receiveBufferSize;
  }

  public Integer getSendBufferSize() {
    return sendBufferSize;
  }

  public void setSendBufferSize(Integer sendBufferSize) {
    this.sendBufferSize = sendBufferSize;
  }

  public boolean isTcpNoDelayEnabled() {
    return tcpNoDelayEnabled;
  }

  public void setTcpNoDelayEnabled(boolean tcpNoDelayEnabled) {
    this.tcpNoDelayEnabled = tcpNoDelayEnabled;
  }

  public boolean isDisableRealPathExpandedLongName() {
    return disableRealPathExpandedLongName;
  }

  public void setDisableRealPathExpandedLongName(boolean disableRealPathExpandedLongName) {
    this.disableRealPathExpandedLongName = disableRealPathExpandedLongName;
  }

  @Override
  public Configuration copy() {
    return new SftpConfiguration(this);
  }

  @Override
  public String toString() {
    return new StringBuilder().append(configStrings[5]).append(startupBanner).append('\'').append(configStrings[27]).append(softwareVersion).append('\'').append(configStrings[18]).append(authBanner).append('\'').append(configStrings[13]).append(Arrays.toString(supportedKexes)).append(configStrings[9]).append(Arrays.toString(supportedCiphers)).append(configStrings[1]).append(Arrays.toString(supportedMacs)).append(configStrings[22]).append(Arrays.toString(supportedCompressions)).append(configStrings[17]).append(connectionTimeout).append(configStrings[19]).append(receiveBufferSize).append(configStrings[0]).append(sendBufferSize).append(configStrings[11]).append(tcpNoDelayEnabled).append(configStrings[21]).append(disableRealPathExpandedLongName).append('}').toString();
  }

  // Decodes the string table: each encoded source holds length-prefixed parts,
  // every part XOR-ed with a per-source key and a 7-entry rolling mask.
  static {
    String[] decodedStrings = new String[34];
    int count = 0;
    String encoded = "";
    int encodedLength = encoded.length();
    char partLength = '\u0011';
    int position = -1;
    outer:
    while (true) {
      int key = 63;
      String part = encoded.substring(++position, position + partLength);
      int stage = -1;
      while (true) {
        char[] chars = part.toCharArray();
        int index = 0;
        do {
          int mask;
          switch (index % 7) {
            case 0:
              mask = 126;
              break;
            case 1:
              mask = 93;
              break;
            case 2:
              mask = 93;
              break;
            case 3:
              mask = 1;
              break;
            case 4:
              mask = 97;
              break;
            case 5:
              mask = 59;
              break;
            default:
              mask = 33;
              break;
          }
          chars[index] = (char) (chars[index] ^ (key ^ mask));
          index++;
        } while (index < chars.length);
        String decoded = new String(chars).intern();
        if (stage == 0) {
          decodedStrings[count++] = decoded;
          if ((position += partLength) < encodedLength) {
            partLength = encoded.charAt(position);
          } else {
            configStrings = decodedStrings;
            SOFTWARE_VERSION = configStrings[7];
            SUPPORTED_CIPHERS = configStrings[33];
            SUPPORTED_COMPRESSIONS = configStrings[24];
            SUPPORTED_KEXES = configStrings[12];
            CONNECTION_TIMEOUT = configStrings[26];
            SUPPORTED_MACS = configStrings[15];
            AUTH_BANNER = configStrings[28];
            STARTUP_BANNER = configStrings[2];
            break outer;
          }
        } else {
          decodedStrings[count++] = decoded;
          if ((position += partLength) < encodedLength) {
            partLength = encoded.charAt(position);
            continue outer;
          }
          encoded = "";
          encodedLength = encoded.length();
          partLength = '\u0014';
          position = -1;
        }
        key = 6;
        part = encoded.substring(++position, position + partLength);
        stage = 0;
      }
    }
  }

}
