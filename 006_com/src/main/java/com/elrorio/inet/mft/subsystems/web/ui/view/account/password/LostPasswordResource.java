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
import com.elrorio.util.Parameters;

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
public class LostPasswordResource extends CredentialsFormResource<LostPasswordData> implements LostPasswordTemplateModel {

    private static final String EXPIRES_AFTER_CONTEXT_KEY;
    private static final int DEFAULT_EXPIRES_DAYS = 10;
    private static final String[] DECODED_STRINGS;

    static {
        // Decodes the string constants used by this class
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = '5';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 112;
                        break;
                    case 1:
                        key = 86;
                        break;
                    case 2:
                        key = 65;
                        break;
                    case 3:
                        key = 3;
                        break;
                    case 4:
                        key = 13;
                        break;
                    case 5:
                        key = 105;
                        break;
                    default:
                        key = 65;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (100 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        DECODED_STRINGS = decoded;
        EXPIRES_AFTER_CONTEXT_KEY = DECODED_STRINGS[0];
    }

    @Inject
    public LostPasswordResource(@Context OperationContext operationContext,
                                @Context HttpServletRequest request,
                                @Context Provider<ContainerRequest> requestProvider,
                                @Context Resources resources) {
        super(operationContext, request, requestProvider, resources);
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
    public Object lostPassword(@BeanParam LostPasswordData formData,
                               @Context ServletContext servletContext,
                               @Context UriInfo uriInfo) {
        assertServiceEnabled();
        formData.expiresAfterDays = expiresAfterDays(servletContext);
        try {
            result = new LostPasswordInteractor(new ResetFormLinkProvider(uriInfo)).call(formData, operationContext);
            WebTools.deferResponseResult(request, result);
            return Response.seeOther(uriInfo.getRequestUriBuilder().build()).build();
        } catch (Validator.ValidationException e) {
            result = ResponseResult.error(e);
            form = prepareFormData(formData);
            return this;
        }
    }

    private int expiresAfterDays(ServletContext servletContext) {
        try {
            return Integer.parseInt(String.valueOf(servletContext.getInitParameter(DECODED_STRINGS[1])));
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
    protected LostPasswordData prepareFormData(LostPasswordData formData) {
        if (isCaptchaRequired()) {
            formData.captchaChallenge = newCaptchaChallenge();
        }
        return formData;
    }

    private class ResetFormLinkProvider implements ResetLostPasswordLinkProvider {

        private final UriInfo uriInfo;

        public ResetFormLinkProvider(UriInfo uriInfo) {
            this.uriInfo = uriInfo;
        }

        @Override
        public URI provide(Challenge challenge) {
            ResetLostPasswordResource.getLookupKey();
            URI uri = uriInfo.getBaseUriBuilder()
                            .path(ResetLostPasswordResource.class)
                            .queryParam("", challenge.getId())
                            .build();
            if (Parameters.getFlags() != null) {
                ResetLostPasswordResource.setCachedToken("");
            }
            return uri;
        }

    }

}
