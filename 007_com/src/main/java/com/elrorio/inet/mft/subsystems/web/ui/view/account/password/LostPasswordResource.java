package com.elrorio.inet.mft.subsystems.web.ui.view.account.password;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.operation.account.password.Challenge;
import com.elrorio.inet.mft.subsystems.web.operation.account.password.LostPasswordData;
import com.elrorio.inet.mft.subsystems.web.operation.account.password.LostPasswordInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.account.password.ResetLostPasswordLinkProvider;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mft.subsystems.web.ui.core.ResponseResult;
import com.elrorio.inet.mft.subsystems.web.ui.view.account.CredentialsFormResource;
import com.elrorio.inet.mft.transport.web.util.WebTools;

import java.net.URI;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.BeanParam;
import javax.ws.rs.GET;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.POST;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.glassfish.jersey.server.ContainerRequest;
import org.glassfish.jersey.server.mvc.Template;

@Produces("text/html")
public class LostPasswordResource
        extends CredentialsFormResource<LostPasswordData>
        implements LostPasswordTemplateModel {

    private static final String EXPIRES_AFTER_CONTEXT_KEY;
    private static final int DEFAULT_EXPIRES_DAYS = 10;
    private static final String[] STRINGS;

    // Decodes the packed string constants of this class.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '5';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 114;
                        break;
                    case 1:
                        key = 55;
                        break;
                    case 2:
                        key = 47;
                        break;
                    case 3:
                        key = 57;
                        break;
                    case 4:
                        key = 20;
                        break;
                    case 5:
                        key = 61;
                        break;
                    default:
                        key = 118;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (8 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        STRINGS = decoded;
        EXPIRES_AFTER_CONTEXT_KEY = STRINGS[1];
    }

    @Inject
    public LostPasswordResource(
            @Context OperationContext operationContext,
            @Context HttpServletRequest request,
            @Context Provider<ContainerRequest> containerRequestProvider,
            @Context Resources resources
    ) {
        super(operationContext, request, containerRequestProvider, resources);
    }

    @GET
    @Template(name = "/account/password/lost-password")
    public Object form() {
        assertServiceEnabled();
        exposeDeferResponseResult();
        invalidateActiveSession();
        openNewHttpSession();
        form = prepareFormData(new LostPasswordData());
        return this;
    }

    @POST
    @Template(name = "/account/password/lost-password")
    public Object lostPassword(@BeanParam LostPasswordData form, @Context ServletContext servletContext, @Context UriInfo uriInfo) {
        assertServiceEnabled();
        form.expiresAfterDays = expiresAfterDays(servletContext);
        try {
            result = new LostPasswordInteractor(new ResetFormLinkProvider(uriInfo)).call(form, operationContext);
            WebTools.deferResponseResult(request, result);
            return Response.seeOther(uriInfo.getRequestUriBuilder().build()).build();
        } catch (Validator.ValidationException e) {
            this.result = ResponseResult.error(e);
            this.form = prepareFormData(form);
            return this;
        }
    }

    private int expiresAfterDays(ServletContext servletContext) {
        try {
            return Integer.parseInt(String.valueOf(servletContext.getInitParameter(STRINGS[0])));
        } catch (NumberFormatException e) {
            return DEFAULT_EXPIRES_DAYS;
        }
    }

    private void assertServiceEnabled() {
        if (!webConfiguration().isLostPasswordEnabled()) {
            throw new NotFoundException();
        }
    }

    @Override
    protected LostPasswordData prepareFormData(LostPasswordData form) {
        if (isCaptchaRequired()) {
            form.captchaChallenge = newCaptchaChallenge();
        }
        return form;
    }

    private class ResetFormLinkProvider
            implements ResetLostPasswordLinkProvider {

        private final UriInfo uriInfo;

        public ResetFormLinkProvider(UriInfo uriInfo) { this.uriInfo = uriInfo; }

        @Override
        public URI provide(Challenge challenge) {
            return uriInfo.getBaseUriBuilder()
                    .path(ResetLostPasswordResource.class)
                    .queryParam("", challenge.getId())
                    .build();
        }
    }
}
