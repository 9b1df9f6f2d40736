package com.elrorio.inet.synchronizer;

import com.elrorio.util.ArgumentException;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.Flag;
import com.elrorio.util.Option;
import com.elrorio.util.Preconditions;
import com.elrorio.util.Time;
import com.elrorio.util.ValidatorRegistry;

import java.io.IOException;

public class ConnectionSettings {

  private static final Flag hostOption;

  private static final Option<String> hostSetting;
  private static final Option<Integer> portSetting;
  private static final Option<Integer> timeoutSetting;

  public static final String PREFIX;

  public final String host;
  public final int port;
  public final Time timeout;

  public ConnectionSettings(String host, int port, Time timeout) {
    Preconditions.requireNonNull((Object) host);
    this.host = host;
    this.port = port;
    Preconditions.requireNonNull(timeout);
    this.timeout = timeout;
  }

  public static boolean isConfigured(String[] args) throws ArgumentException {
    ValidatorRegistry.createDefault().apply(args, hostOption);
    return hostOption.isSet();
  }

  public static ConnectionSettings parse(String... args) throws ArgumentException, IOException,
      ConfigurationProperties.UnsupportedValueException {

    ValidatorRegistry.createDefault().apply(args, hostSetting, portSetting, timeoutSetting);

    String host = hostSetting.getValue();
    int port = portSetting.getValue();
    Time timeout = Time.minutes(timeoutSetting.getValue());

    return new ConnectionSettings(host, port, timeout);
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    return builder.append(STRINGS[4]).append(host).append('\'').append(STRINGS[0]).append(port)
        .append(STRINGS[5]).append(timeout).append('}').toString();
  }

  private static final String[] STRINGS;

  // Decodes the obfuscated string table.
  static {
    String[] strings = new String[8];
    int stringsIndex = 0;
    String encryptedString = "";
    int encryptedStringLength = "".length();
    int lengthIndex = '\u0007';
    int stringIndex = -1;
    while (true) {
      stringIndex++;
      strings[stringsIndex++] =
          decrypt(encryptedString.substring(stringIndex, stringIndex + lengthIndex), 116);
      if ((stringIndex += lengthIndex) >= encryptedStringLength)
        break;
      lengthIndex = encryptedString.charAt(stringIndex);
    }
    encryptedString = "";
    encryptedStringLength = "".length();
    lengthIndex = '\u0096';
    stringIndex = -1;
    while (true) {
      stringIndex++;
      strings[stringsIndex++] =
          decrypt(encryptedString.substring(stringIndex, stringIndex + lengthIndex), 113);
      if ((stringIndex += lengthIndex) >= encryptedStringLength)
        break;
      lengthIndex = encryptedString.charAt(stringIndex);
    }
    STRINGS = strings;
    PREFIX = STRINGS[6];
    String[] stringArray = STRINGS;
    hostOption = new Flag(stringArray[2], false);
    hostSetting = Option.stringOption(stringArray[1], true);
    portSetting = Option.integerOption(stringArray[3], true);
    timeoutSetting = Option.integerOption(stringArray[7], true);
  }

  private static String decrypt(String part, int key) {
    char[] chars = part.toCharArray();
    int index = 0;
    do {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 94;
          break;
        case 1:
          mask = 24;
          break;
        case 2:
          mask = 127;
          break;
        case 3:
          mask = 59;
          break;
        case 4:
          mask = 19;
          break;
        case 5:
          mask = 98;
          break;
        default:
          mask = 49;
          break;
      }
      chars[index] = (char) (chars[index] ^ (key ^ mask));
      index++;
    } while (index < chars.length);
    return new String(chars).intern();
  }
}
