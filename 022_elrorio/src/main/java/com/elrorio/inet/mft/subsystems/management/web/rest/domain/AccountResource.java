package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.filetransfer.AccountInfo;
import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Versioned;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestData;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestFactory;
import com.elrorio.inet.mft.subsystems.web.ui.core.HeaderDataParam;
import com.elrorio.inet.mftserver.adapter.AccountField;
import com.elrorio.inet.mftserver.operation.AccountNotFoundException;
import com.elrorio.inet.mftserver.operation.ServerAdministrator;
import com.elrorio.inet.vfs.Account;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.net.URI;
import java.util.Date;
import java.util.LinkedList;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

@Produces("application/json")
@Api(tags = {"domain", "accounts"}, description = "Domain accounts operations")
public class AccountResource extends AbstractDomainResource {

    private static final String resourceMethodName;

    static {
        // XOR-decodes the embedded constant
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 126;
                    break;
                case 4:
                    key = 37;
                    break;
                case 5:
                    key = 32;
                    break;
                default:
                    key = 114;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (43 ^ key));
            i++;
        } while (i < chars.length);
        resourceMethodName = new String(chars).intern();
    }

    public AccountResource(ServletContext servletContext, HttpServletRequest request, String domainName) {
        super(servletContext, request, domainName);
    }

    @GET
    @ApiOperation(value = "Get account infos", notes = "Obtains domain accounts information.")
    @ApiResponses({
            @ApiResponse(code = 200, message = "Domain account infos", response = Page.class),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public Page<AccountInfo> list(@BeanParam PageRequestData pageRequestData) {
        assertAuthenticated();

        try {
            PageRequest pageRequest = PageRequestFactory.pageRequestOf(pageRequestData, new PageFieldConverter());
            return currentAdministrator().getAccountInfoPage(pageRequest, domainName, operationConfiguration);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @GET
    @Versioned
    @Path("/{account-name}")
    @ApiOperation(value = "Get account", notes = "Obtains the account information.")
    @ApiResponses({
            @ApiResponse(code = 200, message = "Domain account", response = Account.class),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public Account get(
            @PathParam("account-name") @ApiParam(value = "Account name (login)", required = true) String accountName
    ) {
        assertAuthenticated();
        assertRequestValid(new String[]{accountName});

        try {
            return currentAdministrator().getAccount(accountName, domainName, operationConfiguration);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @POST
    @Consumes("application/json")
    @ApiOperation(value = "Create account", notes = "Creates the account")
    @ApiResponses({
            @ApiResponse(code = 201, message = "Created account info", response = AccountInfo.class),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public Response create(
            @ApiParam(value = "Account", required = true) Account account,
            @Context UriInfo uriInfo
    ) {
        assertAuthenticated();

        try {
            account = currentAdministrator().addAccount(account, domainName, localAddress, remoteAddress, operationConfiguration);
            return Response.created(locationOf(account, uriInfo))
                    .entity(new AccountInfo(account))
                    .build();
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @PUT
    @Path("/{account-name}")
    @ApiOperation(value = "Update/Copy account", notes = "Updates/Copies the account.")
    @ApiResponses({
            @ApiResponse(code = 200, message = "Updated/Copied account info", response = AccountInfo.class),
            @ApiResponse(code = 400, message = "Bad parameters"),
            @ApiResponse(code = 404, message = "Account not exists"),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    @Versioned
    public AccountInfo store(
            @PathParam("account-name") @ApiParam(value = "Account name (login)", required = true) String accountName,
            @HeaderDataParam("x-js-copy-source") @ApiParam("Source account name") String sourceAccountName,
            @Versioned
            @ApiParam("Account") Account account
    ) {
        int hashSeed = TransportServiceSummary.getHashSeed();
        assertAuthenticated();

        try {
            ServerAdministrator administrator = currentAdministrator();

            if (account == null) {
                account = administrator.addAccount(copyAccount(sourceAccountName, accountName), domainName, localAddress, remoteAddress, operationConfiguration);
                if (hashSeed == 0) {
                    account = administrator.updateAccount(updateAccount(account), domainName, localAddress, remoteAddress, operationConfiguration);
                }
            } else {
                account = administrator.updateAccount(updateAccount(account), domainName, localAddress, remoteAddress, operationConfiguration);
            }

            return new AccountInfo(account);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @POST
    @Path("/{account-name}/changepassword")
    @Consumes({"text/plain", "application/json"})
    @ApiOperation(value = "Change password", notes = "Changes the account password.")
    public Response changePassword(
            @PathParam("account-name") @ApiParam(value = "Account name (login)", required = true) String accountName,
            @ApiParam(value = "Password", required = true) String password
    ) {
        assertAuthenticated();

        try {
            ServerAdministrator administrator = currentAdministrator();
            administrator.setAccountPassword(accountName, password, domainName, operationConfiguration);

            Account account = findAccount(accountName);
            account.setPassword(password.toCharArray());
            administrator.updateAccount(account, domainName, localAddress, remoteAddress, operationConfiguration);

            return Response.ok().build();
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @POST
    @Path("/{account-name}/resetotp")
    @ApiOperation(value = "Reset TOTP", notes = "Reset the account Time-based One Time Password key.")
    public Response resetTotpKey(
            @PathParam("account-name") @ApiParam(value = "Account name (login)", required = true) String accountName
    ) {
        assertAuthenticated();

        try {
            ServerAdministrator administrator = currentAdministrator();
            administrator.resetAccountOtpKey(accountName, domainName, operationConfiguration);

            Account account = findAccount(accountName);
            try {
                if (account.getOtpSharedSecret() != null) {
                    account.setOtpSharedSecret(null);
                    administrator.updateAccount(account, domainName, localAddress, remoteAddress, operationConfiguration);
                }
            } catch (Throwable t) {
                throw unwrapThrowable(t);
            }

            return Response.ok().build();
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @DELETE
    @Path("/{account-name}")
    @ApiOperation(value = "Delete account", notes = "Deletes the account.")
    @ApiResponses({
            @ApiResponse(code = 204, message = "Deleted successfully"),
            @ApiResponse(code = 400, message = "Bad parameters"),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public void delete(
            @PathParam("account-name") @ApiParam(value = "Account name (login)", required = true) String accountName
    ) {
        assertAuthenticated();
        assertRequestValid(new String[]{accountName});

        try {
            currentAdministrator().deleteAccount(accountName, domainName, localAddress, remoteAddress, operationConfiguration);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @GET
    @Path("/{account-name}/quotas")
    @ApiOperation(value = "Get account quota", notes = "Obtains the account quota information.")
    @ApiResponses({
            @ApiResponse(code = 200, message = "Account quotas", response = AccountTransferQuota.class),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public AccountTransferQuota quotas(
            @PathParam("account-name") @ApiParam(value = "Account name (login)", required = true) String accountName
    ) {
        assertAuthenticated();
        assertRequestValid(new String[]{accountName});

        try {
            return currentAdministrator().getAccountTransferQuota(accountName, domainName, operationConfiguration);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    private Account updateAccount(Account account) throws Exception {
        try {
            Account existing = findAccount(account.getLogin());
            try {
                if (existing != null) {
                    account.setLastLoginDate(existing.getLastLoginDate());
                    account.setPasswordHash(existing.getPasswordHash());
                    account.setPasswordDate(existing.getPasswordDate());
                    account.setPasswordHistory(existing.getPasswordHistory());
                    account.setPasswordExpirationNotification(existing.getPasswordExpirationNotification());
                    account.setOtpSharedSecret(existing.getOtpSharedSecret());
                    account.setNotes(existing.getNotes());
                    account.setOptions(existing.getOptions());
                }
                return account;
            } catch (Exception e) {
                throw unwrapThrowable(e);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private Account copyAccount(String sourceAccountName, String account) throws Exception {
        Account sourceAccount = findAccount(sourceAccountName);
        Account targetAccount = new Account(sourceAccount);

        targetAccount.setLogin(account);
        targetAccount.setLastLoginDate(null);
        targetAccount.setPasswordDate(new Date());
        targetAccount.setPasswordHistory(new LinkedList<>());
        targetAccount.setOtpSharedSecret(null);

        return targetAccount;
    }

    private Account findAccount(String login) throws Exception {
        try {
            return currentAdministrator().getAccount(login, domainName, operationConfiguration);
        } catch (AccountNotFoundException anfe) {
            throw new NotFoundException();
        }
    }

    private URI locationOf(Account account, UriInfo uriInfo) {
        return uriInfo.getRequestUriBuilder()
                .path(getClass(), resourceMethodName)
                .build(account.getLogin());
    }

    private static Throwable unwrapThrowable(Throwable t) {
        return t;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private class PageFieldConverter implements PageRequestFactory.FieldNameConverter {

        @Override
        public String convert(String pageRequestField) {
            try {
                return AccountField.valueOf(pageRequestField).databaseField;
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
    }
}
