package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.log.management.ManagementLogRecord;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ManagementLogCsvFormatter {

  private static final String[] formats;

  public static String toCsv(ManagementLogRecord record) {
    StringBuilder str = new StringBuilder();

    str.append(record.getId()).append(',');
    str.append(new SimpleDateFormat(formats[0]).format(new Date(record.getDate()))).append(',');
    str.append(record.getClientHost()).append(',');
    str.append(record.getClientPort()).append(',');
    str.append(quote(record.getUserName())).append(',');
    str.append(quote(record.getDomainName())).append(',');
    str.append(quote(record.getAction())).append(',');
    str.append(quote(record.getDescription())).append(formats[1]);

    return str.toString();
  }

  public static String quote(String s) {
    return s.contains("") ? String.format(formats[2], s) : s;
  }

  private ManagementLogCsvFormatter(){}

  static {
    // Decodes the string table from a blob of length-prefixed parts, each part XOR-masked
    // with a seed and a seven-entry key.
    String[] decoded = new String[3];
    int count = 0;
    String blob = "";
    int blobLength = blob.length();
    char partLength = '\u0013';
    int position = -1;
    int seed = 70;
    while (true) {
      position++;
      char[] chars = blob.substring(position, position + partLength).toCharArray();
      int index = 0;
      do {
        int key = switch (index % 7) {
          case 0 -> 80;
          case 1 -> 34;
          case 2 -> 115;
          case 3 -> 32;
          case 4 -> 112;
          case 5 -> 64;
          default -> 24;
        };
        chars[index] = (char) (chars[index] ^ (seed ^ key));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((position += partLength) < blobLength) {
        partLength = blob.charAt(position);
        continue;
      }
      break;
    }
    formats = decoded;
  }

}
