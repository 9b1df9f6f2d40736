package com.elrorio.inet.ftp;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class AS400Parser implements FtpFileParser {

  private static final String entryMarker;
  private static final String endMarker;
  private static final String[] constants;

  // decodes the packed string table
  static {
    String[] decoded = new String[8];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u0005';
    int pos = -1;
    outer:
    while (true) {
      int key = 29;
      pos++;
      String chunk = packed.substring(pos, pos + chunkLength);
      int stage = -1;
      while (true) {
        char[] chars = chunk.toCharArray();
        for (int n = 0; n < chars.length; n++) {
          int mask;
          switch (n % 7) {
          case 0:
            mask = 88;
            break;
          case 1:
            mask = 3;
            break;
          case 2:
            mask = 67;
            break;
          case 3:
            mask = 31;
            break;
          case 4:
            mask = 103;
            break;
          case 5:
            mask = 108;
            break;
          default:
            mask = 89;
            break;
          }
          chars[n] = (char) (chars[n] ^ (key ^ mask));
        }
        String value = new String(chars).intern();
        switch (stage) {
        case 0:
          decoded[count++] = value;
          if ((pos += chunkLength) < packedLength) {
            chunkLength = packed.charAt(pos);
            break;
          }
          constants = decoded;
          entryMarker = constants[0];
          endMarker = constants[5];
          break outer;
        default:
          decoded[count++] = value;
          if ((pos += chunkLength) < packedLength) {
            chunkLength = packed.charAt(pos);
            continue outer;
          }
          packed = "";
          packedLength = "".length();
          chunkLength = '\u0005';
          pos = -1;
          break;
        }
        key = 51;
        pos++;
        chunk = packed.substring(pos, pos + chunkLength);
        stage = 0;
      }
    }
  }

  public AS400Parser() {
  }

  @Override
  public Enumeration parse(BufferedReader bufferedReader) throws IOException {
    Vector entries = new Vector();
    String line = null;

    while(true) {
      while((line = bufferedReader.readLine()) != null) {
        FtpFile entry = this.parseLine(line);
        if (entry != null) {
          entries.add(entry);
        }
      }

      return entries.elements();
    }
  }

  private FtpFile parseLine(String line) {
    StringTokenizer stok = new StringTokenizer(line);
    if (stok.countTokens() < 6) {
      return null;
    } else {
      FtpFile entry = new FtpFile("", line, this);
      entry.setGroup(stok.nextToken());
      entry.setFilesize(stok.nextToken());
      entry.setDate(stok.nextToken());
      entry.setTime(stok.nextToken());
      String eType = stok.nextToken();
      if (!this.isSkippedLine(eType)) {
        entry.setDirectory(isRegularEntry(eType));
        entry.setFilename(this.joinTokens(stok));
        return entry;
      } else {
        return null;
      }
    }
  }

  private String joinTokens(StringTokenizer stok) {
    String name;
    for(name = ""; stok.hasMoreElements(); name = name + " " + stok.nextToken()) {
    }

    name = name.trim();
    return name;
  }

  private boolean isRegularEntry(String eType) {
    return !eType.startsWith(constants[6]);
  }

  private boolean isSkippedLine(String eType) {
    return !eType.equals(constants[7]) && !eType.equals(entryMarker);
  }

  @Override
  public Date getFileDate(String dateString) throws ParseException {
    Object eType = null;

    Date dateTime;
    try {
      dateTime = (new SimpleDateFormat(constants[1])).parse(dateString);
    } catch (ParseException e) {
      dateTime = (new SimpleDateFormat(constants[3])).parse(dateString);
    }

    return dateTime;
  }

  @Override
  public Date getDateTime(FtpFile entry) throws ParseException {
    Object eType = null;

    Date dateTime;
    try {
      dateTime = (new SimpleDateFormat(constants[4]))
          .parse(entry.getDate() + " " + entry.getTime());
    } catch (ParseException e) {
      dateTime = (new SimpleDateFormat(constants[2]))
          .parse(entry.getDate() + " " + entry.getTime());
    }

    return dateTime;
  }
}
