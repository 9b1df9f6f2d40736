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

    @Inject
    public SsoLoginResource(@Context OperationContext operationContext, @Context HttpServletRequest request, @Context HttpServletResponse response) {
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
    public Response loginPost(@PathParam("domain") String domain, MultivaluedMap form) {
        try {
            return Response.seeOther(
                    new SsoLoginInteractor(request, form, response)
                            .call(domain, operationContext)
                            .accept(new LoginRedirectionResolver(operationContext)))
                    .build();
        }
        catch (Validator.ValidationException e) {
            deferResponseResult(ResponseResult.error(e));
        }
        catch (OperationException e) {
            deferResponseResult(ResponseResult.error(lookupStrings[0]));
        }
        return Response.seeOther(loginServiceUri()).build();
    }

    private boolean isAuthenticated(String domain) {
        return WebTools.isAuthenticated(request) && domain.equals(WebTools.getPrincipal(request).domain);
    }
    
    private void invalidateActiveSession() {
        HttpSession session = request.getSession(false);
        if (session != null) session.invalidate();
    }

    private URI loginServiceUri() {
        return UriBuilder.fromResource(PageServer.class)
                .path(lookupStrings[1])
                .build();
    }

    private void deferResponseResult(ResponseResult responseResult) {
        WebTools.deferResponseResult(request, responseResult);
    }


    private static final String[] lookupStrings;
    // decodes the string constants, chunk by chunk, from the encoded text
    static {
        String[] strings = new String[2];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0014';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            do {
                chars[position] ^= 115 ^ xorKey(position);
                position++;
            } while (position < chars.length);
            strings[index++] = new String(chars).intern();
            if ((offset += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        lookupStrings = strings;
    }

    private static int xorKey(int position) {
        switch (position % 7) {
            case 0:
                return 122;
            case 1:
                return 33;
            case 2:
                return 60;
            case 3:
                return 4;
            case 4:
                return 115;
            case 5:
                return 99;
            default:
                return 66;
        }
    }

}
