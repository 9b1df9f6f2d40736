package com.elrorio.inet.mft.subsystems.web.ui.view.account;

import com.elrorio.inet.MessageBus;
import com.elrorio.inet.filetransfer.UserEvent;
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
import com.elrorio.inet.mft.transport.web.UserInterface;
import com.elrorio.inet.mft.transport.web.captcha.ChallengeFormat;
import com.elrorio.inet.mft.transport.web.captcha.JCaptchaService;
import com.elrorio.inet.mft.transport.web.util.WebTools;

import java.net.URI;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import javax.inject.Provider;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.BeanParam;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.server.ContainerRequest;
import org.glassfish.jersey.server.mvc.Template;

/**
 * Resource for user authentication into service.
 */
@Produces("text/html")
public class UserLoginResource extends AbstractFormResource<UserLoginData> implements LoginFormTemplateModel {

	private WebConfiguration webConfiguration;

	private Set<String> domainNames;

	public UserLoginResource(@Context OperationContext operationContext, @Context HttpServletRequest request,  @Context
		Provider<ContainerRequest> requestProvider, @Context Resources resources) {
		super(operationContext, request, requestProvider, resources);
	}

	@GET
	@Template(name = "/account/password/login.ftl")
	public Object form(@QueryParam("domain") String domain, @QueryParam("username") String username,
					   @QueryParam("password") String password,
					   @QueryParam("continue") @DefaultValue("/") String continuePath,
					   @Context UserInterface userInterface) {
		UserLoginData userLoginData = new UserLoginData();
		userLoginData.domain = domain;
		userLoginData.username = username;
		userLoginData.password = password;

		if (activeSessionRequest() && !userLoginData.autoLoginRequest(request))
			return Response.seeOther(URI.create("")).build();

		request.getSession(true);
		URI continueURI = relativize(continuePath);
		if (continueURI != null)
			userLoginData.continuePath = continueURI.toASCIIString();
		if (userInterface != null)
			userLoginData.userInterface = userInterface.value;

		if (userLoginData.autoLoginRequest(request))
			return login(userLoginData, userInterface);

		if (isCaptchaRequired())
			userLoginData.captchaChallenge = newCaptchaChallenge();

		exposeDeferResponseResult();
		form = userLoginData;
		return this;
	}

	@POST
	@Template(name = "/account/password/login.ftl")
	public Object login(@BeanParam UserLoginData loginData, @Context UserInterface userInterface) {
		URI continueURI = relativize(loginData.continuePath);
		try {
			continueURI = new UserLoginInteractor(request).call(loginData, operationContext).
				accept(new LoginRedirectionResolver(operationContext));
			WebTools.setUserInterface(request.getSession(), userInterface);
			return Response.seeOther(continueURI).build();
		} catch (Validator.ValidationException ve) {
			result = ResponseResult.error(ve);
		} catch (OperationException oe) {
			result = ResponseResult.error(messages[2]);
		}

		if (isCaptchaRequired())
			loginData.captchaChallenge = newCaptchaChallenge();
		if (continueURI != null)
			loginData.continuePath = continueURI.toASCIIString();
		form = loginData;
		return this;
	}

	@Override
	public boolean isShowLostPasswordLink() {
		return webConfiguration().isLostPasswordEnabled();
	}

	@Override
	public boolean isShowSelfRegistrationLink() {
		return loadSelfRegistrationConfiguraton().getShowRegistrationLink();
	}

	@Override
	public boolean isShowUserInterface() {
		try {
			operationContext.eventContext.publish(new UserEvent());
			return webConfiguration().isUserInterfaceSelectable();
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public String getDefaultUserInterface() {
		UserInterface userInterface = UserInterface.fromCode(webConfiguration().getDefaultUserInterface());
		return userInterface != null ? userInterface.value : null;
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
		if (domainNames == null)
			domainNames = new TreeSet<String>(Arrays.asList(operationContext.operationConfiguration.domainManager.domainNames()));
		return domainNames;
	}

	@Override
	public String getRequestCheckCookieName() {
		return messages[1];
	}

	@Override
	protected void exposeDeferResponseResult() {
		super.exposeDeferResponseResult();
		if (result == null && WebTools.isSessionExpired(request))
			result = ResponseResult.error(messages[0]);
	}

	private WebConfiguration webConfiguration() {
		if (webConfiguration == null)
			webConfiguration = loadWebConfiguration();
		return webConfiguration;
	}

	private String newCaptchaChallenge() {
		return ChallengeFormat.format(JCaptchaService.getInstance().generateChallenge());
	}

	private boolean activeSessionRequest() {
		MessageBus httpSessionMessageBus = (MessageBus) SessionParameter.CURRENT_SESSION.of(request.getSession(false));
		return request.isRequestedSessionIdValid()
			&& httpSessionMessageBus != null
			&& !httpSessionMessageBus.isClosed() && operationContext.user != null;
	}

    private static final String[] messages;

    // Decodes the packed message table; each segment is prefixed by its length.
    static {
        String[] values = new String[3];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        char segmentLength = '\u0015';
        int position = -1;
        while (true) {
            position++;
            char[] chars = source.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            boolean transform = chars.length <= 1;
            while (true) {
                if (transform) {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 75;
                            break;
                        case 1:
                            mask = 64;
                            break;
                        case 2:
                            mask = 79;
                            break;
                        case 3:
                            mask = 110;
                            break;
                        case 4:
                            mask = 62;
                            break;
                        case 5:
                            mask = 5;
                            break;
                        default:
                            mask = 29;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (5 ^ mask));
                    index++;
                    transform = false;
                    continue;
                }
                if (chars.length <= index) {
                    break;
                }
                transform = true;
            }
            values[count++] = new String(chars).intern();
            if ((position += segmentLength) < sourceLength) {
                segmentLength = source.charAt(position);
                continue;
            }
            break;
        }
        messages = values;
    }
}
