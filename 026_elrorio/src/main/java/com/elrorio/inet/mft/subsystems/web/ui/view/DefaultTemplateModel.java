package com.elrorio.inet.mft.subsystems.web.ui.view;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;

import javax.inject.Provider;
import javax.servlet.http.HttpServletRequest;

import org.glassfish.jersey.server.ContainerRequest;

public class DefaultTemplateModel implements TemplateModel {
  private final OperationContext operationContext;
  private final Provider<ContainerRequest> containerRequest;
  private final HttpServletRequest request;
  private final Resources messages;

  private static final String defaultThemeName;

  // Decodes the packed string constant.
  static {
    char[] chars = "".toCharArray();
    int length = chars.length;
    int index = 0;
    int key = 29;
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
            mask = 66;
            break;
          case 1:
            mask = 16;
            break;
          case 2:
            mask = 53;
            break;
          case 3:
            mask = 123;
            break;
          case 4:
            mask = 22;
            break;
          case 5:
            mask = 68;
            break;
          default:
            mask = 86;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
        state = 1;
        continue;
      }
      if (length <= index) {
        defaultThemeName = new String(chars).intern();
        break;
      }
      state = 0;
    }
  }

  public DefaultTemplateModel(OperationContext operationContext, Provider<ContainerRequest> requestProvider,
      HttpServletRequest request, Resources resources) {
    this.operationContext = operationContext;
    this.containerRequest = requestProvider;
    this.request = request;
    this.messages = resources;
  }

  @Override
  public Resources getMessages() {
    return messages;
  }

  @Override
  public String getThemeName() {
    String theme = operationContext.server.webSettings.current().getTheme();
    return operationContext.server.availableThemes.contains(theme) ? theme : defaultThemeName;
  }

  @Override
  public UrlBranding getUrlBranding() {
    return TemplateModelFactory.brandingOf(containerRequest.get());
  }

  @Override
  public CsrfToken getCsrfToken() {
    return TemplateModelFactory.csrfTokenOf(request);
  }

  @Override
  public HeapAnalytics getHeapAnalytics() {
    return TemplateModelFactory.analyticsOf(request);
  }
}
