package com.elrorio.inet.mft.subsystems.web.ui.view.webtheme;

import com.elrorio.inet.ServerSession;
import com.elrorio.inet.mft.UiTheme;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.CacheControl;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.rest.SessionParameter;
import com.elrorio.inet.mft.subsystems.web.ui.view.UiThemes;

import io.swagger.v3.oas.annotations.Parameter;

import java.io.File;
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
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Request;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;
import javax.ws.rs.core.UriInfo;
import javax.ws.rs.core.Variant;

@Path("/")
public class CustomThemeResource {

    private final HttpServletRequest request;
    private final OperationContext operationContext;

    private static final String[] STRINGS;

    static {
        String[] strings = new String[6];
        int count = unpack("", '\u0006', 60, strings, 0);
        unpack("", '\u0007', 104, strings, count);
        STRINGS = strings;
    }

    @Inject
    public CustomThemeResource(@Context OperationContext operationContext, @Context HttpServletRequest request,
                               @Context Provider<OperationContext> ocp) {
        this.operationContext = operationContext;
        this.request = request;
    }

    @GET
    @Path("/custom/images{file: (/.*)?}")
    public Response main(@PathParam("file") String file, @Context ServletContext context,
                      @Context Provider<Request> rp, @Context UriInfo ui) {
        assertAuthenticated();

        final File toStream = themeFile(operationContext.user.uiTheme(), ui);

        return Response
                .ok()
                .header(STRINGS[1], new Date())
                .type(mediaTypeFor(toStream, rp.get()))
                .lastModified(new Date(toStream.lastModified()))
                .entity((StreamingOutput) output -> {
                    byte[] dataArr = Files.readAllBytes(toStream.toPath());
                    output.write(dataArr);
                    output.flush();
                })
                .build();
    }

    @GET
    @Path("/custom/easyui.css")
    @CacheControl (isPrivate = true)
    @Consumes("text/css")
    @Produces("text/css")
    public Response stylesheet(@HeaderParam("If-None-Match")
                               @Parameter(description = "timestamp", required = false)
                               EntityTag etag) {
        assertAuthenticated();

        try {
            final UiThemeHandle toStream = themeFor(operationContext.user, operationContext.server.uiThemes);
            long lastModified = toStream.getLastModified();

            if (!modifiedSince(etag, lastModified)) {
                return Response
                        .notModified()
                        .header(STRINGS[5], new Date())
                        .build();
            }

            return Response
                    .ok()
                    .tag(new EntityTag(Long.toString(lastModified), true))
                    .entity((StreamingOutput) output -> {
                        byte[] dataArr = toStream.getBytes();
                        output.write(dataArr);
                        output.flush();
                    })
                    .build();
        }
        catch (Exception e) {
            throw new NotFoundException();
        }
    }

    private UiThemeHandle themeFor(User user, UiThemes t) throws UiThemes.OperationException {
        UiTheme theme = user.customUiTheme();
        if (theme == null) {
            theme = t.get(STRINGS[4]);
        }

        UiThemeHandle h = UiThemeHandle.of(request.getSession(false));
        if (h == null || !h.sameTheme(theme)) {
            java.nio.file.Path temp = t.customize(theme, false);
            h = new UiThemeHandle(temp, theme);

            UiThemeHandle.set(request.getSession(), h);
        } else if (!Files.exists(h.getPath())) {
            java.nio.file.Path temp = t.customize(theme, false);
            h = new UiThemeHandle(temp, theme);

            UiThemeHandle.set(request.getSession(), h);
        }
        return h;
    }

    private File themeFile(String theme, UriInfo ui) {
        if (theme == null || theme.isEmpty()) {
            throw new NotFoundException();
        }

        String tail = ui.getRequestUri().getPath().replaceFirst(STRINGS[3], theme);
        String s = tail;
        if (!tail.startsWith("")) {
            s = "" + tail;
        }

        String realPath = request.getServletContext().getRealPath(s);

        String filePath = realPath;
        if (realPath == null) {
            if (!theme.equals(STRINGS[0])) {
                throw new NotFoundException();
            }

            return themeFile(STRINGS[2], ui);
        } else {
            File f = new File(filePath);
            if (!f.isFile() || !f.canRead()) {
                throw new NotFoundException();
            } else {
                return f;
            }
        }
    }

    private MediaType mediaTypeFor(File file, Request req) {
        String type = request.getServletContext().getMimeType(file.getName());

        if (type != null) {
            List<Variant> vars = Variant.mediaTypes(MediaType.valueOf(type)).build();
            if (vars != null) {
                Variant v = req.selectVariant(vars);
                if (v != null) {
                    return v.getMediaType();
                }
            }
        }

        return MediaType.APPLICATION_OCTET_STREAM_TYPE;
    }

    private void assertAuthenticated() {
        if (!authenticated()) {
            throw new NotFoundException();
        }
    }

    private boolean authenticated() {
        if (request.isRequestedSessionIdValid()) {
            ServerSession session = (ServerSession)SessionParameter.CURRENT_SESSION.of(request.getSession(false));
            if (session == null || session.isClosed()) {
                return false;
            } else if (operationContext == null) {
                return false;
            } else {
                return operationContext.user != null;
            }
        } else {
            return false;
        }
    }

    private boolean modifiedSince(EntityTag etag, long lastModified) {
        Long t = null;
        if (etag != null && etag.getValue() != null) {
            try {
                t = Long.parseLong(etag.getValue());
            }
            catch (NumberFormatException e) {
                // a tag that is not a timestamp counts as modified
            }
        }

        return t == null || t < lastModified;
    }

    // Strings are stored packed and encoded; each entry after the first is preceded by its length.
    private static int unpack(String packed, int firstLength, int key, String[] target, int count) {
        int length = firstLength;
        int pos = -1;
        while (true) {
            pos++;
            target[count++] = decode(packed.substring(pos, pos + length), key);
            pos += length;
            if (pos >= packed.length()) {
                return count;
            }
            length = packed.charAt(pos);
        }
    }

    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();

        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 55;
                    break;
                case 1:
                    mask = 103;
                    break;
                case 2:
                    mask = 56;
                    break;
                case 3:
                    mask = 77;
                    break;
                case 4:
                    mask = 102;
                    break;
                case 5:
                    mask = 117;
                    break;
                default:
                    mask = 66;
            }

            chars[pos] = (char) (chars[pos] ^ key ^ mask);
        }

        return new String(chars).intern();
    }

}
