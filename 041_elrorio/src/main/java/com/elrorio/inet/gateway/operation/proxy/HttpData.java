package com.elrorio.inet.gateway.operation.proxy;

import com.elrorio.inet.gateway.domain.RegexpRewriteRule;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Preconditions;

import java.util.Arrays;

@ApplicationMarker
public class HttpData {
  private String[] rewriteRules;
  private TestParameters testParameters;
  private long connectionTimeoutMillis;
  private Integer socketBufferSizeBytes;
  private String natHost;
  private Cache cache;
  private String[] cipherSuites;
  private RegexpRewriteRule[] regexpRewriteRules;

  public HttpData(String[] rewriteRules, TestParameters testParameters, long connectionTimeoutMillis, Integer socketBufferSizeBytes, String natHost, Cache cache, String[] cipherSuites, RegexpRewriteRule[] regexpRewriteRules) {
    this.rewriteRules = rewriteRules;
    this.testParameters = testParameters;
    this.connectionTimeoutMillis = connectionTimeoutMillis;
    this.socketBufferSizeBytes = socketBufferSizeBytes;
    this.natHost = natHost;
    this.cache = cache;
    this.cipherSuites = cipherSuites;
    this.regexpRewriteRules = regexpRewriteRules;
  }

  public HttpData(HttpData value) {
    this(value.rewriteRules, value.testParameters != null ? new TestParameters(value.testParameters) : null, value.connectionTimeoutMillis, value.socketBufferSizeBytes, value.natHost, value.cache != null ? new Cache(value.cache) : null, value.cipherSuites, value.regexpRewriteRules);
  }

  public HttpData() {
  }

  public String[] getRewriteRules() {
    return rewriteRules;
  }

  public void setRewriteRules(String[] rewriteRules) {
    this.rewriteRules = rewriteRules;
  }

  public TestParameters getTestParameters() {
    return testParameters;
  }

  public void setTestParameters(TestParameters testParameters) {
    this.testParameters = testParameters;
  }

  public long getConnectionTimeoutMillis() {
    return connectionTimeoutMillis;
  }

  public void setConnectionTimeoutMillis(long connectionTimeoutMillis) {
    this.connectionTimeoutMillis = connectionTimeoutMillis;
  }

  public Integer getSocketBufferSizeBytes() {
    return socketBufferSizeBytes;
  }

  public void setSocketBufferSizeBytes(Integer socketBufferSizeBytes) {
    this.socketBufferSizeBytes = socketBufferSizeBytes;
  }

  public String getNatHost() {
    return natHost;
  }

  public void setNatHost(String natHost) {
    this.natHost = natHost;
  }

  public Cache getCache() {
    return cache;
  }

  public void setCache(Cache cache) {
    this.cache = cache;
  }

  public String[] getCipherSuites() {
    return cipherSuites;
  }

  public void setCipherSuites(String[] cipherSuites) {
    this.cipherSuites = cipherSuites;
  }

  public RegexpRewriteRule[] getRegexpRewriteRules() {
    return regexpRewriteRules;
  }

  public void setRegexpRewriteRules(RegexpRewriteRule[] regexpRewriteRules) {
    this.regexpRewriteRules = regexpRewriteRules;
  }

  @Override
  public String toString() {
    int currentState = getState();
    String result = labels[2] + Arrays.toString(rewriteRules) +
      labels[1] + testParameters +
      labels[7] + connectionTimeoutMillis +
      labels[6] + socketBufferSizeBytes +
      labels[3] + natHost + '\'' +
      labels[4] + cache +
      labels[5] + Arrays.toString(cipherSuites) +
      labels[0] + Arrays.toString(regexpRewriteRules) +
      '}';
    if (currentState == 0) {
      Preconditions.setState(new String[3]);
    }
    return result;
  }

  public static void setState(int state) {
    HttpData.state = state;
  }

  public static int getState() {
    return HttpData.state;
  }

  public static int unsetCode() {
    if (getState() == 0) {
      return 72;
    }
    return 0;
  }

  private static int state = 125;

  private static final String[] labels;

  static {
    String[] decoded = new String[8];
    int count = decodeSegments("", 15, 95, decoded, 0);
    decodeSegments("", 24, 87, decoded, count);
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
          key = 122;
          break;
        case 1:
          key = 56;
          break;
        case 2:
          key = 106;
          break;
        case 3:
          key = 89;
          break;
        case 4:
          key = 118;
          break;
        case 5:
          key = 35;
          break;
        default:
          key = 92;
          break;
      }
      chars[index] = (char) (chars[index] ^ (seed ^ key));
      index++;
    } while (index < chars.length);
    return new String(chars).intern();
  }
}
