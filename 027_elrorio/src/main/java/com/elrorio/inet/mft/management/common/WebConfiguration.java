package com.elrorio.inet.mft.management.common;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.util.Arrays;

public class WebConfiguration {
   public static final int HTML_UI = 1;
   public static final int APPLET_UI = 2;
   public static final int DEFAULT_UI = 3;
   private boolean httpEnabled;
   private String httpAddress;
   private int httpPort;
   private boolean httpsEnabled;
   private String httpsAddress;
   private int httpsPort;
   private String keyAlias;
   private String[] excludedCiphers;
   private boolean lostPasswordEnabled;
   private boolean redirectHttp;
   private boolean domainVisible;
   private String defaultDomain;
   private boolean clientCertificateRequired;
   private String serverName;
   private int userInterface;
   private boolean sslRenegotiationAllowed;
   private static final String[] decodedStrings;

   public WebConfiguration(boolean httpEnabled, String httpAddress, int httpPort, boolean httpsEnabled, String httpsAddress, int httpsPort, String keyAlias, String[] excludedCiphers, boolean lostPasswordEnabled, boolean redirectHttp, boolean domainVisible, String defaultDomain, boolean clientCertificateRequired, String serverName, int userInterface, boolean sslRenegotiationAllowed) {
      this.httpEnabled = httpEnabled;
      this.httpAddress = httpAddress;
      this.httpPort = httpPort;
      this.httpsEnabled = httpsEnabled;
      this.httpsAddress = httpsAddress;
      this.httpsPort = httpsPort;
      this.keyAlias = keyAlias;
      this.excludedCiphers = excludedCiphers;
      this.lostPasswordEnabled = lostPasswordEnabled;
      this.redirectHttp = redirectHttp;
      this.domainVisible = domainVisible;
      this.defaultDomain = defaultDomain;
      this.clientCertificateRequired = clientCertificateRequired;
      this.serverName = serverName;
      this.userInterface = userInterface;
      this.sslRenegotiationAllowed = sslRenegotiationAllowed;
   }

   public WebConfiguration(WebConfiguration source) {
      this(source.httpEnabled, source.httpAddress, source.httpPort, source.httpsEnabled, source.httpsAddress, source.httpsPort, source.keyAlias, source.excludedCiphers, source.lostPasswordEnabled, source.redirectHttp, source.domainVisible, source.defaultDomain, source.clientCertificateRequired, source.serverName, source.userInterface, source.sslRenegotiationAllowed);
   }

   public WebConfiguration() {
      this(false, decodedStrings[18], 80, false, decodedStrings[18], 443, "", null, true, false, true, "", false, "", 3, true);
   }

   public boolean getHttpEnabled() {
      return this.httpEnabled;
   }

   public void setHttpEnabled(boolean httpEnabled) {
      this.httpEnabled = httpEnabled;
   }

   public String getHttpAddress() {
      return this.httpAddress;
   }

   public void setHttpAddress(String httpAddress) {
      Assert.notNull(httpAddress);
      this.httpAddress = httpAddress;
   }

   public int getHttpPort() {
      return this.httpPort;
   }

   public void setHttpPort(int httpPort) {
      Assert.inRangeInclusive(httpPort, 1L, 65535L, decodedStrings[0]);
      this.httpPort = httpPort;
   }

   public boolean getHttpsEnabled() {
      return this.httpsEnabled;
   }

   public void setHttpsEnabled(boolean httpsEnabled) {
      this.httpsEnabled = httpsEnabled;
   }

   public String getHttpsAddress() {
      return this.httpsAddress;
   }

   public void setHttpsAddress(String httpsAddress) {
      Assert.notNull(httpsAddress);
      this.httpsAddress = httpsAddress;
   }

   public int getHttpsPort() {
      return this.httpsPort;
   }

   public void setHttpsPort(int httpsPort) {
      Assert.inRangeInclusive(httpsPort, 1L, 65535L, decodedStrings[0]);
      this.httpsPort = httpsPort;
   }

   public String getKeyAlias() {
      return this.keyAlias;
   }

   public void setKeyAlias(String keyAlias) {
      this.keyAlias = keyAlias;
   }

   public String[] getExcludedCiphers() {
      return this.excludedCiphers;
   }

   public void setExcludedCiphers(String[] excludedCiphers) {
      this.excludedCiphers = excludedCiphers;
   }

   public boolean getLostPasswordEnabled() {
      return this.lostPasswordEnabled;
   }

   public void setLostPasswordEnabled(boolean lostPasswordEnabled) {
      this.lostPasswordEnabled = lostPasswordEnabled;
   }

   public boolean getRedirectHttp() {
      return this.redirectHttp;
   }

   public void setRedirectHttp(boolean redirectHttp) {
      this.redirectHttp = redirectHttp;
   }

   public boolean getDomainVisible() {
      return this.domainVisible;
   }

   public void setDomainVisible(boolean domainVisible) {
      this.domainVisible = domainVisible;
   }

   public String getDefaultDomain() {
      return this.defaultDomain;
   }

   public void setDefaultDomain(String defaultDomain) {
      Assert.notNull(defaultDomain);
      this.defaultDomain = defaultDomain;
   }

   public boolean isClientCertificateRequired() {
      return this.clientCertificateRequired;
   }

   public void setClientCertificateRequired(boolean clientCertificateRequired) {
      this.clientCertificateRequired = clientCertificateRequired;
   }

   public String getServerName() {
      return this.serverName;
   }

   public void setServerName(String serverName) {
      Assert.notNull(serverName);
      this.serverName = serverName;
   }

   public int getUserInterface() {
      return this.userInterface;
   }

   public void setUserInterface(int userInterface) {
      Assert.isTrue(0 != (userInterface & 3), decodedStrings[17]);
      this.userInterface = userInterface;
   }

   public boolean isUserInterfaceAllowed(int ui) {
      return (this.userInterface & ui) != 0;
   }

   public boolean isSslRenegotiationAllowed() {
      return this.sslRenegotiationAllowed;
   }

   public void setSslRenegotiationAllowed(boolean allowed) {
      this.sslRenegotiationAllowed = allowed;
   }

   public boolean equals(Object o) {
      if (this == o) {
         return true;
      } else if (o != null && this.getClass() == o.getClass()) {
         WebConfiguration that = (WebConfiguration)o;
         if (this.clientCertificateRequired != that.clientCertificateRequired) {
            return false;
         } else if (this.domainVisible != that.domainVisible) {
            return false;
         } else if (this.httpEnabled != that.httpEnabled) {
            return false;
         } else if (this.httpPort != that.httpPort) {
            return false;
         } else if (this.httpsEnabled != that.httpsEnabled) {
            return false;
         } else if (this.httpsPort != that.httpsPort) {
            return false;
         } else if (this.lostPasswordEnabled != that.lostPasswordEnabled) {
            return false;
         } else if (this.redirectHttp != that.redirectHttp) {
            return false;
         } else if (this.sslRenegotiationAllowed != that.sslRenegotiationAllowed) {
            return false;
         } else if (this.userInterface != that.userInterface) {
            return false;
         } else if (this.defaultDomain != null) {
            if (!this.defaultDomain.equals(that.defaultDomain)) {
               return false;
            }
         } else if (that.defaultDomain != null) {
            return false;
         }

         if (!Arrays.equals(this.excludedCiphers, that.excludedCiphers)) {
            return false;
         } else if (this.httpAddress != null) {
            if (!this.httpAddress.equals(that.httpAddress)) {
               return false;
            }
         } else if (that.httpAddress != null) {
            return false;
         }

         if (this.httpsAddress != null) {
            if (!this.httpsAddress.equals(that.httpsAddress)) {
               return false;
            }
         } else if (that.httpsAddress != null) {
            return false;
         }

         if (this.keyAlias != null) {
            if (!this.keyAlias.equals(that.keyAlias)) {
               return false;
            }
         } else if (that.keyAlias != null) {
            return false;
         }

         if (this.serverName != null) {
            if (!this.serverName.equals(that.serverName)) {
               return false;
            }
         } else if (that.serverName != null) {
            return false;
         }

         return true;
      } else {
         return false;
      }
   }

   public String toString() {
      int checkState = ManagerConfiguration.checkState;
      String prefix = decodedStrings[2];
      String result = prefix + this.httpEnabled + decodedStrings[4] + this.httpAddress + '\'' + decodedStrings[11] + this.httpPort + decodedStrings[16] + this.httpsEnabled + decodedStrings[9] + this.httpsAddress + '\'' + decodedStrings[1] + this.httpsPort + decodedStrings[15] + this.keyAlias + '\'' + decodedStrings[12] + Arrays.toString(this.excludedCiphers) + decodedStrings[14] + this.lostPasswordEnabled + decodedStrings[3] + this.redirectHttp + decodedStrings[5] + this.domainVisible + decodedStrings[7] + this.defaultDomain + '\'' + decodedStrings[10] + this.clientCertificateRequired + decodedStrings[8] + this.serverName + '\'' + decodedStrings[6] + this.userInterface + decodedStrings[13] + this.sslRenegotiationAllowed + '}';
      if (checkState != 0) {
         AbstractEvent.toggleState = !AbstractEvent.toggleState;
      }

      return result;
   }

   // First step of decoding an encoded string constant
   private static char[] stringToXorChars(String encoded) {
      char[] chars = encoded.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 'A';
      }

      return chars;
   }

   // XORs each char with a repeating five-value key and interns the result
   private static String xorCharsToString(char[] dsXorChars) {
      int length = dsXorChars.length;

      for(int i = 0; length > i; ++i) {
         dsXorChars[i] ^= i % 5 == 0 ? '0' : (i % 5 == 1 ? '\u0012' : (i % 5 == 2 ? 'U' : (i % 5 == 3 ? '1' : 65)));
      }

      return (new String(dsXorChars)).intern();
   }

   static {
      decodedStrings = new String[]{xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars("")), xorCharsToString(stringToXorChars(""))};
   }
}
