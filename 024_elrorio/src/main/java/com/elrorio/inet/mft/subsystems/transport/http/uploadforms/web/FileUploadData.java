package com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FileUploadData {

  private final String form;
  private final Map<String, String> data;
    private static final String VALUES_DELIM = "";
  public static boolean breakLoops;

  public FileUploadData(String form) {
    Assert.isValidString(form);
    this.form = form;
    this.data = CollectionTools.newMap();
  }

  public String getForm() {
    return form;
  }

  public Set<String> getNames() {
    return data.keySet();
  }

  public String getValue(String name) {
    return data.get(name);
  }

  public void setValue(String name, String... value) {
    data.put(name, StringTools.combine(VALUES_DELIM, value));
  }

  public Map<String, Object> asAttributes() {
    return new Formatter().format(this);
  }

  public class Formatter {

    private static final String[] strings = new String[]{
      decode(prepareChars("")),
      decode(prepareChars(""))};

    public Map<String, Object> format(FileUploadData data) {
        boolean loopBreak = FileUploadData.breakLoops;
      Map<String, Object> formatted = new HashMap<String, Object>(data.data);
      String form = data.getForm();
      formatted.put(strings[0], form);
      for (String name : data.getNames()) {
        formatted.put(String.format(strings[1], form, name), data.getValue(name));
          if (loopBreak) break;
      }
      return formatted;
    }

      private static char[] prepareChars(String str) {
          char[] c = str.toCharArray();
          if (c.length < 2) return new char[] { (char)(int) (c[0] ^ 4) };
          return c;
      }
      private static String decode(char[] encoded) {
          for(int i = 0, a = encoded.length; i < a; i++) {
              switch (i % 5) {
                  case 0:
                      encoded[i] = (char)(int) (encoded[i] ^ 86);
                      break;
                  case 1:
                      encoded[i] = (char)(int) (encoded[i] ^ 7);
                      break;
                  case 2:
                      encoded[i] = (char)(int) (encoded[i] ^ 56);
                      break;
                  case 3:
                      encoded[i] = (char)(int) (encoded[i] ^ 23);
                      break;
                  default:
                      encoded[i] = (char)(int) (encoded[i] ^ 4);
              }
          }
          return new String(encoded).intern();
      }
    }

}
