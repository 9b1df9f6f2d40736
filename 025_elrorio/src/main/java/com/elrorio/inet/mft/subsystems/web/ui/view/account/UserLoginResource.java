package com.elrorio.inet.mft.subsystems.web.ui.view.account;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.UserLoginData;
import com.elrorio.inet.mft.subsystems.web.operation.UserLoginInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.rest.SessionParameter;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mft.subsystems.web.ui.core.ResponseResult;
import com.elrorio.inet.mft.subsystems.web.ui.view.AbstractFormResource;
import com.elrorio.inet.mft.transport.web.captcha.ChallengeFormat;
import com.elrorio.inet.mft.transport.web.captcha.JCaptchaService;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.mftserver.operation.DomainAuthenticator;
import com.elrorio.util.RandomStringGenerator;

import java.net.URI;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.inject.Provider;
import javax.servlet.http.HttpServletRequest;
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

@Produces("text/html")
public class UserLoginResource extends AbstractFormResource<UserLoginData> implements LoginFormTemplateModel {

    private final String cookieChallengeName;
    private WebConfiguration webConfiguration;
    private Set<String> domainNames;

    public UserLoginResource(@Context OperationContext operationContext,
                             @Context HttpServletRequest request,
                             @Context Provider<ContainerRequest> containerRequest,
                             @Context Resources resources) {
        super(operationContext, request, containerRequest, resources);

        cookieChallengeName = messages[1];
    }

    @GET
    @Template(name = "/account/password/login.ftl")
    public Object form(@QueryParam("domain") String domain, @QueryParam("username") String username, @QueryParam("password") String password, @QueryParam("continue") @DefaultValue("/") String continuePath) {
        UserLoginData data = data(domain, username, password);

        if (activeSessionRequest() && !data.autoLoginRequest(request))
            return Response.seeOther(URI.create("")).build();

        request.getSession(true);

        URI uri = relativize(continuePath);
        if (uri != null)
            data.continuePath = uri.toASCIIString();

        if (data.autoLoginRequest(request))
            return login(data);

        if (isCaptchaRequired())
            data.captchaChallenge = newCaptchaChallenge();

        if (!data.autoLoginRequest(request))
            data.cookieChallenge = newCookieChallenge();

        exposeDeferResponseResult();

        form = data;
        return this;
    }

    @POST
    @Template(name = "/account/password/login.ftl")
    public Object login(@BeanParam UserLoginData form) {
        URI uri = relativize(form.continuePath);

        try {
            uri = new UserLoginInteractor(request, requestChallengeCookie()).call(form, operationContext).accept(new LoginRedirectionResolver(operationContext));

            return Response.seeOther(uri).build();

        } catch (Validator.ValidationException e) {

            result = ResponseResult.error(e);

        } catch (OperationException e) {

            result = ResponseResult.error(messages[0]);

        }

        if (isCaptchaRequired())
            form.captchaChallenge = newCaptchaChallenge();

        if (uri != null)
            form.continuePath = uri.toASCIIString();

        this.form = form;

        this.form.cookieChallenge = newCookieChallenge();

        return this;
    }

    @Override
    public boolean isShowSelfRegistrationLink() {
        return loadSelfRegistrationConfiguraton().getShowRegistrationLink();
    }

    @Override
    public boolean isShowLostPasswordLink() {
        return webConfiguration().isLostPasswordEnabled();
    }

    @Override
    public boolean isCaptchaRequired() {
        return webConfiguration().isCaptchaRequired();
    }

    @Override
    public boolean isDomainVisible() {
        return webConfiguration().isDomainVisible();
    }

    @Override
    public boolean isDomainDropdown() {
        return webConfiguration().isDomainDropdown();
    }

    @Override
    public String getDefaultDomain() {
        return webConfiguration().getDefaultDomain();
    }

    @Override
    public Set<String> getDomainNames() {
        if (domainNames == null) {
            boolean isSecureChannel = request.isSecure();
            domainNames = operationContext.server.domainManager.getDomains().stream()
                    .filter(DomainAuthenticator::isEnabled)
                    .filter(d -> isSecureChannel ? d.isSecureAccessAllowed() : d.isPlainAccessAllowed())
                    .map(DomainAuthenticator::getName)
                    .collect(Collectors.toCollection(TreeSet::new));
        }

        return domainNames;
    }

    @Override
    public String getCookieChallengeName() {
        return cookieChallengeName;
    }

    @Override
    protected void exposeDeferResponseResult() {
        super.exposeDeferResponseResult();

        if (result == null && WebTools.isSessionExpired(request))
            result = ResponseResult.error(messages[2]);
    }

    private WebConfiguration webConfiguration() {
        if (webConfiguration == null)
            webConfiguration = loadWebConfiguration();

        return webConfiguration;
    }

    private UserLoginData data(String domain, String username, String password) {
        UserLoginData data = new UserLoginData();
        data.domain = domain;
        data.username = username;
        data.password = password;
        return data;
    }

    private String newCaptchaChallenge() {
        return ChallengeFormat.format(JCaptchaService.getInstance().generateChallenge());
    }

    private String newCookieChallenge() {
        return new RandomStringGenerator(11).generate();
    }

    private Cookie requestChallengeCookie() {
        return containerRequest.get().getCookies().get(cookieChallengeName);
    }

    private boolean activeSessionRequest() {
        Session session = SessionParameter.CURRENT_SESSION.of(request.getSession(false));
        return request.isRequestedSessionIdValid() && session != null && !session.isClosed() && operationContext.user != null;
    }

    private static final String[] messages;

    /* decodes the encoded string table chunk by chunk */
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0014';
        int offset = -1;

        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            do {
                int key;
                switch (position % 7) {
                    case 0:
                        key = 83;
                        break;
                    case 1:
                        key = 57;
                        break;
                    case 2:
                        key = 113;
                        break;
                    case 3:
                        key = 104;
                        break;
                    case 4:
                        key = 109;
                        break;
                    case 5:
                        key = 33;
                        break;
                    default:
                        key = 121;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (123 ^ key));
                position++;
            } while (position < chars.length);

            decoded[count++] = new String(chars).intern();

            if ((offset += chunkLength) >= encodedLength)
                break;

            chunkLength = encoded.charAt(offset);
        }

        messages = decoded;
    }
}
