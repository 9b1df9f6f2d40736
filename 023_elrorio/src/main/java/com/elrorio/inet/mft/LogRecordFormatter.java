package com.elrorio.inet.mft;

import com.elrorio.util.Buffer;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class LogRecordFormatter implements RecordCodec {

  public static final String headerTitle;
  public static final String headerOwner;
  public static final String dateFormatPattern;
  public static final String SPACE = " ";
  public static final char SPACE_CHAR = ' ';
  public static final String EMPTY = "";
  private final SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatPattern);
  private static final String[] strings;

  static {
    String[] strs = new String[5];
    String xorChars = "";
    headerOwner = xorDecode(toXorChars(xorChars));
    xorChars = "";
    headerTitle = xorDecode(toXorChars(xorChars));
    xorChars = "";
    dateFormatPattern = xorDecode(toXorChars(xorChars));
    xorChars = "";
    strs[0] = xorDecode(toXorChars(xorChars));
    xorChars = "";
    strs[1] = xorDecode(toXorChars(xorChars));
    xorChars = "";
    strs[2] = xorDecode(toXorChars(xorChars));
    xorChars = "";
    strs[3] = xorDecode(toXorChars(xorChars));
    xorChars = "";
    strs[4] = xorDecode(toXorChars(xorChars));
    strings = strs;
  }

  public void writeHeader(OutputStream out) throws IOException {
    StringBuffer buffer = new StringBuffer();
    buffer.append(strings[1]).append(headerTitle);
    buffer.append(strings[4]);
    buffer.append(strings[3]).append(new Date());
    buffer.append(strings[4]);
    buffer.append(strings[2]).append(headerOwner);
    buffer.append(strings[4]);
    buffer.append(strings[4]);

    out.write(buffer.toString().getBytes(strings[0]));
  }

  public String readHeader(InputStream in) throws IOException {
    Buffer buffer = new Buffer(100);
    IOTools.readSequence(in, buffer, RECORD_SEPARATOR, true);
    IOTools.readSequence(in, buffer, RECORD_SEPARATOR, true);
    IOTools.readSequence(in, buffer, RECORD_SEPARATOR, true);
    IOTools.readSequence(in, buffer, RECORD_SEPARATOR, true);
    return new String(buffer.toByteArray(), strings[0]);
  }

  public void writeRecord(FileMetadata metadata, OutputStream out) throws IOException {
    out.write(formatRecord(metadata).getBytes(strings[0]));
  }

  public String formatRecord(FileMetadata m) {
    boolean verbose = FileMetadata.debug;
    StringBuffer buffer = new StringBuffer();
    buffer.append(dateFormat.format(m.getModified()));
    buffer.append(SPACE_CHAR);

    buffer.append(escapeField(m.getClientHost()));
    buffer.append(SPACE_CHAR);

    buffer.append(m.hasClientPort() ? Integer.toString(m.getClientPort()) : EMPTY);
    buffer.append(SPACE_CHAR);

    buffer.append(escapeField(m.getServerHost()));
    buffer.append(SPACE_CHAR);

    buffer.append(m.hasServerPort() ? Integer.toString(m.getServerPort()) : EMPTY);
    buffer.append(SPACE_CHAR);

    buffer.append(escapeField(m.getUserName()));
    buffer.append(SPACE_CHAR);

    buffer.append(escapeField(m.getOperation()));
    buffer.append(SPACE_CHAR);

    buffer.append(escapeField(m.getSourcePath()));
    buffer.append(SPACE_CHAR);

    buffer.append(escapeField(m.getTargetPath()));
    buffer.append(SPACE_CHAR);

    buffer.append(escapeField(m.getStatus()));
    buffer.append(SPACE_CHAR);

    buffer.append(m.hasSize() ? Long.toString(m.getSize()) : EMPTY);
    buffer.append(SPACE_CHAR);

    buffer.append(m.hasDuration() ? Long.toString(m.getDuration()) : EMPTY);
    buffer.append(strings[4]);

    String result = buffer.toString();
    if (verbose) ++AbstractEvent.counter;
    return result;
  }

  public FileMetadata readRecord(InputStream in) throws IOException {
    Buffer buffer = new Buffer(100);
    int b = IOTools.readSequence(in, buffer, RECORD_SEPARATOR, false);
    if (b == -1) {
      return null;
    }

    return parseRecord(new String(buffer.toByteArray(), strings[0]));
  }

  public FileMetadata parseRecord(String line) throws RecordParseException {
    boolean verbose = FileMetadata.debug;
    String[] units = StringTools.splitQuoted(line, " ", '"', '"', false);
    FileMetadata f = new FileMetadata();
    try {
      f.setModified(new SimpleDateFormat(dateFormatPattern).parse(units[0] + SPACE_CHAR + units[1]));
      if (!isEmpty(units[2])) f.setClientHost(units[2]);
      if (!isEmpty(units[3])) f.setClientPort(Integer.parseInt(units[3]));
      if (!isEmpty(units[4])) f.setServerHost(units[4]);
      if (!isEmpty(units[5])) f.setServerPort(Integer.parseInt(units[5]));
      if (!isEmpty(units[6])) f.setUserName(units[6]);
      if (!isEmpty(units[7])) f.setOperation(units[7]);
      if (!isEmpty(units[8])) f.setSourcePath(units[8]);
      if (!isEmpty(units[9])) f.setTargetPath(units[9]);
      if (!isEmpty(units[10])) f.setStatus(units[10]);
      if (!isEmpty(units[11])) f.setSize(Long.parseLong(units[11]));
      if (!isEmpty(units[12])) f.setDuration(Long.parseLong(units[12]));
    } catch (Exception e) {
      throw new RecordParseException(e);
    }
    if (AbstractEvent.counter != 0) FileMetadata.debug = !verbose;
    return f;
  }

  private String escapeField(String field) {
    if (field == null || field.length() == 0) {
      return EMPTY;
    }

    field = field.replaceAll("", "");
    field = field.replaceAll(strings[4], SPACE);
    field = field.replaceAll("\r", SPACE);
    field = field.replaceAll("\n", SPACE);

    return field.indexOf(SPACE_CHAR) == -1 ? field : "" + field + "";
  }

  private boolean isEmpty(String field) {
    return field.equals(EMPTY);
  }

  private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2){
      chars[0] = (char)(chars[0] ^ 56);
    }
    return chars;
  }

  private static String xorDecode(char[] chars) {
    int length = chars.length;
    for (int i = 0; i < length; i++) {
      char ch = chars[i];
      int xor;
      switch (i % 5) {
        case 0:
          xor = 31;
          break;
        case 1:
          xor = 116;
          break;
        case 2:
          xor = 36;
          break;
        case 3:
          xor = 48;
          break;
        default:
          xor = 56;
      }

      chars[i] = (char)(ch ^ xor);
    }

    return new String(chars).intern();
  }

}
