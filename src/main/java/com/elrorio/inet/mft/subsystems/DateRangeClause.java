package com.elrorio.inet.mft.subsystems;

import java.sql.Date;
import java.sql.PreparedStatement;

public class DateRangeClause implements SqlBinding {

  private final String columnName;
  private final Long fromDate;
  private final Long toDate;
  private static final String[] strings;

  static {
    String[] decoded = new String[6];
    decoded[0] = decode("");
    decoded[1] = decode("");
    decoded[2] = decode("");
    decoded[3] = decode("");
    decoded[4] = decode("");
    decoded[5] = decode("");
    strings = decoded;
  }
  
  public DateRangeClause(String columnName, Long fromDate, Long toDate) {
    this.columnName = columnName;
    this.fromDate = fromDate;
    this.toDate = toDate;
  }

  @Override
  public String getSql() {
    if((fromDate != null) && (toDate != null)) {
      return String.format(strings[1], columnName);
    } else if(fromDate != null) {
      return String.format(strings[2], columnName);
    } else if(toDate != null) {
      return String.format(strings[0], columnName);
    } else {
      return "";
    }
  }

  @Override
  public int bind(PreparedStatement statement, int parameterIndex) throws Exception {
    if(fromDate != null) {
      statement.setDate(parameterIndex++, new Date(fromDate));
    }
    if(toDate != null) {
      statement.setDate(parameterIndex++, new java.sql.Date(toDate));
    }
    return parameterIndex;
  }

  @Override
  public String toString() {
    return strings[3] + columnName + '\'' + strings[5] + fromDate + strings[4] + toDate + '}';
  }

  // Decodes an obfuscated string constant.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 118;
          break;
        case 1:
          key = 49;
          break;
        case 2:
          key = 91;
          break;
        case 3:
          key = 23;
          break;
        default:
          key = 88;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
