package com.elrorio.inet.mft.subsystems.web.ui.view.account;

import com.elrorio.inet.SessionAttributes;
import com.elrorio.inet.UserSession;
import com.elrorio.inet.mft.operation.FileOperation;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.UserChallengeData;
import com.elrorio.inet.mft.subsystems.web.operation.UserLoginVerificationInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.rest.SessionParameter;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mft.subsystems.web.ui.core.ResponseResult;
import com.elrorio.inet.mft.subsystems.web.ui.view.AbstractFormResource;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.LoginRedirection;

import java.net.URI;

import javax.inject.Provider;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.BeanParam;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.server.ContainerRequest;
import org.glassfish.jersey.server.mvc.Template;

@Produces("text/html")
public class UserChallengeResource extends AbstractFormResource<UserChallengeData> implements OtpFormTemplateModel {

	private static final String QR_CODE_DATA_URL;
	private static final int QR_CODE_WIDTH = 160;
	private static final int QR_CODE_HEIGHT = 160;
	private static final String[] STRINGS;

	// Decodes the string table, stored in two encoded parts with different keys
	static {
		String[] strings = new String[4];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0015';
		int key = 31;
		boolean secondPart = false;
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 116;
						break;
					case 1:
						mask = 77;
						break;
					case 2:
						mask = 39;
						break;
					case 3:
						mask = 37;
						break;
					case 4:
						mask = 115;
						break;
					case 5:
						mask = 15;
						break;
					default:
						mask = 79;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			if ((offset += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(offset);
				continue;
			}
			if (secondPart) {
				break;
			}
			encoded = "";
			encodedLength = "".length();
			chunkLength = '\u0014';
			offset = -1;
			key = 41;
			secondPart = true;
		}
		STRINGS = strings;
		QR_CODE_DATA_URL = STRINGS[3];
	}

	public UserChallengeResource(@Context OperationContext operationContext, @Context HttpServletRequest request,
								 @Context Provider<ContainerRequest> containerRequestProvider, @Context Resources resources) {
		super(operationContext, request, containerRequestProvider, resources);
	}

	@Override
	public boolean isShowSharedSecret() {
		Account account = otpAccount();
		return account!= null && account.getOtpSharedSecret() == null;
	}

	@Override
	public String getSharedSecret() {
		return form.getSharedSecret(request);
	}

	@Override
	public String getQrCodeDataUrl() {
		String qrCodeDataUrl = (String) request.getAttribute(STRINGS[1]);
		if (qrCodeDataUrl == null) {
			String sharedSecret = getSharedSecret();
			Account account = otpAccount();
			if (sharedSecret != null && !sharedSecret.isEmpty() && account != null) {
				String username = account.getUsername() != null ? account.getUsername()
					: (account.getEmailAddress() != null ? account.getEmailAddress() : "");
				qrCodeDataUrl = QrCodeFormat.formatAsDataUrl(sharedSecret, username, QR_CODE_WIDTH, QR_CODE_HEIGHT);
				request.setAttribute(QR_CODE_DATA_URL, qrCodeDataUrl);
			}
		}
		return qrCodeDataUrl;
	}

	@Override
	public int getQrCodeWidth() {
		return QR_CODE_WIDTH;
	}

	@Override
	public int getQrCodeHeight() {
		return QR_CODE_HEIGHT;
	}

	@Override
	public String getOtpToken() {
		return form.getOtpToken(request);
	}

	@GET
	@Path("/totp")
	@Template(name = "/account/password/otp.ftl")
	public Object form(@QueryParam("continue") @DefaultValue("/") String continuePath) {
		UserChallengeData data = new UserChallengeData();
		if (!data.isMultiFactorAuthenticationRequest(request)) {
			invalidateActiveSession();
			return Response.seeOther(loginServiceUri()).build();
		}
		URI continueLocation = relativize(continuePath);
		if (continueLocation != null) {
			data.continuePath = continueLocation.toASCIIString();
		}
		exposeDeferResponseResult();
		form = data;
		return this;
	}

	@POST
	@Path("/totp")
	@Template(name = "/account/password/otp.ftl")
	public Object login(@BeanParam UserChallengeData data) {
		if (!data.isMultiFactorAuthenticationRequest(request)) {
			invalidateActiveSession();
			return Response.seeOther(loginServiceUri()).build();
		}
		URI continuePath = relativize(data.continuePath);
		try {
			LoginRedirection loginRedirection = new UserLoginVerificationInteractor(request).call(data, operationContext);
			URI loginRedirectionUri = loginRedirection.accept(new LoginRedirectionResolver(operationContext));
			return Response.seeOther(loginRedirectionUri).build();
		} catch (Validator.ValidationException e) {
			result = ResponseResult.error(e);
		} catch (OperationException e) {
			result = ResponseResult.error(STRINGS[2]);
		}
		if (continuePath != null) {
			data.continuePath = continuePath.toASCIIString();
		}
		form = data;
		return this;
	}

	@Override
	protected void exposeDeferResponseResult() {
		super.exposeDeferResponseResult();
		if (result == null && WebTools.isSessionExpired(request)) {
			result = ResponseResult.error(STRINGS[0]);
		}
	}

	private Account otpAccount() {
		UserSession session = SessionParameter.CURRENT_SESSION.of(request.getSession(false));
		if (session != null) {
			FileOperation operation = SessionAttributes.OPERATION_CONTEXT.get(session);
			return operation != null ? operation.account : null;
		}
		return null;
	}
}
