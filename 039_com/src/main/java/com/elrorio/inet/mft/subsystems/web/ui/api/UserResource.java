package com.elrorio.inet.mft.subsystems.web.ui.api;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestData;
import com.elrorio.inet.mft.subsystems.web.operation.account.AddUserInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.account.DeleteUserInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.account.DirectoryMonitorInfo;
import com.elrorio.inet.mft.subsystems.web.operation.account.EditPersonalInfoInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.account.EditUserInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.account.GetDirMonitorsInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.account.GetPersonalInfoInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.account.GetUserInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.account.GetUserQuotaInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.account.ListUserNamesInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.account.ListUsersInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.account.PersonalInfoData;
import com.elrorio.inet.mft.subsystems.web.operation.account.UserData;
import com.elrorio.inet.mft.subsystems.web.operation.account.UserInfo;
import com.elrorio.inet.mft.subsystems.web.operation.account.UserQuotaInfo;
import com.elrorio.inet.mft.subsystems.web.operation.account.password.ChangeUserPasswordInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.account.password.ResetUserTotpInteractor;
import com.elrorio.inet.mft.subsystems.web.ui.core.HeaderDataParam;
import com.elrorio.inet.mft.subsystems.web.ui.core.VersionParam;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.net.URI;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.MatrixParam;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

@Produces("application/json")
@Api(
        tags = { "domain", "administration" },
        description = "Domain accounts operations"
)
public class UserResource extends AbstractResource {

    public UserResource(@Context OperationContext context, @Context HttpServletRequest req) {
        super(context, req);
    }

    @GET
    @ApiOperation(notes = "Obtains domain accounts information.",
            value = "Get account infos",
            nickname = "list-accounts")
    @ApiResponses({
            @ApiResponse(code = 200, response = Page.class, message = "Domain account infos"),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public Object list(@MatrixParam("names") @DefaultValue("false") boolean names,
                       @BeanParam PageRequestData requestData) throws Exception {
        assertAuthenticated();
        return names ? execute(null, new ListUserNamesInteractor()) :
                execute(requestData, new ListUsersInteractor());
    }

    @GET
    @Path("/{account-name}")
    @ApiOperation(notes = "Obtains the account information.",
            value = "Get account",
            nickname = "get-account")
    @ApiResponses({
            @ApiResponse(code = 200, response = UserData.class, message = "Domain account"),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    @VersionParam
    public UserData get(@PathParam("account-name") @ApiParam(value = "Account name (login)", required = true) String username) throws Exception {
        assertAuthenticated();
        return execute(username, new GetUserInteractor());
    }

    @POST
    @Consumes("application/json")
    @ApiOperation(notes = "Creates the account",
            value = "Create account",
            nickname = "add-account")
    @ApiResponses({
            @ApiResponse(code = 201, response = UserInfo.class, message = "Created account info"),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public Response create(@ApiParam(value = "Account data", required = true) UserData userData,
                           @HeaderDataParam("x-js-template") String template,
                           @Context UriInfo uriInfo) throws Exception {
        assertAuthenticated();
        UserInfo info = execute(userData, new AddUserInteractor(template));
        return Response.created(locationOf(info, uriInfo)).entity(info).build();
    }

    @PUT
    @Path("/{account-name}")
    @ApiOperation(notes = "Updates the account.",
            value = "Update account",
            nickname = "update-account")
    @ApiResponses({
            @ApiResponse(code = 200, response = UserInfo.class, message = "Updated account info"),
            @ApiResponse(code = 400, message = "Bad parameters"),
            @ApiResponse(code = 404, message = "Account not exists"),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public UserInfo update(@PathParam("account-name") @ApiParam(value = "Account name (login)", required = true) String username,
                           @ApiParam("Account data")
                           @VersionParam UserData userData) throws Exception {
        assertAuthenticated();
        userData.username = username;
        return execute(userData, new EditUserInteractor());
    }

    @GET
    @Path("/{account-name}/personal-info")
    @ApiOperation(notes = "Updates the account personal information.",
            value = "Get account",
            nickname = "get-user",
            tags = "personal-info")
    @ApiResponses({
            @ApiResponse(code = 200, response = PersonalInfoData.class, message = "Domain account"),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    @VersionParam
    public PersonalInfoData personalInfo(@PathParam("account-name") @ApiParam(value = "Account name (login)", required = true) String username) throws Exception {
        assertAuthenticated();
        return execute(username, new GetPersonalInfoInteractor());
    }

    @PUT
    @Path("/{account-name}/personal-info")
    @ApiOperation(notes = "Updates the account personal information.",
            value = "Update account",
            nickname = "update-user",
            tags = "personal-info")
    @ApiResponses({
            @ApiResponse(code = 200, response = UserInfo.class, message = "Updated account info"),
            @ApiResponse(code = 400, message = "Bad parameters"),
            @ApiResponse(code = 404, message = "Account not exists"),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    @VersionParam
    public PersonalInfoData update(@PathParam("account-name") @ApiParam(value = "Account name (login)", required = true) String username,
                                   @ApiParam("Account data")
                                   @VersionParam PersonalInfoData data) throws Exception {
        assertAuthenticated();
        data.username = username;
        return execute(data, new EditPersonalInfoInteractor());
    }

    @DELETE
    @Path("/{account-name}")
    @ApiOperation(notes = "Deletes the account.",
            value = "Delete account",
            nickname = "delete-account")
    @ApiResponses({
            @ApiResponse(code = 204, message = "Deleted successfully"),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public void delete(@PathParam("account-name") @ApiParam(value = "Account name (login)", required = true) String username) throws Exception {
        assertAuthenticated();
        execute(username, new DeleteUserInteractor());
    }

    @POST
    @Path("/{account-name}/changepassword")
    @Consumes("application/json")
    @ApiOperation(hidden = true,
            notes = "Changes the account password.",
            value = "Change password")
    public void changePassword(@PathParam("account-name") @ApiParam(value = "Account name (login)", required = true) String username,
                               @ApiParam(value = "Password", required = true) String password) throws Exception {
        assertAuthenticated();
        execute(password, new ChangeUserPasswordInteractor(username));
    }

    @POST
    @Path("/{account-name}/resetotp")
    @Consumes("application/json")
    @ApiOperation(hidden = true,
            notes = "Reset the account Time-based One Time Password key.",
            value = "Reset TOTP key")
    public void resetTotpKey(@PathParam("account-name") @ApiParam(value = "Account name (login)", required = true) String username) throws Exception {
        assertAuthenticated();
        execute(username, new ResetUserTotpInteractor());
    }

    @GET
    @Path("/{account-name}/quota")
    @ApiOperation(notes = "Obtains the account quotas.",
            value = "Get account quotas",
            nickname = "user-quotas",
            tags = "quotas")
    @ApiResponses({
            @ApiResponse(code = 200, response = Page.class, message = "Account quotas"),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public UserQuotaInfo quotas(@PathParam("account-name") @ApiParam(value = "Account name (login)", required = true) String username) throws Exception {
        assertAuthenticated();
        return execute(username, new GetUserQuotaInteractor());
    }

    @GET
    @Path("/{account-name}/dir-monitors")
    @ApiOperation(notes = "Obtains the account directory monitors.",
            value = "Get account directory monitors")
    @ApiResponses({
            @ApiResponse(code = 200, response = Page.class, message = "Account quotas"),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public Page<DirectoryMonitorInfo> dirMonitors(@PathParam("account-name") @ApiParam(value = "Account name (login)", required = true) String username,
                                                  @BeanParam PageRequestData requestData) throws Exception {
        assertAuthenticated();
        return execute(requestData, new GetDirMonitorsInteractor(username));
    }

    private URI locationOf(UserInfo info, UriInfo uriInfo) {
        return uriInfo.getRequestUriBuilder().path(getClass(), locationMethodName).build(info.login);
    }


    private static final String locationMethodName;

    // Decodes the obfuscated method name used to build the location URI.
    static {
        char[] cs = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 106;
                    break;
                case 1:
                    mask = 31;
                    break;
                case 2:
                    mask = 14;
                    break;
                case 3:
                    mask = 107;
                    break;
                case 4:
                    mask = 26;
                    break;
                case 5:
                    mask = 111;
                    break;
                default:
                    mask = 66;
                    break;
            }
            cs[i] = (char) (cs[i] ^ (82 ^ mask));
            i++;
        } while (i < cs.length);
        locationMethodName = new String(cs).intern();
    }
}
