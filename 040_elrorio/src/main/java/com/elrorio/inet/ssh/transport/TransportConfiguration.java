/*
 * Holds the mutable settings for one SSH transport: logging level and stream, two verification
 * flags, the fields that make up the version banner, a shared key map, the algorithm factory and
 * the host-key verifier. The settings become working objects through two factory methods.
 * createLogger builds an SshLogger from the current level and stream. createProtocolVersion builds
 * a ProtocolVersion from the banner, protocol version, software version and comments. Each factory
 * reads the fields at the moment it is called, so set values first; reassigning a field later does
 * not reach objects already built.
 */
package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.util.HostKeyVerifier;
import com.elrorio.util.db;
import com.elrorio.util.i;

import java.io.PrintStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TransportConfiguration {
  private db loggerLevel = db.d;
  /**
   * Log output goes to standard output until setLoggerStream replaces it.
   */
  private PrintStream loggerStream = System.out;
  /**
   * Both verification flags start off and are only turned on by their boolean setters.
   */
  private boolean checkMac = false;
  private boolean checkServerKeySignature = false;
  private String banner = "";
  /**
   * Filled from the static table below, which is built when the class loads, before any instance
   * initializer can read it; index 1 seeds the protocol version and index 0 seeds the software
   * version.
   */
  private String protocolVersion = strings[1];
  private String softVersion = strings[0];
  private String comments = "";
  /**
   * Callers share this one map through getKeys, not a copy; each single call is synchronized, but
   * iterating it still needs a block synchronized on the map.
   */
  private final Map keys = Collections.synchronizedMap(new HashMap());
  /**
   * Left null here; each constructor assigns it, so a constructed instance always has a factory
   * until setAlgorithmFactory is called.
   */
  private AlgorithmFactory algorithmFactory = null;
  private HostKeyVerifier hostKeyVerifier = new NullHostKeyVerifier();

  public TransportConfiguration() {
    this.algorithmFactory = new AlgorithmFactory();
  }

  /**
   * All three arguments go unchanged to the AlgorithmFactory constructor.
   */
  public TransportConfiguration(String algorithmFactoryImplementation, String className, int minimumAcceptableSki) {
    this.algorithmFactory = new AlgorithmFactory(algorithmFactoryImplementation, className, minimumAcceptableSki);
  }

  public db getLoggerLevel() {
    return this.loggerLevel;
  }

  public void setLoggerLevel(db loggerLevel) {
    i.a(loggerLevel);
    this.loggerLevel = loggerLevel;
  }

  public PrintStream getLoggerStream() {
    return this.loggerStream;
  }

  public void setLoggerStream(PrintStream printStream) {
    i.a(printStream);
    this.loggerStream = printStream;
  }

  public SshLogger createLogger() {
    return new SshLogger(this.loggerLevel, this.loggerStream);
  }

  /**
   * The getter and setter share one name and differ only by the boolean parameter.
   */
  public boolean checkMac() {
    return this.checkMac;
  }

  public void checkMac(boolean checkMac) {
    this.checkMac = checkMac;
  }

  public boolean checkServerKeySignature() {
    return this.checkServerKeySignature;
  }

  public void checkServerKeySignature(boolean checkServerKeySignature) {
    this.checkServerKeySignature = checkServerKeySignature;
  }

  public String getBanner() {
    return this.banner;
  }

  public void setBanner(String banner) {
    this.banner = banner;
  }

  public String getProtocolVersion() {
    return this.protocolVersion;
  }

  public void setProtocolVersion(String protocolVersion) {
    this.protocolVersion = protocolVersion;
  }

  public String getSoftVersion() {
    return this.softVersion;
  }

  public void setSoftVersion(String softVersion) {
    this.softVersion = softVersion;
  }

  public String getComments() {
    return this.comments;
  }

  public void setComments(String comments) {
    this.comments = comments;
  }

  public ProtocolVersion createProtocolVersion() {
    return new ProtocolVersion(this.banner, this.protocolVersion, this.softVersion, this.comments);
  }

  /**
   * Returns the live synchronized map, so entries added by any holder are seen by all.
   */
  public Map getKeys() {
    return this.keys;
  }

  public AlgorithmFactory getAlgorithmFactory() {
    return this.algorithmFactory;
  }

  public void setAlgorithmFactory(AlgorithmFactory algorithmFactory) {
    i.a(algorithmFactory);
    this.algorithmFactory = algorithmFactory;
  }

  public HostKeyVerifier getHostKeyVerifier() {
    return this.hostKeyVerifier;
  }

  public void setHostKeyVerifier(HostKeyVerifier hostKeyVerifier) {
    i.a(hostKeyVerifier);
    this.hostKeyVerifier = hostKeyVerifier;
  }

  /**
   * Two entries: index 0 is the default software version and index 1 is the default protocol
   * version.
   */
  private static final String[] strings;
  // Decodes the XOR-masked string constants.
  static {
    String[] tmpStrings = new String[2];
    char[] chars = "".toCharArray();
    char[] buffer = chars;
    int length = chars.length;

    // Each char is XORed in place with one of five keys picked by its index modulo 5; the same
    // five keys are used for both entries.
    for(int index = 0; length > index; ++index) {
      char c = buffer[index];
      char key;
      switch (index % 5) {
      case 0:
        key = 73;
        break;
      case 1:
        key = 22;
        break;
      case 2:
        key = 36;
        break;
      case 3:
        key = 125;
        break;
      default:
        key = 19;
      }

      buffer[index] = (char)(c ^ key);
    }

    String decoded = (new String(buffer)).intern();
    tmpStrings[0] = decoded;


    chars = "".toCharArray();
    buffer = chars;
    length = chars.length;

    for(int index = 0; length > index; ++index) {
        char c = buffer[index];
        char key;
        switch (index % 5) {
            case 0:
                key = 73;
                break;
            case 1:
                key = 22;
                break;
            case 2:
                key = 36;
                break;
            case 3:
                key = 125;
                break;
            default:
                key = 19;
        }

        buffer[index] = (char)(c ^ key);
    }

    decoded = (new String(buffer)).intern();
    tmpStrings[1] = decoded;

    strings = tmpStrings;
  }
}
