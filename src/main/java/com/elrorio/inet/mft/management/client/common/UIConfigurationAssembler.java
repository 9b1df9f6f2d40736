/*
 * Saves a UIConfiguration to a properties file and reads it back under the keys theme and
 * language. The theme is stored by name and restored by a case-insensitive lookup among the
 * supported themes given at construction, so only those themes can come back.
 */
package com.elrorio.inet.mft.management.client.common;

import com.elrorio.util.Assert;
import com.elrorio.util.DataProperties;
import com.elrorio.util.IOTools;
import com.elrorio.util.gui.tools.ThemeInfo;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public final class UIConfigurationAssembler {

  private static final String HEADER = "Manager UI configuration\n" + "#Fields description:\n" + "#theme - UI theme\n"
      + "#language - UI language";

  private static final String THEME_KEY = "theme";
  private static final String LANG_KEY = "language";
  private final String filename;
  private final ThemeInfo[] supportedThemes;

  public UIConfigurationAssembler(String filename, ThemeInfo[] supportedThemes) {
    // The path is resolved against the working directory once, so store and restore use the same
    // file.
    this.filename = new File(filename).getAbsolutePath();
    Assert.notNull(supportedThemes);
    this.supportedThemes = supportedThemes;
  }

  public void store(UIConfiguration configuration) throws IOException {
    DataProperties properties = new DataProperties();
    properties.setProperty(THEME_KEY, configuration.getTheme().getName());
    // Only the language code is written, so country and variant are lost: a locale de_CH is saved
    // as de and restored as new Locale("de").
    properties.setProperty(LANG_KEY, configuration.getLocale().getLanguage());
    IOTools.writePropertiesFile(properties, HEADER, new File(this.filename));
  }

  public UIConfiguration restore() throws IOException {
    DataProperties properties = new DataProperties(IOTools.readPropertiesFile(new File(this.filename)));
    UIConfiguration configuration = new UIConfiguration();
    configuration.setTheme(restoreTheme(properties.getProperty(THEME_KEY)));
    configuration.setLocale(new Locale(properties.getProperty(LANG_KEY)));
    return configuration;
  }

  public ThemeInfo restoreTheme(String name) throws IOException {
    for (int i = 0; i < this.supportedThemes.length; i++) {
      // equalsIgnoreCase returns false for null, so a missing or unknown theme name ends in the
      // IOException.
      if (this.supportedThemes[i].getName().equalsIgnoreCase(name)) {
        return this.supportedThemes[i];
      }
    }
    throw new IOException("bad theme");
  }
}
