package com.elrorio.ftpapplet;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.StringWriter;
import java.net.URL;
import java.util.Locale;

import javax.swing.JOptionPane;

/**
 * Loads a file from a URL or a local path and keeps the last loaded file,
 * so that results can be posted back to its source.
 */
public class CachedFile {
  private static final int BUFFER_SIZE = 4096;

  public static CachedFile current = null;
  public static AppContext app = null;

  private boolean loaded = false;
  private File file = null;
  private String source = null;
  private String config = null;
  private boolean enabled = false;
  private boolean secure = false;

  private static final String[] strings;

  static {
    String[] decoded = new String[22];
    int count = 0;
    String packed = "";
    int length = packed.length();
    char chunk = '\u0006';
    int index = -1;
    while (true) {
      index++;
      decoded[count++] = decode(56, toChars(packed.substring(index, 
          index + chunk)));
      if ((index += chunk) >= length) {
        break;
      }
      chunk = packed.charAt(index);
    }
    packed = "";
    length = packed.length();
    chunk = '\u0004';
    index = -1;
    while (true) {
      index++;
      decoded[count++] = decode(90, toChars(packed.substring(index, 
          index + chunk)));
      if ((index += chunk) >= length) {
        break;
      }
      chunk = packed.charAt(index);
    }
    strings = decoded;
  }

  /**
   * Creates a new <code>CachedFile</code> object.
   *
   * @param  loaded   whether the file was loaded
   * @param  file     local file
   * @param  source   source URL or absolute path
   * @param  secure   whether the source is requested with the secure client
   * @param  config   request parameters or <code>null</code>
   * @param  enabled  whether results may be posted back to the source
   */
  public CachedFile(boolean loaded, File file, String source, boolean secure, 
      String config, boolean enabled) {
    this.loaded = loaded;
    this.file = file;
    this.source = source;
    this.secure = secure;
    this.config = config;
    this.enabled = enabled;
  }

  /**
   * Returns whether or not the file was loaded.
   *
   * @return  <code>true</code> if the file was loaded
   */
  public boolean getLoaded() {
    return this.loaded;
  }

  /**
   * Returns the local file.
   *
   * @return  local file
   */
  public File getFile() {
    return this.file;
  }

  /**
   * Returns the URL or absolute path the file was loaded from.
   *
   * @return  source URL or path
   */
  public String getSource() {
    return this.source;
  }

  /**
   * Return the configuration data if available.
   *
   * @return  configuration data or <code>null</code>
   */
  public String getConfig() {
    return this.config;
  }

  /**
   * Returns whether or not results may be posted back to the source.
   *
   * @return  <code>true</code> if the file was loaded from a URL, otherwise
   *          <code>false</code>
   */
  public boolean getEnabled() {
    return this.enabled;
  }

  /**
   * Returns whether the source is requested with the secure client.
   *
   * @return  <code>true</code> if the secure client is used
   */
  public boolean getSecure() {
    return this.secure;
  }

  /**
   * Loads a file from a URL into a temporary file, or takes a local path
   * as it is.
   *
   * @param  file        URL or local path of the file
   * @param  dataConfig  request parameters or <code>null</code>
   * @return the current file
   */
  public static CachedFile load(String file,
      String dataConfig) {
    try {
      long startTime = System.currentTimeMillis();
      URL source = null;
      try {
        source = new URL(file);
      } catch (Exception e) {
      }
      if (source != null) {
        com.elrorio.inet.cw mf = new com.elrorio.inet.cw(file, strings[16]);
        mf.a(new com.elrorio.inet.bC(strings[2], strings[8]));

        if (dataConfig != null) {
          String[] params = dataConfig.split("");
          for (int i = 0; i < params.length; i++) {
            String[] param = params[i].trim().split("");
            mf.e(param[0], param[1]);
          }
        }

        String temp = System.getProperty(strings[1]) + 
          strings[3];
        File fileF = new File(temp);

        if (fileF.exists()) {
          fileF.delete();
        }

        BufferedWriter writer = new BufferedWriter(new FileWriter(fileF));
        boolean secure = false;
        
        com.elrorio.inet.cy fi = null;
        if (source.getProtocol().toLowerCase(Locale.ENGLISH).equals(strings[
              9])) {
          fi = (new com.elrorio.inet.bz()).a(mf);
          writer.write(fi.e());
        } else if (source.getProtocol().toLowerCase(Locale.ENGLISH).equals(
              strings[4])) {
          secure = true;
          fi = (new com.elrorio.inet.bA()).a(mf);
          writer.write(fi.e());
        } else {
          writer.flush();
          writer.close();

          throw new Exception(strings[10]);
        }

        writer.flush();
        writer.close();

        long endTime = System.currentTimeMillis();
        app.getLog().appendLine(strings[5] + (new Long(endTime - startTime)).
            toString() + strings[18]);

        current = new CachedFile(true, fileF, 
            file, secure, dataConfig, true);

        app.getLog().appendLine(strings[12] + fi.a_3() + "");
      } else if (file != null) {
        File fileF = new File(file);
        current = new CachedFile(true, fileF, fileF.getAbsolutePath(), false, 
            dataConfig, false);
      }
    } catch (Exception e) {
      e.printStackTrace();
      JOptionPane.showMessageDialog(app.getContainer(), 
          app.getLocalizedText(strings[15]), 
          app.getLocalizedText(strings[19]), JOptionPane.WARNING_MESSAGE);
    }
    return current;
  }

  /**
   * Posts the contents of the given file to the current file's source.
   * Does nothing if there is no current file or it was not loaded from a URL.
   *
   * @param  record  file whose contents are posted
   */
  public static void upload(File record) throws Exception {
    try {
      long startTime = System.currentTimeMillis();
      CachedFile file = current;
      if (file == null || !file.getEnabled()) {
        return;
      }

      com.elrorio.inet.cw mf = new com.elrorio.inet.cw(file.getSource(), 
          strings[20]);
      mf.a(new com.elrorio.inet.bC(strings[0], strings[11]));
      mf.a(new com.elrorio.inet.bC(strings[13], readFile(record)));

      if (file.getConfig() != null) {
        String[] params = file.getConfig().split("");
        for (int i = 0; i < params.length; i++) {
          String[] param = params[i].split("");
          mf.e(param[0], param[1]);
        }
      }

      com.elrorio.inet.bz client = null;

      if (!file.getSecure()) {
        client = new com.elrorio.inet.bz();
        client.a(mf);
      } else {
        (new com.elrorio.inet.bA()).a(mf);
      }

      long endTime = System.currentTimeMillis();
      app.getLog().appendLine(strings[21] + 
          (new Long(endTime - startTime)).toString() + 
          strings[6]);
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    }
  }

  private static String readFile(File file) throws Exception {
    FileReader r = new FileReader(file);
    StringWriter w = new StringWriter();
    char[] buffer = new char[4096];
    int size = -1;
    while ((size = r.read(buffer)) != -1) {
      w.write(buffer, 0, size);
    }
    w.flush();
    w.close();
    r.close();

    return w.toString();
  }

  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x68;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int salt;
      switch (i % 7) {
        case 0:
          salt = 116;
          break;
        case 1:
          salt = 30;
          break;
        case 2:
          salt = 23;
          break;
        case 3:
          salt = 105;
          break;
        case 4:
          salt = 125;
          break;
        case 5:
          salt = 11;
          break;
        default:
          salt = 104;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ salt));
    }
    return new String(chars).intern();
  }
}
