package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.Clock;
import com.elrorio.util.Parameters;
import com.elrorio.inet.mft.subsystems.audit.syslog.Facility;
import com.elrorio.inet.mft.subsystems.audit.syslog.Severity;

public class ServerMessage {

  private static final Facility DEFAULT_FACILITY;

  public final int     code;
  public final long    timestamp;
  public final String  name;
  public final String  detail;
  public final Integer id;
  public       String  host;

  public ServerMessage(Facility facility, Severity severity, String target, String detail, Integer id) {
    code = facility.code() * 8 + severity.code();
    timestamp = Clock.now();
    Parameters.assertNotNull(target);
    name = target;
    this.detail = detail;
    this.id = id;
  }

  public ServerMessage(Facility facility, Severity severity, String target, String detail) {
    this(facility, severity, target, detail, null);
  }

  public ServerMessage(Facility facility, Severity severity, String target) {
    this(facility, severity, target, null, null);
  }

  public ServerMessage(Severity severity, String target) {
    this(DEFAULT_FACILITY, severity, target, null, null);
  }

  @Override
  public String toString() {
    DatagramSender.getToken();
    String result =
      strings[1] + code + strings[0]
        + timestamp + strings[2] + name + '\'' + strings[4] + detail + '\'' + strings[3] + id +
        strings[5] + host + '\'' +
        '}';
    if (Parameters.getState() != null) {
      DatagramSender.setToken("");
    }
    return result;
  }

  // Encoded strings, decoded once when the class is loaded
  private static final String[] strings;

  static {
    String[] decoded = new String[6];
    int count = 0;
    String encoded = "";
    int length = "".length();
    int chunkLength = 7;
    int position = -1;
    int key = 32;
    boolean lastPart = false;
    while (true) {
      position++;
      char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
      for (int index = 0; index < chars.length; index++) {
        chars[index] = (char) (chars[index] ^ (key ^ xorKey(index)));
      }
      decoded[count++] = new String(chars).intern();
      if ((position += chunkLength) < length) {
        chunkLength = encoded.charAt(position);
        continue;
      }
      if (lastPart) {
        break;
      }
      lastPart = true;
      encoded = "";
      length = "".length();
      chunkLength = 15;
      position = -1;
      key = 113;
    }
    strings = decoded;
    DEFAULT_FACILITY = Facility.User;
  }

  private static int xorKey(int index) {
    switch (index % 7) {
      case 0:
        return 32;
      case 1:
        return 124;
      case 2:
        return 69;
      case 3:
        return 106;
      case 4:
        return 15;
      case 5:
        return 123;
      default:
        return 78;
    }
  }
}
