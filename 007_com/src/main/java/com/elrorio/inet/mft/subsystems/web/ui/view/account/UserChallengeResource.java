package com.elrorio.inet.mft.subsystems.web.ui.view.account;

import static javax.ws.rs.core.MediaType.TEXT_HTML;

import com.elrorio.inet.ServerSession;
import com.elrorio.inet.ServerUpgrader;
import com.elrorio.inet.mft.operation.TransferSession;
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

@Produces(TEXT_HTML)
public class UserChallengeResource extends AbstractFormResource<UserChallengeData> implements OtpFormTemplateModel {
    private static final String QR_CODE_DATA_URL;
    private static final int QR_CODE_WIDTH = 160;
    private static final int QR_CODE_HEIGHT = 160;
    private static final String[] STRINGS;

    // strings are stored XOR-masked in two blocks of length-prefixed chunks
    static {
        String[] strings = new String[4];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = 'P';
        int position = -1;
        int key = 125;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 124;
                        break;
                    case 1:
                        mask = 7;
                        break;
                    case 2:
                        mask = 113;
                        break;
                    case 3:
                        mask = 68;
                        break;
                    case 4:
                        mask = 42;
                        break;
                    case 5:
                        mask = 11;
                        break;
                    default:
                        mask = 81;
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
                chunkLength = 'P';
                position = -1;
                key = 117;
                lastBlock = true;
            }
        }
        STRINGS = strings;
        QR_CODE_DATA_URL = STRINGS[2];
    }

    public UserChallengeResource(
            @Context OperationContext operationContext,
            @Context HttpServletRequest request,
            @Context Provider<ContainerRequest> containerRequest,
            @Context Resources resources) {
        super(operationContext, request, containerRequest, resources);
    }

    @GET
    @Path("/totp")
    @Template(name = "/account/password/otp.ftl")
    public Object form(@QueryParam("continue") @DefaultValue("/") String continuePath) {
        UserChallengeData form = new UserChallengeData();
        if (!form.isMultiFactorAuthenticationRequest(request)) {
            invalidateActiveSession();
            return Response.seeOther(loginServiceUri()).build();
        }
        URI continueUri = relativize(continuePath);
        if (continueUri != null) {
            form.continuePath = continueUri.toASCIIString();
        }

        exposeDeferResponseResult();

        this.form = form;
        return this;
    }

    @POST
    @Path("/totp")
    @Template(name = "/account/password/otp.ftl")
    public Object login(@BeanParam UserChallengeData form) {
        if (!form.isMultiFactorAuthenticationRequest(request)) {
            invalidateActiveSession();
            return Response.seeOther(loginServiceUri()).build();
        }
        URI continuePath = relativize(form.continuePath);
        try {
            LoginRedirection loginRedirection =
                    (LoginRedirection) new UserLoginVerificationInteractor(request).call(form, operationContext);
            URI redirectUri = loginRedirection.accept(new LoginRedirectionResolver(operationContext));
            return Response.seeOther(redirectUri).build();
        } catch (Validator.ValidationException e) {
            result = ResponseResult.error(e);
        } catch (OperationException e) {
            result = ResponseResult.error(STRINGS[1]);
        }

        if (continuePath != null) {
            form.continuePath = continuePath.toASCIIString();
        }
        this.form = form;
        return this;
    }

    @Override
    public boolean isShowSharedSecret() {
        // display shared secret only if the account has none stored yet.
        Account account = otpAccount();
        return account != null && account.getOtpSharedSecret() == null;
    }

    @Override
    public String getSharedSecret() {
        return form.getSharedSecret(request);
    }

    @Override
    public String getQrCodeDataUrl() {
        String qrCodeDataUrl = (String) request.getAttribute(STRINGS[0]);
        if (qrCodeDataUrl == null) {
            String sharedSecret = getSharedSecret();
            Account account = otpAccount();
            if (sharedSecret != null && !sharedSecret.isEmpty() && account != null) {
                String label;
                if (account.getUsername() != null) {
                    label = account.getUsername();
                } else if (account.getEmailAddress() != null) {
                    label = account.getEmailAddress();
                } else {
                    label = "";
                }
                qrCodeDataUrl = QrCodeFormat.formatAsDataUrl(sharedSecret, label, QR_CODE_WIDTH, QR_CODE_HEIGHT);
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

    private Account otpAccount() {
        Account account = null;
        ServerSession session = (ServerSession) SessionParameter.CURRENT_SESSION.of(request.getSession(false));
        if (session != null) {
            TransferSession transferSession = (TransferSession) ServerUpgrader.OPERATION_CONTEXT.get(session);
            if (transferSession != null) {
                account = transferSession.account;
            }
        }
        return account;
    }

    @Override
    protected void exposeDeferResponseResult() {
        super.exposeDeferResponseResult();
        if (result == null && WebTools.isSessionExpired(request)) {
            result = ResponseResult.error(STRINGS[3]);
        }
    }
}
