package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.mft.AccountInfo;
import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.inet.mft.subsystems.management.protocol.messages.ErrorCode;
import com.elrorio.inet.vfs.Account;
import com.wordnik.swagger.annotations.Api;
import com.wordnik.swagger.annotations.ApiOperation;
import com.wordnik.swagger.annotations.ApiParam;
import com.wordnik.swagger.annotations.ApiResponse;
import com.wordnik.swagger.annotations.ApiResponses;

import java.net.URI;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

@SuppressWarnings("UnusedDeclaration")
@Path("/accounts")
@Api(value = "/accounts", description = "Domain accounts operations", position = 2)
public class AccountResource extends AbstractResource {
    public AccountResource(String domainName, ManagementService managementService) {
        super(domainName, managementService);
    }

    @GET
    @Produces("application/json")
    @ApiOperation(value = "Get account infos",
            notes = "Obtains domain accounts information.",
            response = AccountInfo.class)
    @ApiResponses({
            @ApiResponse(code = 400, message = "Bad request"),
            @ApiResponse(code = 500, message = "Server error")
    })
    public AccountInfo[] list() {
        assertAuthenticated();

        try {
            List<AccountInfo> accountInfos = managementService.getAccountInfos(domainName);
            return accountInfos.toArray(new AccountInfo[accountInfos.size()]);
        } catch (Throwable throwable) {
            throw operationException(throwable);
        }
    }

    @GET
    @Path("/{account-name}")
    @Produces("application/json")
    @ApiOperation(value = "Get account",
            notes = "Obtains the account information.",
            response = Account.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    public Account get(@PathParam("account-name") @ApiParam(value = "Account name (login)", required = true) String accountName) {
        assertAuthenticated();
        assertRequestValid(accountName);

        try {
            return managementService.getAccount(domainName, accountName);
        } catch (Throwable throwable) {
            throw operationException(throwable);
        }
    }

    @POST
    @Consumes("application/json")
    @Produces("application/json")
    @ApiOperation(value = "Create account",
            notes = "Creates the account",
            response = AccountInfo.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    public Response create(@ApiParam(value = "Account", required = true) Account account, @Context UriInfo uriInfo) {
        assertAuthenticated();

        try {
            managementService.storeAccount(domainName, account);
            URI uri = uriInfo.getRequestUriBuilder().path(getClass(), createMethodName).build(account.getLogin());
            return Response.created(uri).entity(new AccountInfo(account)).build();
        } catch (Throwable throwable) {
            throw operationException(throwable);
        }
    }

    @PUT
    @Path("/{account-name}")
    @Consumes("text/plain")
    @Produces("application/json")
    @ApiOperation(value = "Copy account",
            notes = "Copies the account.",
            response = AccountInfo.class)
    @ApiResponses({
            @ApiResponse(code = 404, message = "Account not found"),
            @ApiResponse(code = 500, message = "Server error")
    })
    public Response copy(
            @HeaderParam("x-js-copy-source") @ApiParam(value = "Source account name", required = true) String source,
            @PathParam("account-name") @ApiParam(value = "Account name (login)", required = true) String accountName,
            @Context UriInfo uriInfo) {
        assertAuthenticated();
        assertRequestValid(source, accountName);

        try {
            Account account = new Account(findAccount(source));
            account.setLogin(accountName);
            account.setLastLoginDate(null);
            account.setPasswordDate(new Date());
            account.setPasswordHistory(new LinkedList<>());
            managementService.storeAccount(domainName, account);
            return Response.created(uriInfo.getRequestUri()).entity(new AccountInfo(account)).build();
        } catch (Throwable throwable) {
            throw operationException(throwable);
        }
    }

    @PUT
    @Consumes("application/json")
    @Produces("application/json")
    @ApiOperation(value = "Store account",
            notes = "Stores the account.",
            response = AccountInfo.class)
    @ApiResponses({
            @ApiResponse(code = 404, message = "Account not found"),
            @ApiResponse(code = 500, message = "Server error")
    })
    public AccountInfo update(@ApiParam(value = "Account", required = true) Account account) {
        assertAuthenticated();

        try {
            do {
                Account source = findAccount(account.getLogin());

                if(null != source) {
                    account.setLastLoginDate(source.getLastLoginDate());
                    account.setPasswordHash(source.getPasswordHash());
                    account.setPasswordDate(source.getPasswordDate());
                    account.setPasswordHistory(source.getPasswordHistory());
                    account.setOptions(source.getOptions());
                    account.setNotes(source.getNotes());
                }

                managementService.storeAccount(domainName, account);
            } while(false);

            return new AccountInfo(account);
        } catch (Throwable throwable) {
            throw operationException(throwable);
        }
    }

    @POST
    @Path("/{account-name}/changepassword")
    @Consumes("application/json")
    @Produces("application/json")
    @ApiOperation(value = "Change password",
            notes = "Changes the account password.")
    @ApiResponses({
            @ApiResponse(code = 404, message = "Account not found"),
            @ApiResponse(code = 500, message = "Server error")
    })
    public Response changePassword(@PathParam("account-name") @ApiParam(value = "Account name (login)", required = true) String accountName,
                                   @ApiParam(value = "Password", required = true) String password) {
        assertAuthenticated();

        try {
            managementService.validateAccountPassword(domainName, accountName, password);

            Account account = findAccount(accountName);
            account.setPassword(password.toCharArray());
            managementService.storeAccount(domainName, account);

            return Response.ok().build();
        } catch (Throwable throwable) {
            throw operationException(throwable);
        }
    }

    @DELETE
    @Path("/{account-name}")
    @Produces("application/json")
    @ApiOperation(value = "Delete account",
            notes = "Deletes the account.")
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    public void delete(@PathParam("account-name") @ApiParam(value = "Account name (login)", required = true) String accountName) {
        assertAuthenticated();
        assertRequestValid(accountName);

        try {
            managementService.deleteAccount(domainName, accountName);
        } catch (Throwable throwable) {
            throw operationException(throwable);
        }
    }

    @GET
    @Path("/{account-name}/quotas")
    @Produces("application/json")
    @ApiOperation(value = "Get account quota",
            notes = "Obtains the account quota information.",
            response = AccountTransferQuota.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    public AccountTransferQuota quotas(@PathParam("account-name") @ApiParam(value = "Account name (login)", required = true) String accountName) {
        assertAuthenticated();
        assertRequestValid(accountName);

        try {
            return managementService.getAccountQuota(domainName, accountName);
        } catch (Throwable throwable) {
            throw operationException(throwable);
        }
    }

    private Account findAccount(String login) throws ManagementService.ManagerException {
        try {
            return managementService.getAccount(domainName, login);
        } catch (ManagementService.ServerException e) {
            if(ErrorCode.ACCOUNT_NOT_FOUND == e.code) {
                throw new NotFoundException();
            }

            throw e;
        }
    }

    // XOR-decodes an embedded string, cycling through the given key
    private static String decode(String encoded, int... key) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        return new String(chars).intern();
    }

    private final static String createMethodName = decode("", 121, 109, 115, 98, 121);
}
