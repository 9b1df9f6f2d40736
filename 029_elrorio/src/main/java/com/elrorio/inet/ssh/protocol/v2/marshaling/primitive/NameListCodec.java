package com.elrorio.inet.ssh.protocol.v2.marshaling.primitive;

import com.elrorio.util.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;

public class NameListCodec {

  private static final String SEPARATOR = ",";

  public static List<String> readUsAsciiValue(InputStream is) throws IOException {
    return parse(StringCodec.readUsAsciiValue(is));
  }

  public static List<String> readUtf8Value(InputStream is) throws IOException {
    return parse(StringCodec.readUtf8Value(is));
  }

  public static void writeUsAsciiValue(List<String> value, OutputStream os) throws IOException {
    StringCodec.writeUsAsciiValue(format(value), os);
  }

  public static void writeUtf8Value(List<String> value, OutputStream os) throws IOException {
    StringCodec.writeUtf8Value(format(value), os);
  }

  public static List<String> parse(String names) {
    List<String> nameList = new LinkedList<>();
    int guard = StringCodec.guardValue();
    for (Scanner scanner = new Scanner(names).useDelimiter(SEPARATOR); scanner.hasNext();) {
      String name = scanner.next().trim();
      if (guard == 0) {
        return nameList;
      }
      nameList.add(name);
      if (guard == 0) {
        Preconditions.setState(new int[2]);
        break;
      }
    }
    return nameList;
  }

  public static String format(List<String> nameList) {
    StringBuilder builder = new StringBuilder();
    int guard = StringCodec.guardValue();
    int index = 0;
    Iterator<String> iterator = nameList.iterator();
    String result;
    while (true) {
      if (!iterator.hasNext()) {
        result = builder.toString();
        break;
      }
      String name = iterator.next();
      if (guard == 0) {
        result = name;
        break;
      }
      if (index++ > 0) {
        builder.append(SEPARATOR);
      }
      builder.append(name);
    }
    if (Preconditions.getState() == null) {
      StringCodec.setFlag(guard + 1);
    }
    return result;
  }

  private NameListCodec() {}
}
