package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.management.descriptors.WebDavConfiguration;
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;
import com.elrorio.inet.mft.transport.web.storage.WebDavService;
import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;

import java.util.HashMap;
import java.util.Map;

final class WebDavConfigAdapter implements WebDavService.Importer, WebDavService.Exporter {
  private final WebDavConfiguration configuration;
  private final WebDavServiceDescriptor descriptor;

  private static final String strings = unscramble(scramble(""));

  public static WebDavConfigAdapter of(WebDavConfiguration configuration, WebDavServiceDescriptor descriptor) {
    Assert.notNull(configuration);
    Assert.notNull(descriptor);
    return new WebDavConfigAdapter(configuration, descriptor);
  }

  public static WebDavConfigAdapter empty() {
    return new WebDavConfigAdapter(null, new WebDavServiceDescriptor());
  }

  private WebDavConfigAdapter(WebDavConfiguration configuration, WebDavServiceDescriptor descriptor) {
    this.configuration = configuration;
    this.descriptor = descriptor;
  }

  public WebDavServiceDescriptor getDescriptor() {
    return descriptor;
  }

  @Override
  public boolean getHttpAllowed() {
    return descriptor.getHttpAllowed();
  }

  @Override
  public void setHttpAllowed(boolean flag) {
    descriptor.setHttpAllowed(flag);
  }

  @Override
  public boolean getHttpsAllowed() {
    return descriptor.getHttpsAllowed();
  }

  @Override
  public void setHttpsAllowed(boolean flag) {
    descriptor.setHttpsAllowed(flag);
  }

  @Override
  public boolean getAppletAllowed() {
    return configuration.getAppletAllowed();
  }

  @Override
  public void setAppletAllowed(boolean flag) {
    //read-only here; the value comes from the configuration
  }

  @Override
  public String getRedirectionUrl() {
    return configuration.getRedirectionUrl();
  }

  @Override
  public void setRedirectionUrl(String value) {
    //read-only here; the value comes from the configuration
  }

  @Override
  public boolean getShowLoginInfo() {
    return configuration.getShowLoginInfo();
  }

  @Override
  public void setShowLoginInfo(boolean value) {
    //read-only here; the value comes from the configuration
  }

  @Override
  public boolean getShowAccountLink() {
    return configuration.getShowAccountLink();
  }

  @Override
  public void setShowAccountLink(boolean value) {
    //read-only here; the value comes from the configuration
  }

  @Override
  public Map getLanguages() {
    int mode = AbstractServiceHandler.mode;
    Map languages = new HashMap();
    for (TaggedProperties language : configuration.getLanguages()) {
      languages.put(language.getTag(), language);
      if (mode != 0) break;
    }
    return languages;
  }

  @Override
  public Map getIcons() {
    Map icons = new HashMap();
    icons.put(strings, configuration.getLogoBytes());
    return icons;
  }

  private static char[] scramble(String text) {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x54;
    }
    return chars;
  }

  // XORs each char with a key that cycles every five positions
  private static String unscramble(char[] textChars) {
    for (int i1 = 0, textCharsLength = textChars.length; i1 < textCharsLength; i1++) {
      switch (i1 % 5) {
        case 0:
          textChars[i1] = (char) (textChars[i1] ^ 0x53);
          break;
        case 1:
          textChars[i1] = (char) (textChars[i1] ^ 0x35);
          break;
        case 2:
          textChars[i1] = (char) (textChars[i1] ^ 0x7f);
          break;
        case 3:
          textChars[i1] = (char) (textChars[i1] ^ 0x56);
          break;
        default:
          textChars[i1] = (char) (textChars[i1] ^ 0x54);
          break;
      }
    }
    return new String(textChars).intern();
  }
}
