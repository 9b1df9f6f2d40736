package com.elrorio.inet;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.s.Codec2;
import com.elrorio.inet.s.Command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateHeaderCodec implements Codec2 {
  //~ Static Variables //////////////////////////////////////////////////////////////////////////////////////////////////

  private static final String strings[] = {
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars(""))
  };

  //~ Public Methods ////////////////////////////////////////////////////////////////////////////////////////////////////

  public String getName() {
    return strings[3];
  }

  public Class getType() {
    return DatedEvent.class;
  }

  public String getPrefix() {
    return strings[2];
  }

  public boolean isRequired() {
    return true;
  }

  public void write(Command command, OutputStream out) throws IOException {
    DatedEvent event = (DatedEvent)command;
    Lexeme.writeValue(getName(), strings[4], false, false, out);
    String date = event.formatDate();
    if (date != null) {
      Lexeme.writeValue(date, strings[4], false, true, out);
    }
    Lexeme.writeValue(event.getText(), strings[4], false, true, out);
  }

  public Command read(Session session, InputStream in) throws IOException {
    //read header id
    String name = Lexeme.readValue(in, false, strings[4]);
    if (!name.equalsIgnoreCase(getName())) {
      return null;
    }
    //date maybe null
    String date = Lexeme.readValue(in, false, strings[4]);
    //text
    final String text = Lexeme.readValue(in, true, strings[4]);
    if (text == null) {
      return new DatedEvent(session, date, null);
    }
    if (date == null) {
      throw new IllegalArgumentException();
    }
    Date d = parseDate(date);
    if (d != null) {
      return new DatedEvent(session, text, d);
    } else {
      return new DatedEvent(session, date + ' ' + text, d);
    }
  }

  //~ Methods ///////////////////////////////////////////////////////////////////////////////////////////////////////////

  private Date parseDate(String text) {
    try {
      return new SimpleDateFormat(strings[1]).parse(text);
    } catch (ParseException pe) {
      try {
        return new SimpleDateFormat(strings[0]).parse(text);
      } catch (ParseException ex) {
        return null;
      }
    }
  }

  private static char[] decodeChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char)(chars[0] ^ '_');
    }
    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int i = 0, length = chars.length; length > i; i++) {
      chars[i] = (char)(chars[i] ^ (i % 5 == 0
                                    ? 'O'
                                    : i % 5 == 1
                                      ? 's'
                                      : i % 5 == 2 ? '[' : i % 5 == 3 ? 'K' : '_'));
    }
    return new String(chars).intern();
  }
}
