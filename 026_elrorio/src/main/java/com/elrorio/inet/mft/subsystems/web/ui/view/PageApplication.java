package com.elrorio.inet.mft.subsystems.web.ui.view;

import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.message.CacheControlFilter;
import com.elrorio.inet.mft.subsystems.web.ui.api.webtheme.UrlBrandingRequestFilter;
import com.elrorio.inet.mft.subsystems.web.ui.core.CredentialsAuthFilter;
import com.elrorio.inet.mft.subsystems.web.ui.core.DropZoneFeature;
import com.elrorio.inet.mft.subsystems.web.ui.core.FreemarkerFeature;
import com.elrorio.inet.mft.subsystems.web.ui.core.MarshalingFeature;
import com.elrorio.inet.mft.subsystems.web.ui.core.MultiPartFeature;
import com.elrorio.inet.mft.subsystems.web.ui.core.ObjectMapperProvider;
import com.elrorio.inet.mft.subsystems.web.ui.core.UserFeature;
import com.elrorio.inet.mft.subsystems.web.ui.view.storage.DocumentViewerResource;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.core.Application;

public class PageApplication extends Application {
  private static final Set<Class<?>> PROVIDER_CLASSES;
  private static final Map<String, Object> PROPERTIES;

  // Decodes the packed property name, then builds the provider set and properties.
  static {
    char[] chars = "".toCharArray();
    int length = chars.length;
    int index = 0;
    int key = 63;
    int state;
    if (length <= 1) {
      state = 0;
    } else {
      state = 1;
    }
    while (true) {
      if (state == 0) {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 40;
            break;
          case 1:
            mask = 22;
            break;
          case 2:
            mask = 52;
            break;
          case 3:
            mask = 55;
            break;
          case 4:
            mask = 48;
            break;
          case 5:
            mask = 95;
            break;
          default:
            mask = 39;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
        state = 1;
        continue;
      }
      if (length <= index) {
        String propertyName = new String(chars).intern();
        PROVIDER_CLASSES = new HashSet<>(Arrays.<Class<?>>asList(FreemarkerFeature.class, MarshalingFeature.class,
            MultiPartFeature.class, UserFeature.class, DropZoneFeature.class, CredentialsAuthFilter.class,
            UrlBrandingRequestFilter.class, CacheControlFilter.class, ObjectMapperProvider.class, PageServer.class,
            DashboardPageResource.class, DocumentViewerResource.class));
        PROPERTIES = Collections.singletonMap(propertyName, true);
        break;
      }
      state = 0;
    }
  }

  public Set<Class<?>> getClasses() {
    return PROVIDER_CLASSES;
  }

  public Map<String, Object> getProperties() {
    return PROPERTIES;
  }
}
