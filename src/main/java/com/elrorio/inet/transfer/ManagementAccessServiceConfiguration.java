package com.elrorio.inet.transfer;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Assert;

public class ManagementAccessServiceConfiguration {

  private IPAccessRule[] rules;
  private Long    authenticationTimeout;
  private Integer maxAuthenticationAttempts;
  private Long    maxAuthenticationTimeout;
  private Long    restoringTimeout;
  private static final String[] obfuscatedStrings = new String[]{
    decodeString(toCharBuffer("")),
    decodeString(toCharBuffer("")),
    decodeString(toCharBuffer(""))
  };

  public ManagementAccessServiceConfiguration(
    IPAccessRule[] rules,
    Long authenticationTimeout,
    Integer maxAuthenticationAttempts,
    Long maxAuthenticationTimeout,
    Long restoringTimeout)
  {
    setRules(rules);
    setAuthenticationTimeout(authenticationTimeout);
    setMaxAuthenticationAttempts(maxAuthenticationAttempts);
    setMaxAuthenticationTimeout(maxAuthenticationTimeout);
    setRestoringTimeout(restoringTimeout);
  }

  public ManagementAccessServiceConfiguration() {
  }

  public IPAccessRule[] getRules() {
    return rules;
  }

  public void setRules(IPAccessRule[] rules) {
    Assert.notNull(rules);
    this.rules = rules;
  }

  public Long getAuthenticationTimeout() {
    return authenticationTimeout;
  }

  public void setAuthenticationTimeout(Long authenticationTimeout) {
    Assert.isTrue(
      authenticationTimeout==null || authenticationTimeout>0,
      obfuscatedStrings[0]
    );
    this.authenticationTimeout = authenticationTimeout;
  }

  public Integer getMaxAuthenticationAttempts() {
    return maxAuthenticationAttempts;
  }

  public void setMaxAuthenticationAttempts(Integer maxAuthenticationAttempts) {
    Assert.isTrue(
      maxAuthenticationAttempts==null || maxAuthenticationAttempts>0,
      obfuscatedStrings[2]
    );
    this.maxAuthenticationAttempts = maxAuthenticationAttempts;
  }

  public Long getMaxAuthenticationTimeout() {
    return maxAuthenticationTimeout;
  }

  public void setMaxAuthenticationTimeout(Long maxAuthenticationTimeout) {
    Assert.isTrue(
      maxAuthenticationTimeout==null || maxAuthenticationTimeout>0,
      obfuscatedStrings[0]
    );
    this.maxAuthenticationTimeout = maxAuthenticationTimeout;
  }

  public Long getRestoringTimeout() {
    return restoringTimeout!=null ? restoringTimeout : 0L;
  }

  public void setRestoringTimeout(Long restoringTimeout) {
    Assert.isTrue(
      restoringTimeout==null || restoringTimeout.intValue() >= 0,
      obfuscatedStrings[1]
    );
    this.restoringTimeout = restoringTimeout;
  }

  private static char[] toCharBuffer(String sourceString) {
    char[] stringToCharArray = sourceString.toCharArray();
    if (stringToCharArray.length < 2 ) {
      stringToCharArray[0] ^= 0x4;
    }
    return stringToCharArray;
  }

  private static String decodeString(char[] stringCharArray) {
    int len = stringCharArray.length;
    char[] decodedCharArray = stringCharArray;
    for (int index = 0; len>index; index++) {
        char c = decodedCharArray[index];
        int maskCharCode;
        switch (index%5) {
            case 0: { maskCharCode = 0x18; break; }
            case 1: { maskCharCode = 0x79; break; }
            case 2: { maskCharCode = 0x4c; break; }
            case 3: { maskCharCode = 0x40; break; }
            default: { maskCharCode = 0x4; }
        }
        decodedCharArray[index] = (char) (c ^ maskCharCode);
    }
    return new String(decodedCharArray).intern();
  }

}
