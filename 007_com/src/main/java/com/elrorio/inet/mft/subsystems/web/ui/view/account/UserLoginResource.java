package com.elrorio.inet.mft.subsystems.web.ui.view.account;

import static javax.ws.rs.core.MediaType.TEXT_HTML;

import com.elrorio.inet.ServerSession;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.UserLoginData;
import com.elrorio.inet.mft.subsystems.web.operation.UserLoginInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.rest.SessionParameter;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mft.subsystems.web.ui.core.ResponseResult;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.vfs.LoginRedirection;
import com.elrorio.util.AlphanumericGenerator;

import java.net.URI;

import javax.inject.Provider;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.BeanParam;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Cookie;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.server.ContainerRequest;
import org.glassfish.jersey.server.mvc.Template;

@Produces(TEXT_HTML)
public class UserLoginResource extends CredentialsFormResource<UserLoginData> implements LoginFormTemplateModel {
    public static final String CHALLENGE_COOKIE_NAME;
    private final HttpServletResponse response;
    private final String cookieChallengeName;
    private static final String[] STRINGS;

    // strings are stored XOR-masked in two blocks of length-prefixed chunks
    static {
        String[] strings = new String[4];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0006';
        int position = -1;
        int key = 14;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 3;
                        break;
                    case 1:
                        mask = 30;
                        break;
                    case 2:
                        mask = 84;
                        break;
                    case 3:
                        mask = 56;
                        break;
                    case 4:
                        mask = 64;
                        break;
                    case 5:
                        mask = 8;
                        break;
                    default:
                        mask = 84;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
            } else if (lastBlock) {
                break;
            } else {
                encoded = "";
                encodedLength = encoded.length();
                chunkLength = '\u0006';
                position = -1;
                key = 82;
                lastBlock = true;
            }
        }
        STRINGS = strings;
        CHALLENGE_COOKIE_NAME = STRINGS[0];
    }

    public UserLoginResource(
            @Context OperationContext operationContext,
            @Context HttpServletRequest request,
            @Context HttpServletResponse response,
            @Context Provider<ContainerRequest> containerRequest,
            @Context Resources resources) {
        super(operationContext, request, containerRequest, resources);
        this.response = response;
        this.cookieChallengeName = STRINGS[2];
    }

    @GET
    @Template(name = "/account/password/login.ftl")
    public Object form(
            @QueryParam("domain") String domain,
            @QueryParam("username") String username,
            @QueryParam("password") String password,
            @QueryParam("continue") @DefaultValue("/") String continuePath) {
        UserLoginData form = new UserLoginData();
        form.domain = domain;
        form.username = username;
        form.password = password;
        form.continuePath = relativize(continuePath).toASCIIString();
        if (activeSessionRequest() && !form.autoLoginRequest(request)) {
            return Response.seeOther(URI.create(form.continuePath)).build();
        }
        openNewHttpSession();

        if (form.autoLoginRequest(request)) {
            return login(form);
        }

        exposeDeferResponseResult();

        this.form = prepareFormData(form);
        return this;
    }

    @POST
    @Template(name = "/account/password/login.ftl")
    public Object login(@BeanParam UserLoginData form) {
        form.continuePath = relativize(form.continuePath).toASCIIString();
        try {
            LoginRedirection loginRedirection =
                new UserLoginInteractor(this.request, this.response, requestChallengeCookie()).call(form, operationContext);
            URI redirectUri = loginRedirection.accept(new LoginRedirectionResolver(operationContext));
            return Response.seeOther(redirectUri).build();
        } catch (Validator.ValidationException e) {
            result = ResponseResult.error(e);
        } catch (OperationException e) {
            result = ResponseResult.error(STRINGS[1]);
        }

        this.form = prepareFormData(form);
        return this;
    }

    @Override
    public boolean isShowLostPasswordLink() {
        return webConfiguration().isLostPasswordEnabled();
    }

    @Override
    public boolean isShowSelfRegistrationLink() {
        return selfRegistrationConfiguration().getShowRegistrationLink();
    }

    @Override
    public String getCookieChallengeName() {
        return cookieChallengeName;
    }

    @Override
    protected void exposeDeferResponseResult() {
        super.exposeDeferResponseResult();
        if (result == null && WebTools.isSessionExpired(request)) {
            result = ResponseResult.error(STRINGS[3]);
        }
    }

    private String newCookieChallenge() {
        return new AlphanumericGenerator(11).next();
    }

    private Cookie requestChallengeCookie() {
        return ((ContainerRequest) containerRequest.get()).getCookies().get(cookieChallengeName);
    }

    private boolean activeSessionRequest() {
        ServerSession session = (ServerSession) SessionParameter.CURRENT_SESSION.of(request.getSession(false));
        return request.isRequestedSessionIdValid() &&
               session != null &&
               !session.isClosed() &&
               operationContext.user != null;
    }

    @Override
    protected UserLoginData prepareFormData(UserLoginData data) {
        if (isCaptchaRequired()) {
            data.captchaChallenge = newCaptchaChallenge();
        }
        if (!data.autoLoginRequest(request)) {
            data.cookieChallenge = newCookieChallenge();
        }
        return data;
    }
}
