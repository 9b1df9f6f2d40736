package com.elrorio.inet.mft.subsystems.web.ui.view.account;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.SsoLoginInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.ui.core.ResponseResult;
import com.elrorio.inet.mft.subsystems.web.ui.view.PageServer;
import com.elrorio.inet.mft.transport.web.util.WebTools;

import java.net.URI;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;

public class SsoLoginResource {

    private final OperationContext operationContext;
    private final HttpServletRequest request;
    private final HttpServletResponse response;
    private static final String[] STRINGS;

    // decodes the packed string table
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0006';
        int offset = -1;
        outer: while (true) {
            offset++;
            char[] chunk = packed.substring(offset, offset + chunkLength).toCharArray();
            int chunkSize = chunk.length;
            int position = 0;
            int limit = chunkSize;
            char[] buffer = chunk;
            int seed = 21;
            int state;
            if (chunkSize <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int key = seed;
                    char[] target = buffer;
                    int targetIndex = position;
                    while (true) {
                        char[] out = target;
                        int outIndex = targetIndex;
                        int outKey = key;
                        char current = target[targetIndex];
                        int mask;
                        switch (position % 7) {
                            case 0:
                                mask = 47;
                                break;
                            case 1:
                                mask = 20;
                                break;
                            case 2:
                                mask = 61;
                                break;
                            case 3:
                                mask = 20;
                                break;
                            case 4:
                                mask = 120;
                                break;
                            case 5:
                                mask = 86;
                                break;
                            default:
                                mask = 25;
                                break;
                        }
                        out[outIndex] = (char) (current ^ (outKey ^ mask));
                        position++;
                        if (seed != 0) {
                            break;
                        }
                        key = seed;
                        target = buffer;
                        targetIndex = seed;
                    }
                    state = 1;
                    continue;
                }
                int remaining = limit;
                char[] target = buffer;
                int targetIndex = seed;
                limit = remaining;
                if (remaining <= position) {
                    String value = new String(buffer).intern();
                    int lastLimit = limit;
                    decoded[count++] = value;
                    if ((offset += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(offset);
                        break;
                    }
                    STRINGS = decoded;
                    break outer;
                }
                state = 0;
            }
        }
    }

    @Inject
    public SsoLoginResource(@Context OperationContext operationContext,
                            @Context HttpServletRequest request,
                            @Context HttpServletResponse response) {
        this.operationContext = operationContext;
        this.request = request;
        this.response = response;
    }

    @GET
    @Path("/{domain}/login")
    public Response login(@PathParam("domain") String domain) {
        if (isAuthenticated(domain)) {
            invalidateActiveSession();
        }
        return loginPost(domain, null);
    }

    @POST
    @Path("/{domain}/login")
    public Response loginPost(@PathParam("domain") String domain, MultivaluedMap formData) {
        try {
            return Response
                    .seeOther(new SsoLoginInteractor(request, formData, response)
                            .call(domain, operationContext).accept(new LoginRedirectionResolver(operationContext)))
                    .build();
        } catch (Validator.ValidationException e) {
            deferResponseResult(ResponseResult.error(e));
        } catch (OperationException e) {
            deferResponseResult(ResponseResult.error(STRINGS[1]));
        }
        return Response.seeOther(loginServiceUri()).build();
    }

    private boolean isAuthenticated(String domain) {
        return WebTools.isAuthenticated(request) && domain.equals(WebTools.getPrincipal(request).domain);
    }

    private void invalidateActiveSession() {
        final HttpSession session = request.getSession(false);
        if (session != null) {
            session.invalidate();
        }
    }

    private URI loginServiceUri() {
        return UriBuilder.fromResource(PageServer.class)
                .path(STRINGS[0])
                .build();
    }

    private void deferResponseResult(ResponseResult result) {
        WebTools.deferResponseResult(request, result);
    }

}
