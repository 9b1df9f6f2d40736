package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.Assert;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;

@ClassMarker
public class WebConfiguration extends Configuration {
  public static final long DEFAULT_HTTP_SESSION_TTL_MS = 1800000L;

  public static final boolean DEFAULT_INCLUDE_SERVER_PORT = true;
  public static final String DEFAULT_THEME;

  private boolean httpEnabled;
  private String httpAddress;
  private int httpPort;

  private boolean httpsEnabled;
  private String httpsAddress;
  private int httpsPort;
  private String keyAlias;
  private boolean fipsModeRequired;
  private String[] excludedCiphers;
  private String[] enabledSslProtocols;

  private boolean lostPasswordEnabled;

  private boolean redirectHttp;

  private boolean domainVisible;
  private boolean domainDropdown;
  private String defaultDomain;
  private boolean clientCertificateRequired;

  private String serverName;
  private boolean includeServerPort;

  private boolean sslRenegotiationAllowed;

  private long httpSessionTtlMillis;

  private boolean captchaRequired;

  private StrictTransportSecurityPolicy strictTransportSecurityPolicy;

  private String theme;

  private int backlog;

  public WebConfiguration(boolean httpEnabled, String httpAddress, int httpPort,
                          boolean httpsEnabled, String httpsAddress, int httpsPort, String keyAlias,
                          boolean fipsModeRequired, String[] excludedCiphers,
                          String[] enabledSslProtocols,
                          boolean lostPasswordEnabled, boolean redirectHttp,
                          boolean domainVisible,
                          boolean domainDropdown,
                          String defaultDomain,
                          boolean clientCertificateRequired,
                          String serverName,
                          boolean includeServerPort,
                          boolean sslRenegotiationAllowed,
                          long httpSessionTtlMillis,
                          boolean captchaRequired,
                          StrictTransportSecurityPolicy strictTransportSecurityPolicy,
                          String theme,
                          int backlog
                          ) {
    this.httpEnabled = httpEnabled;
    this.httpAddress = httpAddress;
    this.httpPort = httpPort;

    this.httpsEnabled = httpsEnabled;
    this.httpsAddress = httpsAddress;
    this.httpsPort = httpsPort;
    this.keyAlias = keyAlias;
    this.fipsModeRequired = fipsModeRequired;
    this.excludedCiphers = excludedCiphers;
    this.enabledSslProtocols = enabledSslProtocols;
    this.lostPasswordEnabled = lostPasswordEnabled;
    this.redirectHttp = redirectHttp;
    this.domainVisible = domainVisible;
    this.domainDropdown = domainDropdown;
    this.defaultDomain = defaultDomain;
    this.clientCertificateRequired = clientCertificateRequired;
    this.serverName = serverName;
    this.includeServerPort = includeServerPort;
    this.sslRenegotiationAllowed = sslRenegotiationAllowed;
    this.httpSessionTtlMillis = httpSessionTtlMillis;
    this.captchaRequired = captchaRequired;
    this.strictTransportSecurityPolicy = strictTransportSecurityPolicy;
    this.theme = theme;
    this.backlog = backlog;
  }

  public WebConfiguration(WebConfiguration other) {
    this(
        other.httpEnabled,
        other.httpAddress,
        other.httpPort,

        other.httpsEnabled,
        other.httpsAddress,
        other.httpsPort,

        other.keyAlias,
        other.fipsModeRequired,
        other.excludedCiphers,
        other.enabledSslProtocols,
        other.lostPasswordEnabled,
        other.redirectHttp,

        other.domainVisible,
        other.domainDropdown,
        other.defaultDomain,
        other.clientCertificateRequired,
        other.serverName,
        other.includeServerPort,
        other.sslRenegotiationAllowed,
        other.httpSessionTtlMillis,
        other.captchaRequired,
        other.strictTransportSecurityPolicy,
        other.theme,
        other.backlog
    );
  }

  public WebConfiguration() {
    this(false,
         strings[16],
         80,

         false,
         strings[2],
         443,
         "",
         false,
         null,
         new String[]{strings[31], strings[26], strings[33],
         strings[28]},
         true,
         false,
         true,
         false,
         "",
         false,
         "",
         DEFAULT_INCLUDE_SERVER_PORT,
         true,
         DEFAULT_HTTP_SESSION_TTL_MS,
         false,
         null,
         strings[19],
         5
        );
  }

  public boolean isHttpEnabled() {
    return httpEnabled;
  }

  public void setHttpEnabled(boolean httpEnabled) {
    this.httpEnabled = httpEnabled;
  }

  public String getHttpAddress() {
    return httpAddress;
  }

  public void setHttpAddress(String httpAddress) {
    Assert.notNull(httpAddress);

    this.httpAddress = httpAddress;
  }

  public int getHttpPort() {
    return httpPort;
  }

  public void setHttpPort(int httpPort) {
    Assert.inRangeInclusive(httpPort, 1L, 65535L, strings[4]);

    this.httpPort = httpPort;
  }

  public boolean isHttpsEnabled() {
    return httpsEnabled;
  }

  public void setHttpsEnabled(boolean httpsEnabled) {
    this.httpsEnabled = httpsEnabled;
  }

  public String getHttpsAddress() {
    return httpsAddress;
  }

  public void setHttpsAddress(String httpsAddress) {
    Assert.notNull(httpsAddress);

    this.httpsAddress = httpsAddress;
  }

  public int getHttpsPort() {
    return httpsPort;
  }

  public void setHttpsPort(int httpsPort) {
    Assert.inRangeInclusive(httpsPort, 1L, 65535L, strings[15]);

    this.httpsPort = httpsPort;
  }

  public String getKeyAlias() {
    return keyAlias;
  }

  public void setKeyAlias(String keyAlias) {
    this.keyAlias = keyAlias;
  }

  public boolean isFipsModeRequired() {
    return fipsModeRequired;
  }

  public void setFipsModeRequired(boolean fipsModeRequired) {
    this.fipsModeRequired = fipsModeRequired;
  }

  public String[] getExcludedCiphers() {
    return excludedCiphers;
  }

  public void setExcludedCiphers(String[] excludedCiphers) {
    this.excludedCiphers = excludedCiphers;
  }

  public String[] getEnabledSslProtocols() {
    return enabledSslProtocols;
  }

  public void setEnabledSslProtocols(String[] enabledSslProtocols) {
    Assert.notNull(enabledSslProtocols);

    this.enabledSslProtocols = enabledSslProtocols;
  }

  public boolean isLostPasswordEnabled() {
    return lostPasswordEnabled;
  }

  public void setLostPasswordEnabled(boolean lostPasswordEnabled) {
    this.lostPasswordEnabled = lostPasswordEnabled;
  }

  public boolean isRedirectHttp() {
    return redirectHttp;
  }

  public void setRedirectHttp(boolean redirectHttp) {
    this.redirectHttp = redirectHttp;
  }

  public boolean isDomainVisible() {
    return domainVisible;
  }

  public void setDomainVisible(boolean domainVisible) {
    this.domainVisible = domainVisible;
  }

  public boolean isDomainDropdown() {
    return domainDropdown;
  }

  public void setDomainDropdown(boolean domainDropdown) {
    this.domainDropdown = domainDropdown;
  }

  public String getDefaultDomain() {
    return defaultDomain;
  }

  public void setDefaultDomain(String defaultDomain) {
    Assert.notNull(defaultDomain);

    this.defaultDomain = defaultDomain;
  }

  public boolean isClientCertificateRequired() {
    return clientCertificateRequired;
  }

  public void setClientCertificateRequired(boolean clientCertificateRequired) {
    this.clientCertificateRequired = clientCertificateRequired;
  }

  public String getServerName() {
    return serverName;
  }

  public void setServerName(String serverName) {
    Assert.notNull(serverName);

    this.serverName = serverName;
  }

  public boolean isIncludeServerPort() {
    return includeServerPort;
  }

  public void setIncludeServerPort(boolean includeServerPort) {
    this.includeServerPort = includeServerPort;
  }

  public boolean isUserInterfaceAllowed(int userId) {
    return true;
  }

  public boolean isUserInterfaceSelectable() {
    return false;
  }

  public boolean isSslRenegotiationAllowed() {
    return sslRenegotiationAllowed;
  }

  public void setSslRenegotiationAllowed(boolean sslRenegotiationAllowed) {
    this.sslRenegotiationAllowed = sslRenegotiationAllowed;
  }

  public long getHttpSessionTtlMillis() {
    return httpSessionTtlMillis;
  }

  public void setHttpSessionTtlMillis(long httpSessionTtlMillis) {
    this.httpSessionTtlMillis = httpSessionTtlMillis;
  }

  public boolean isCaptchaRequired() {
    return captchaRequired;
  }

  public void setCaptchaRequired(boolean captchaRequired) {
    this.captchaRequired = captchaRequired;
  }

  public StrictTransportSecurityPolicy getStrictTransportSecurityPolicy() {
    return strictTransportSecurityPolicy;
  }

  public void setStrictTransportSecurityPolicy(StrictTransportSecurityPolicy strictTransportSecurityPolicy) {
    this.strictTransportSecurityPolicy = strictTransportSecurityPolicy;
  }
  public String getTheme() {
    return theme;
  }

  public void setTheme(String theme) {
    this.theme = theme;
  }
  public int getBacklog() {
    return backlog;
  }

  public void setBacklog(int backlog) {
    this.backlog = backlog;
  }

  @Override
  public WebConfiguration copy() {
    return new WebConfiguration(this);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    WebConfiguration that = (WebConfiguration) o;

    if (captchaRequired != that.captchaRequired) return false;
    if (clientCertificateRequired != that.clientCertificateRequired) return false;
    if (domainDropdown != that.domainDropdown) return false;
    if (domainVisible != that.domainVisible) return false;
    if (httpEnabled != that.httpEnabled) return false;
    if (httpPort != that.httpPort) return false;
    if (httpSessionTtlMillis != that.httpSessionTtlMillis) return false;
    if (httpsEnabled != that.httpsEnabled) return false;
    if (httpsPort != that.httpsPort) return false;
    if (includeServerPort != that.includeServerPort) return false;
    if (lostPasswordEnabled != that.lostPasswordEnabled) return false;
    if (redirectHttp != that.redirectHttp) return false;
    if (sslRenegotiationAllowed != that.sslRenegotiationAllowed) return false;
    if (defaultDomain != null ? !defaultDomain.equals(that.defaultDomain) : that.defaultDomain != null) return false;
    if (!Arrays.equals(enabledSslProtocols, that.enabledSslProtocols)) return false;
    if (!Arrays.equals(excludedCiphers, that.excludedCiphers)) return false;
    if (httpAddress != null ? !httpAddress.equals(that.httpAddress) : that.httpAddress != null) return false;
    if (httpsAddress != null ? !httpsAddress.equals(that.httpsAddress) : that.httpsAddress != null) return false;
    if (keyAlias != null ? !keyAlias.equals(that.keyAlias) : that.keyAlias != null) return false;
    if (serverName != null ? !serverName.equals(that.serverName) : that.serverName != null) return false;
    if (strictTransportSecurityPolicy != null ? !strictTransportSecurityPolicy.equals(that.strictTransportSecurityPolicy) : that.strictTransportSecurityPolicy != null)
      return false;
    if (theme != null ? !theme.equals(that.theme) : that.theme != null) return false;

    return true;
  }

  @Override
  public String toString() {
    getParameters();
    String fmt =
        strings[9] + httpEnabled +
        strings[20] + httpAddress + '\'' +
        strings[17] + httpPort +
        strings[8] + httpsEnabled +
        strings[23] + httpsAddress + '\'' +
        strings[7] + httpsPort +
        strings[14] + keyAlias + '\'' +
        strings[29] + fipsModeRequired +
        strings[32] + Arrays.toString(excludedCiphers) +
        strings[25] + Arrays.toString(enabledSslProtocols) +
        strings[21] + lostPasswordEnabled +
        strings[10] + redirectHttp +
        strings[6] + domainVisible +
        strings[12] + domainDropdown +
        strings[22] + defaultDomain + '\'' +
        strings[18] + clientCertificateRequired +
        strings[27] + serverName + '\'' +
        strings[11] + includeServerPort +
        strings[13] + sslRenegotiationAllowed +
        strings[3] + httpSessionTtlMillis +
        strings[1] + captchaRequired +
        strings[5] + strictTransportSecurityPolicy +
        strings[24] + theme +'\'' +
        strings[0] + backlog +
        '}';
    if (Parameters.shouldReset()) setParameters(new Parameters[2]);
    return fmt;
  }

  public static void setParameters(Parameters[] parameters) {
    WebConfiguration.parameters = parameters;
  }

  public static Parameters[] getParameters() {
    return WebConfiguration.parameters;
  }

  private static Parameters[] parameters;

  private static final String[] strings;

  static {
    String[] decoded = new String[34];
    setParameters(new Parameters[4]);
    int count = decode("", 10, 11, decoded, 0);
    decode("", 18, 117, decoded, count);
    strings = decoded;
    DEFAULT_THEME = strings[30];
  }

  // Splits a blob into segments, each later one prefixed by its length char, and XOR-decodes each with the key
  private static int decode(String blob, int firstLength, int key, String[] target, int index) {
    int length = blob.length();
    int segmentLength = firstLength;
    int position = -1;
    while (true) {
      position++;
      char[] chars = blob.substring(position, position + segmentLength).toCharArray();
      int charIndex = 0;
      do {
        int mask;
        switch (charIndex % 7) {
          case 0:
            mask = 70;
            break;
          case 1:
            mask = 66;
            break;
          case 2:
            mask = 63;
            break;
          case 3:
            mask = 103;
            break;
          case 4:
            mask = 27;
            break;
          case 5:
            mask = 31;
            break;
          default:
            mask = 113;
            break;
        }
        chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
        charIndex++;
      } while (charIndex < chars.length);
      target[index++] = new String(chars).intern();
      position += segmentLength;
      if (position >= length) {
        return index;
      }
      segmentLength = blob.charAt(position);
    }
  }
}
