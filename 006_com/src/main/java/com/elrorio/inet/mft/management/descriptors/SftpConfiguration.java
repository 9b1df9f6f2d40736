package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.ssh.protocol.v2.messages.PublicKeyAlgorithm;
import com.elrorio.util.Assert;
import com.elrorio.util.ApplicationMarker;

import java.util.Arrays;
import java.util.Map;

@ApplicationMarker
public class SftpConfiguration extends TransportServiceConfiguration {
   
   public static final String                   STARTUP_BANNER;
   public static final String                   SOFTWARE_VERSION;
   public static final String                   AUTH_BANNER;
   public static final String                   SUPPORTED_KEXES;
   public static final String                   SUPPORTED_KEYS;
   public static final String                   SUPPORTED_CIPHERS;
   public static final String                   SUPPORTED_MACS;
   public static final String                   SUPPORTED_COMPRESSIONS;
   public static final String                   CONNECTION_TIMEOUT;

   private String                               startupBanner;
   private String                               softwareVersion;
   private String                               authBanner;
   private String[]                             supportedKexes;
   private String[]                             supportedKeys;
   private String[]                             supportedCiphers;
   private String[]                             supportedMacs;
   private String[]                             supportedCompressions;
   private long                                 connectionTimeout;
   private Integer                              receiveBufferSize;
   private Integer                              sendBufferSize;
   private boolean                              tcpNoDelayEnabled;
   private boolean                                 disableRealPathExpandedLongName;

   private int                                     backlog;

   private static final String[]                decodedStrings;

   // Decodes the string table: two encoded blocks of length-prefixed chunks, each chunk XOR-ed with a block key and a 7-entry mask.
   static {
      String[] strings = new String[38];
      int count = 0;
      String data = "";
      int length = data.length();
      char chunkSize = '\u0015';
      int index = -1;
      int key = 22;
      boolean lastBlock = false;
      while (true) {
         index++;
         char[] chars = data.substring(index, index + chunkSize).toCharArray();
         int position = 0;
         do {
            int mask;
            switch (position % 7) {
               case 0:
                  mask = 126;
                  break;
               case 1:
                  mask = 103;
                  break;
               case 2:
                  mask = 90;
                  break;
               case 3:
                  mask = 32;
                  break;
               case 4:
                  mask = 81;
                  break;
               case 5:
                  mask = 64;
                  break;
               default:
                  mask = 5;
                  break;
            }
            chars[position] = (char) (chars[position] ^ (key ^ mask));
            position++;
         } while (position < chars.length);
         strings[count++] = new String(chars).intern();
         if ((index += chunkSize) < length) {
            chunkSize = data.charAt(index);
            continue;
         }
         if (lastBlock) {
            break;
         }
         data = "";
         length = data.length();
         chunkSize = '\n';
         index = -1;
         key = 32;
         lastBlock = true;
      }
      decodedStrings = strings;
      AUTH_BANNER = strings[15];
      SUPPORTED_CIPHERS = strings[35];
      STARTUP_BANNER = strings[17];
      SOFTWARE_VERSION = strings[33];
      CONNECTION_TIMEOUT = strings[8];
      SUPPORTED_KEXES = strings[9];
      SUPPORTED_COMPRESSIONS = strings[32];
      SUPPORTED_KEYS = strings[25];
      SUPPORTED_MACS = strings[2];
   }

   public SftpConfiguration(String startupBanner, String softwareVersion,
                            String authBanner, String[] supportedKexes,
                            String[] supportedKeys, String[] supportedCiphers,
                            String[] supportedMacs, String[] supportedCompressions,
                            long connectionTimeout, Integer receiveBufferSize,
                            Integer sendBufferSize, boolean tcpNoDelayEnabled,
                            boolean disableRealPathExpandedLongName, int backlog) {
      setStartupBanner(startupBanner);
      setSoftwareVersion(softwareVersion);
      setAuthBanner(authBanner);
      setSupportedKexes(supportedKexes);
      setSupportedKeys(supportedKeys);
      setSupportedCiphers(supportedCiphers);
      setSupportedMacs(supportedMacs);
      setSupportedCompressions(supportedCompressions);
      setConnectionTimeout(connectionTimeout);
      setReceiveBufferSize(receiveBufferSize);
      setSendBufferSize(sendBufferSize);
      this.tcpNoDelayEnabled = tcpNoDelayEnabled;
      this.disableRealPathExpandedLongName = disableRealPathExpandedLongName;
      this.backlog = backlog;
   }

   public SftpConfiguration(SftpConfiguration configuration) {
      this(configuration.getStartupBanner(), configuration.getSoftwareVersion(),
           configuration.getAuthBanner(), configuration.getSupportedKexes(),
           configuration.getSupportedKeys(), configuration.getSupportedCiphers(),
           configuration.getSupportedMacs(), configuration.getSupportedCompressions(),
           configuration.getConnectionTimeout(), configuration.getReceiveBufferSize(),
           configuration.getSendBufferSize(), configuration.tcpNoDelayEnabled,
           configuration.disableRealPathExpandedLongName, configuration.backlog);
   }

   public SftpConfiguration(SftpConfiguration configuration,
                            Map m) {
      this(configuration);
      if (m == null)
         return;
      String s = (String)m.get(decodedStrings[29]);
      if (s != null)
         setStartupBanner(s);
      s = (String)m.get(decodedStrings[0]);
      if (s != null)
         setSoftwareVersion(s);
      s = (String)m.get(decodedStrings[22]);
      if (s != null)
         setAuthBanner(s);
      String[] s1 = (String[])m.get(decodedStrings[30]);
      if (s1 != null)
         setSupportedKexes(s1);
      s1 = (String[])m.get(decodedStrings[1]);
      if (s1 != null)
         setSupportedKeys(s1);
      s1 = (String[])m.get(decodedStrings[27]);
      if (s1 != null)
         setSupportedCiphers(s1);
      s1 = (String[])m.get(decodedStrings[11]);
      if (s1 != null)
         setSupportedMacs(s1);
      s1 = (String[])m.get(decodedStrings[28]);
      if (s1 != null)
         setSupportedCompressions(s1);
      Long l = (Long)m.get(decodedStrings[5]);
      if (l != null)
         setConnectionTimeout(l.longValue());
   }

   public SftpConfiguration() {
      startupBanner = "";
      softwareVersion = decodedStrings[26];
      authBanner = "";
      tcpNoDelayEnabled = true;
      supportedKexes = new String[0];
      supportedKeys = PublicKeyAlgorithm.identifiers();
      supportedCiphers = new String[0];
      supportedMacs = new String[0];
      supportedCompressions = new String[0];
      backlog = 5;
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
      Assert.greater(supportedKexes.length, 0L, decodedStrings[16]);
      this.supportedKexes = supportedKexes;
   }

   public String[] getSupportedKeys() {
      return supportedKeys;
   }

   public void setSupportedKeys(String[] supportedKeys) {
      this.supportedKeys = supportedKeys;
   }

   public String[] getSupportedCiphers() {
      return supportedCiphers;
   }

   public void setSupportedCiphers(String[] supportedCiphers) {
      Assert.greater(supportedCiphers.length, 0L, decodedStrings[18]);
      this.supportedCiphers = supportedCiphers;
   }

   public String[] getSupportedMacs() {
      return supportedMacs;
   }

   public void setSupportedMacs(String[] supportedMacs) {
      Assert.greater(supportedMacs.length, 0L, decodedStrings[12]);
      this.supportedMacs = supportedMacs;
   }

   public String[] getSupportedCompressions() {
      return supportedCompressions;
   }

   public void setSupportedCompressions(String[] supportedCompressions) {
      Assert.greater(supportedCompressions.length, 0L, decodedStrings[24]);
      this.supportedCompressions = supportedCompressions;
   }

   public long getConnectionTimeout() {
      return connectionTimeout;
   }

   public void setConnectionTimeout(long connectionTimeout) {
      Assert.greaterOrEqual(connectionTimeout, 0L, decodedStrings[7]);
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

   public int getBacklog() {
      return backlog;
   }

   public void setBacklog(int backlog) {
      this.backlog = backlog;
   }

   @Override
   public Configuration copy() {
      return new SftpConfiguration(this);
   }

   @Override
   public String toString() {
      return decodedStrings[13] + startupBanner + '\'' + decodedStrings[31] + softwareVersion + '\'' + decodedStrings[6] + authBanner + '\'' + decodedStrings[3] + Arrays.toString(supportedKexes) + decodedStrings[4] + Arrays.toString(supportedKeys) + decodedStrings[37] + Arrays.toString(supportedCiphers) + decodedStrings[20] + Arrays.toString(supportedMacs) + decodedStrings[10] + Arrays.toString(supportedCompressions) + decodedStrings[23] + connectionTimeout + decodedStrings[14] + receiveBufferSize + decodedStrings[34] + sendBufferSize + decodedStrings[21] + tcpNoDelayEnabled + decodedStrings[19] + disableRealPathExpandedLongName + decodedStrings[36] + backlog + '}';
   }
}
