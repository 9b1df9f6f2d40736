package com.elrorio.inet.mft.subsystems.web.ui.view.webtheme;

import com.elrorio.inet.ActiveSession;
import com.elrorio.inet.mft.UiTheme;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.CacheControl;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.rest.SessionParameter;
import com.elrorio.inet.mft.subsystems.web.ui.view.UiThemes;

import io.swagger.v3.oas.annotations.Parameter;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.EntityTag;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Request;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;
import javax.ws.rs.core.UriInfo;
import javax.ws.rs.core.Variant;

@Path("/")
public class CustomThemeResource {

  private static final String CUSTOM_IMAGES_EASYUI_CSS = "/custom/easyui.css";
  private static final String CUSTOM_IMAGES = "/custom/images{file: (/.*)?}";

  private final OperationContext operationContext;
  private final HttpServletRequest request;

  @Inject
  public CustomThemeResource(@Context OperationContext operationContext, @Context HttpServletRequest request) {
    this.operationContext = operationContext;
    this.request = request;
  }

  @GET
  @Path(CUSTOM_IMAGES)
  public Response main(@PathParam("file") String file,
                       @Context ServletContext context,
                       @Context Provider<Request> request,
                       @Context UriInfo uriInfo) {
    assertAuthenticated();
    final File path = themeFile(operationContext.user.uiTheme(), uriInfo);
    return Response.ok()
            .header(strings[0], new Date())
            .type(mediaTypeFor(path, request.get()))
            .lastModified(new Date(path.lastModified()))
            .entity(new StreamingOutput() {
              @Override
              public void write(OutputStream os) throws IOException {
                os.write(Files.readAllBytes(path.toPath()));
                os.flush();
              }
            }).build();
  }

  @GET
  @CacheControl(isPrivate = true)
  @Produces("text/css")
  @Consumes("text/css")
  @Path(CUSTOM_IMAGES_EASYUI_CSS)
  public Response stylesheet(@HeaderParam(HttpHeaders.IF_NONE_MATCH)
                             @Parameter(description = "timestamp", required = false) EntityTag eTag) {
    assertAuthenticated();
    try {
      UiThemeHandle handle = themeFor(operationContext.user, operationContext.server.uiThemes);
      long lastModified = handle.getLastModified();
      if (!modifiedSince(eTag, lastModified))
        return Response.notModified().header(strings[2], new Date()).build();
      return Response.ok()
              .tag(new EntityTag(Long.toString(lastModified), true))
              .entity(new StreamingOutput() {
                @Override
                public void write(OutputStream os) throws IOException {
                  os.write(handle.getBytes());
                  os.flush();
                }
              }).build();
    } catch (Exception e) {
      throw new NotFoundException();
    }
  }

  private UiThemeHandle themeFor(User user, UiThemes themes) throws UiThemes.OperationException {
    UiTheme theme = user.customUiTheme();
    if (theme == null) theme = themes.get(strings[1]);

    UiThemeHandle handle = UiThemeHandle.of(request.getSession(false));
    if (handle == null || !handle.sameTheme(theme) || !Files.exists(handle.getPath())) {
      java.nio.file.Path path = themes.customize(theme, false);
      handle = new UiThemeHandle(path, theme);
      UiThemeHandle.set(request.getSession(), handle);
    }

    return handle;
  }

  private File themeFile(String uri, UriInfo uriInfo) {
    if (uri == null || uri.isEmpty()) throw new NotFoundException();
    String relativePath = uriInfo.getRequestUri().getPath().replaceFirst(strings[5], uri);
    if (!relativePath.startsWith(""))
      relativePath = "" + relativePath;
    String realPath = request.getServletContext().getRealPath(relativePath);
    if (realPath == null) {
      if (uri.equals(strings[3]))
        return themeFile(strings[4], uriInfo);
      throw new NotFoundException();
    }
    File path = new File(realPath);
    if (!path.isFile() || !path.canRead()) throw new NotFoundException();
    return path;
  }

  private MediaType mediaTypeFor(File path, Request request) {
    MediaType type = MediaType.APPLICATION_OCTET_STREAM_TYPE;
    String mime = this.request.getServletContext().getMimeType(path.getName());
    if (mime != null) {
      List<Variant> variants = Variant.mediaTypes(new MediaType[]{MediaType.valueOf(mime)}).build();
      if (variants != null) {
        Variant selected = request.selectVariant(variants);
        if (selected != null) type = selected.getMediaType();
      }
    }
    return type;
  }

  private void assertAuthenticated() {
    if (!authenticated()) throw new NotFoundException();
  }

  private boolean authenticated() {
    if (request.isRequestedSessionIdValid()) {
      ActiveSession session = (ActiveSession) SessionParameter.CURRENT_SESSION.of(request.getSession(false));
      if (session == null || session.isClosed()) return false;
      if (operationContext == null) return false;
      if (operationContext.user == null) return false;
      return true;
    } else return false;
  }

  private boolean modifiedSince(EntityTag eTag, long lastModified) {
    Long expected = null;
    try {
      if (eTag != null && eTag.getValue() != null)
        expected = Long.parseLong(eTag.getValue());
    } catch (NumberFormatException nfe) {
      // don't do anything
    }
    return (expected == null) || expected < lastModified;
  }

  private static final String[] strings;

  // decodes the string table: each part is XOR-ed with a block key and a rotating mask
  static {
    String[] decoded = new String[6];
    int count = 0;
    String encoded = "";
    int encodedLength = "".length();
    char partLength = '\u0004';
    int position = -1;
    int key = 53;
    boolean secondBlock = false;
    while (true) {
      position++;
      char[] chars = encoded.substring(position, position + partLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 27;
            break;
          case 1:
            mask = 46;
            break;
          case 2:
            mask = 18;
            break;
          case 3:
            mask = 57;
            break;
          case 4:
            mask = 92;
            break;
          case 5:
            mask = 121;
            break;
          default:
            mask = 75;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((position += partLength) < encodedLength) {
        partLength = encoded.charAt(position);
        continue;
      }
      if (secondBlock) {
        strings = decoded;
        break;
      }
      encoded = "";
      encodedLength = "".length();
      partLength = '\u0007';
      position = -1;
      key = 52;
      secondBlock = true;
    }
  }
}
