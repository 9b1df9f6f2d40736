package com.elrorio.inet.mft.subsystems.web.ui.core;

import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.PropertiesResourceBundle;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.inject.Inject;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.glassfish.hk2.api.Factory;
import org.glassfish.hk2.utilities.binding.AbstractBinder;
import org.glassfish.jersey.server.ContainerException;

public class ResourcesFactory implements Factory<Resources> {

  private final ServletContext servletContext;
  private final HttpServletRequest request;
  private final String bundleName;
  private final User user;

  @Inject
  public ResourcesFactory(ServletContext servletContext, HttpServletRequest request, User user) {
    String bundleName = servletContext.getInitParameter(decodedStrings[1]);
    if (bundleName == null || bundleName.isEmpty()) {
      throw unwrapContainer(new ContainerException(String.format(decodedStrings[0], RESOURCE_BUNDLE_PARAM)));
    }
      this.bundleName = bundleName;
    this.servletContext = servletContext;
    this.request = request;
    this.user = user;
  }

  @Override
  public Resources provide() {
      Locale webLocale = request.getLocale();
      ResourceBundle resourceBundle = WebTools.loadResourceBundle(bundleName, webLocale);
      ResourceBundle defaultResourceBundle = WebTools.loadDefaultResourceBundle(servletContext, webLocale);

      if (user != null) {
          try {
              PropertiesResourceBundle userBundle = new PropertiesResourceBundle(user.resourcesFor(webLocale));
              Resources webUIResources = new Resources(userBundle, new Resources(resourceBundle, new Resources(defaultResourceBundle)));
              return webUIResources;
          } catch (OperationException ignored) {}
      }
      return new Resources(resourceBundle, new Resources(defaultResourceBundle));
  }

  @Override
  public void dispose(Resources resource) {}

  private static final String RESOURCE_BUNDLE_PARAM;
  private static final String[] decodedStrings;

  // Decodes the class's string table.
  static {
      String[] strings = new String[3];
      int index = 0;
      String encoded = "";
      int encodedLength = ""
              .length();
      char chunkLength = '#';
      int position = -1;
      decoding: while (true) {
          position++;
          char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
          int charCount = chars.length;
          int offset = 0;
          int limit = charCount;
          char[] buffer = chars;
          int seed = 84;
          int state;
          if (charCount <= 1) {
              state = 0;
          } else {
              state = 1;
          }
          while (true) {
              if (state == 0) {
                  int currentSeed = seed;
                  char[] target = buffer;
                  int targetIndex = offset;
                  while (true) {
                      char[] output = target;
                      int outputIndex = targetIndex;
                      int mask = currentSeed;
                      char current = target[targetIndex];
                      int salt;
                      switch (offset % 7) {
                          case 0:
                              salt = 1;
                              break;
                          case 1:
                              salt = 74;
                              break;
                          case 2:
                              salt = 27;
                              break;
                          case 3:
                              salt = 4;
                              break;
                          case 4:
                              salt = 111;
                              break;
                          case 5:
                              salt = 74;
                              break;
                          default:
                              salt = 92;
                              break;
                      }
                      output[outputIndex] = (char) (current ^ (mask ^ salt));
                      offset++;
                      if (seed != 0) {
                          break;
                      }
                      currentSeed = seed;
                      target = buffer;
                      targetIndex = seed;
                  }
                  state = 1;
                  continue;
              }
              int end = limit;
              char[] source = buffer;
              int seedCopy = seed;
              limit = end;
              if (end <= offset) {
                  String decoded = new String(buffer).intern();
                  int decodedLimit = limit;
                  strings[index++] = decoded;
                  if ((position += chunkLength) < encodedLength) {
                      chunkLength = encoded.charAt(position);
                      break;
                  }
                  decodedStrings = strings;
                  RESOURCE_BUNDLE_PARAM = ResourcesFactory.decodedStrings[2];
                  break decoding;
              }
              state = 0;
          }
      }
  }

  public static class Binder extends AbstractBinder {
  @Override
    protected void configure() {
      bindFactory(ResourcesFactory.class).to(Resources.class);
    }
  }

  private static ContainerException unwrapContainer(final ContainerException ex) {
      return ex;
  }
}
