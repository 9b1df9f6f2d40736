package com.elrorio.inet.mft.subsystems.web.ui.view.webtheme;

import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.Parameters;

import java.util.Date;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.ws.rs.GET;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;

@Path("/a/{domain}/{theme}")
public class UrlBrandingThemeResource {
  private final HttpServletRequest request;
  private final Provider<OperationContext> contextProvider;

  @Inject
  public UrlBrandingThemeResource(@Context HttpServletRequest request,
                                  @Context Provider<OperationContext> contextProvider) {
    this.request = request;
    this.contextProvider = contextProvider;
  }

  @GET
  @Path("/{domain}/{theme}/img/{logo : (?i)\\w+\\.(jpe?g|gif|png)}")
  public Response brandedImage(@PathParam("domain") String domain,
                               @PathParam("theme") String theme) {
    WebTheme webTheme = themeFor(domain, theme);
    boolean brandingActive = getBrandingActive();
    HttpSession session = request.getSession(false);
    Date lastModified = session != null ? new Date(session.getCreationTime()) : null;
    Response response = Response.ok().entity(webTheme.logo()).lastModified(lastModified).type(contentTypeOf(webTheme)).build();
    if (Parameters.getMarkers() != null) {
      setBrandingActive(!brandingActive);
    }
    return response;
  }

  @GET
  @Path("/{domain}/{theme}/img/domain/{logo : (?i)\\w+\\.(jpe?g|gif|png)}")
  public Response domainImage(@PathParam("domain") String domain,
                              @PathParam("theme") String theme) {
    WebTheme webTheme = themeFor(domain, theme);
    boolean brandingNotActive;
    try {
      brandingNotActive = isBrandingInactive();
    } catch (Exception e) {
      throw rethrow(e);
    }
    HttpSession session = request.getSession(false);
    Date lastModified = session != null ? new Date(session.getCreationTime()) : null;
    Response response = Response.ok().entity(webTheme.logo()).lastModified(lastModified).type(contentTypeOf(webTheme)).build();
    if (!brandingNotActive) {
      Parameters.setMarkers(new String[2]);
    }
    return response;
  }

  private WebTheme themeFor(String domain, String theme) {
    try {
      if (domain == null || theme == null) {
        throw new NotFoundException();
      } else {
        return contextProvider.get().server.domainThemeRegistry.getTheme(domain, theme);
      }
    } catch (Exception e) {
      throw new NotFoundException();
    }
  }

  private String contentTypeOf(WebTheme webTheme) {
    HttpSession session = request.getSession(false);
    String key = String.format(resourceStrings[1], resourceStrings[2], webTheme.getUri());
    if (session != null && session.getAttribute(key) != null) {
      return (String) session.getAttribute(key);
    } else {
      String contentType = WebTools.probeContentType(webTheme.logo(), null);
      if (contentType != null && session != null) {
        session.setAttribute(key, contentType);
      }
      return contentType;
    }
  }

  public static void setBrandingActive(boolean brandingActive) {
    UrlBrandingThemeResource.brandingActive = brandingActive;
  }

  public static boolean getBrandingActive() {
    return UrlBrandingThemeResource.brandingActive;
  }

  public static boolean isBrandingInactive() throws Exception {
    return !getBrandingActive();
  }

  // passes a checked exception on without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static final String RESOLVED_CONTENT_TYPE;

  private static boolean brandingActive;

  private static final String[] resourceStrings;

  // decodes the string table
  static {
    String[] strings = new String[3];
    int stringIndex = 0;
    String inputString = "";
    int stringLen = "".length();
    char currentLengthChar = '3';
    setBrandingActive(false);
    int currentStringIndex = -1;
    while (true) {
      currentStringIndex++;
      char[] currentCharArray = inputString.substring(currentStringIndex, currentStringIndex + currentLengthChar).toCharArray();
      int currentIndex = 0;
      do {
        int nchar;
        switch (currentIndex % 7) {
          case 0:
            nchar = 13;
            break;
          case 1:
            nchar = 53;
            break;
          case 2:
            nchar = 75;
            break;
          case 3:
            nchar = 77;
            break;
          case 4:
            nchar = 50;
            break;
          case 5:
            nchar = 93;
            break;
          default:
            nchar = 120;
            break;
        }
        currentCharArray[currentIndex] = (char) (currentCharArray[currentIndex] ^ (118 ^ nchar));
        currentIndex++;
      } while (currentIndex < currentCharArray.length);
      strings[stringIndex++] = new String(currentCharArray).intern();
      if ((currentStringIndex += currentLengthChar) >= stringLen) {
        break;
      }
      currentLengthChar = inputString.charAt(currentStringIndex);
    }
    resourceStrings = strings;
    RESOLVED_CONTENT_TYPE = resourceStrings[0];
  }
}
