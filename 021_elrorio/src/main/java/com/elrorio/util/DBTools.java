package com.elrorio.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class DBTools {

  private static final String[] logMessages = {
      unscramble(toScrambledChars("")),
      unscramble(toScrambledChars("")),
      unscramble(toScrambledChars("")),
      unscramble(toScrambledChars("")),
      unscramble(toScrambledChars(""))
  };

  private DBTools() {
  }

  public static void initDriver(String jdbcDriver) {
    try {
      Class.forName(jdbcDriver);
    } catch (ClassNotFoundException e) {
      throw new IllegalArgumentException(e.getMessage());
    }
  }

  public static Connection getConnection(String url, String user,
      String password) throws SQLException {
    return DriverManager.getConnection(url, user, password);
  }

  public static void close(Connection con) {
    if (con == null) {
      return;
    }
    try {
      con.close();
    } catch (Exception e) {
      Logger.getLogger(logMessages[0])
          .log(Level.WARNING, logMessages[3], e);
    }
  }

  public static void close(Statement st) {
    if (st == null) {
      return;
    }
    try {
      st.close();
    } catch (Exception e) {
      Logger.getLogger(logMessages[0])
          .log(Level.WARNING, logMessages[2], e);
    }
  }

  public static void close(ResultSet rs) {
    if (rs == null) {
      return;
    }
    try {
      rs.close();
    } catch (Exception e) {
      Logger.getLogger(logMessages[0])
          .log(Level.WARNING, logMessages[4], e);
    }
  }

  public static void rollback(Connection con) {
    if (con == null) {
      return;
    }
    try {
      con.rollback();
    } catch (Throwable e) {
      Logger.getLogger(logMessages[0])
          .log(Level.WARNING, logMessages[1], e);
    }
  }

  public static void close(ResultSet rs, Statement st, Connection con) {
    close(rs);
    close(st);
    close(con);
  }

  private static char[] toScrambledChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 'M');
    }
    return chars;
  }

  private static String unscramble(char[] chars) {
    for (int i = 0, l = chars.length; i < l; ++i) {
      switch (i % 5) {
        case 0:
          chars[i] = (char) (chars[i] ^ 88);
          break;
        case 1:
          chars[i] = (char) (chars[i] ^ 4);
          break;
        case 2:
          chars[i] = (char) (chars[i] ^ 97);
          break;
        case 3:
          chars[i] = (char) (chars[i] ^ 111);
          break;
        default:
          chars[i] = (char) (chars[i] ^ 77);
          break;
      }
    }
    return new String(chars).intern();
  }
}
