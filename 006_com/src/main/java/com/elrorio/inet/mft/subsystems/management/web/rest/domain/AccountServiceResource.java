package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.jaxrs.annotation.JacksonFeatures;
import com.elrorio.inet.mft.subsystems.management.web.Resources;
import com.elrorio.inet.mft.subsystems.management.web.rest.ErrorCode;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.management.web.rest.Variable;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.SwaggerTools;
import com.elrorio.inet.mftserver.operation.ParameterValueException;
import com.elrorio.inet.mftserver.operation.RangeException;
import com.elrorio.inet.mftserver.operation.FaultException;
import com.elrorio.inet.mftserver.operation.UserPromoteData;
import com.elrorio.inet.mftserver.operation.OperationFailureException;
import com.elrorio.inet.mftserver.operation.FileSystemSession;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.StreamUtils;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.enums.Explode;
import io.swagger.v3.oas.annotations.media.ArraySchema;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;
import io.swagger.v3.oas.annotations.tags.Tags;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.MatrixParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.Providers;

import lombok.SneakyThrows;

import org.glassfish.jersey.media.multipart.FormDataParam;

/**
 * Account service resource.
 */
@Tags({
        @Tag(name = "Domain"),
        @Tag(name = "Domain | Users")
})
@Produces(MediaType.APPLICATION_JSON)
public class AccountServiceResource extends AbstractDomainResource {

    public AccountServiceResource(ServletContext servletContext, HttpServletRequest httpServletRequest, String domainName) {
        super(servletContext, httpServletRequest, domainName);
    }

    /**
     * Obtains account names.
     *
     * @param matrixParam matrix parameter admin flag
     * @param param query parameter admin flag
     * @return account names
     */
    @GET
    @Path("/names")
    @Operation(summary = "Get accounts names", description = "Obtains domain accounts names.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Domain accounts names"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public List<String> names(@MatrixParam("admin") @Parameter(hidden = true) Boolean matrixParam,
                              @QueryParam("admin") @Parameter(description = "Administrators only") Boolean param) {
        assertAuthenticated();

        try {
            FileSystemSession session = session();
            String domainName = this.domainName;
            Boolean admin = matrixParam != null? matrixParam: param;

            List<String> names = session.getAccountNames(domainName, admin);

            return names.stream()
                    .sorted(String::compareToIgnoreCase)
                    .collect(Collectors.toList());
        } catch (Throwable e) {
            logError(e);
        }

        return Collections.emptyList();
    }

    /**
     * Sends email to domain accounts.
     *
     * @param subject     message subject
     * @param message     message content
     * @param resources resources
     * @return accounts affected
     * @throws RestOperationException rest operation exception
     */
    @SneakyThrows
    @POST
    @Path("/send-email")
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    @Operation(summary = "Send email", description = "Send an email message to domain users.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Returns the number of users that email was sent to"),
                    @ApiResponse(responseCode = "400", description = "Bad parameters"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public Response sendEmail(@FormParam("subject") @Parameter(required = true, schema = @Schema(description = "Email subject")) String subject,
                              @FormParam("message") @Parameter(required = true, schema = @Schema(description = "Email message")) String message,
                              @Context Resources resources) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(subject, message);

        try {
            FileSystemSession session = session();
            String domainName = this.domainName;

            int usersAffected = session.sendEmail(domainName, subject, message);

            return Response.ok().entity(usersAffected).build();
        } catch (OperationFailureException e) {
            switch (e.context) {
                case EMAIL_SERVICE:
                    throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(messageKeys[4]), "");
            }

            throw new RestOperationException(ErrorCode.ACCESS_DENIED, e.getMessage(), "");
        } catch (FaultException e) {
            throw new RestOperationException(ErrorCode.NO_PERMISSIONS, e.getMessage(), "");
        } catch (Throwable e) {
            throw new RestOperationException(ErrorCode.INTERNAL_ERROR, resources.getString(messageKeys[9]), e.getMessage());
        }
    }

    /**
     * Obtains account VFS variables.
     *
     * @param resources resources
     * @return VFS variables
     */
    @GET
    @Path("/variables")
    @Operation(hidden = true, summary = "Account VFS variables", description = "Account virtual file system variables",
            responses = @ApiResponse(responseCode = "200", description = "Returns VFS variables"))
    public Response variables(@Context Resources resources) {
        assertAuthenticated();

        List<Variable> variables = new ArrayList<>();

        variables.add(new Variable(Variable.Type.INSTALLDIR, resources.getString(messageKeys[8])));
        variables.add(new Variable(Variable.Type.DOMAIN, resources.getString(messageKeys[5])));
        variables.add(new Variable(Variable.Type.SESSION_ID, resources.getString(messageKeys[1])));
        variables.add(new Variable(Variable.Type.USERNAME, resources.getString(messageKeys[2])));
        variables.add(new Variable(Variable.Type.GROUP, resources.getString(messageKeys[3])));

        return Response.ok().entity(variables).build();
    }

    /**
     * Imports accounts.
     *
     * @param inputStream accounts file
     * @param overwrite   overwrite
     * @param resources   resources
     * @param providers   providers
     * @return response
     * @throws RestOperationException rest operation exception
     */
    @SneakyThrows
    @POST
    @Path("/import")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Operation(summary = "Import accounts", description = "Import domain accounts.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Account data imported successfully"),
                    @ApiResponse(responseCode = "400", description = "Bad account data"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public Response importUsers(@FormDataParam("file")
                                @Parameter(description = "Account data file", required = true,
                                        schema = @Schema(type = "string", format = "binary")) InputStream inputStream,
                                @FormDataParam("overwrite")
                                @Parameter(description = "Overwrite", required = false,
                                        schema = @Schema(type = "boolean")) boolean overwrite,
                                @Context Resources resources,
                                @Context Providers providers) throws RestOperationException {
        assertAuthenticated();
        assertIsTrue(inputStream != null);

        try {
            FileSystemSession session = session();
            String domainName = this.domainName;

            session.importAccounts(domainName, inputStream, overwrite);

            return Response.ok().build();
        } catch (FaultException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(messageKeys[0]), "");
        } catch (ParameterValueException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(messageKeys[6]), e.getMessage());
        } catch (RangeException e) {
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, resources.getString(messageKeys[7], e.errorCode, e.subCode), e.getMessage());
        } catch (Throwable e) {
            throw wrap(e);
        } finally {
            StreamUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Exports accounts.
     *
     * @param names    account names
     * @param filename file name
     * @param dload    dload token
     * @return request domain accounts
     */
    @SneakyThrows
    @POST
    @Path("/export")
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    @Produces(MediaType.APPLICATION_JSON)
    @JacksonFeatures(serializationEnable = SerializationFeature.INDENT_OUTPUT)
    @Operation(summary = "Export accounts", description = "Exports domain accounts.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Domain accounts",
                            content = @Content(array = @ArraySchema(schema = @Schema(implementation = Account.class)))),
                    @ApiResponse(responseCode = "400", description = "Bad parameters"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public Response exportUsers(@FormParam("names") @Parameter(required = true, explode = Explode.TRUE, schema = @Schema(description = "Account name")) Set<String> names,
                                @FormParam("filename") @DefaultValue("accounts.txt") @Parameter(required = true, description = "Output filename") String filename,
                                @QueryParam("x-js-dload") @DefaultValue("") @Parameter(hidden = true) String dload) {
        assertAuthenticated();
        assertIsTrue(names != null);
        assertRequestValid(names);

        try {
            Set<String> explodedNames = SwaggerTools.explodeParameter(names);
            FileSystemSession session = session();
            String domainName = this.domainName;

            InputStream inputStream = session.exportAccounts(domainName, explodedNames);

            return fileDownloadCompleteResponse(filename, dload).entity(inputStream).build();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    /**
     * Promotes domain accounts.
     *
     * @param data promote data
     * @param resources resources
     * @return response
     */
    @SneakyThrows
    @POST
    @Path("/promote")
    @Consumes(MediaType.APPLICATION_JSON)
    @Operation(summary = "Promote accounts", description = "Promote domain accounts.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Accounts updated successfully."),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public Response promoteUsers(UserPromoteData data, @Context Resources resources) {
        assertAuthenticated();
        assertIsTrue(data != null);
        assertRequestValid(data.userNames);

        try {
            FileSystemSession session = session();
            String domainName = this.domainName;

            session.promoteAccounts(domainName, data);

            return Response.ok().build();
        } catch (ParameterValueException e) {
            throw new RestOperationException(ErrorCode.ALREADY_EXISTS, resources.getString(messageKeys[10]), e.getMessage());
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    private static final String[] messageKeys;

    // Resource keys are stored as length-prefixed chunks, each XOR-encoded with a rotating mask.
    static {
        String[] keys = new String[11];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0018';
        int position = -1;
        int xorKey = 40;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 59;
                        break;
                    case 1:
                        mask = 33;
                        break;
                    case 2:
                        mask = 108;
                        break;
                    case 3:
                        mask = 66;
                        break;
                    case 4:
                        mask = 120;
                        break;
                    case 5:
                        mask = 110;
                        break;
                    default:
                        mask = 126;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
                index++;
            } while (index < chars.length);
            keys[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0017';
            position = -1;
            xorKey = 75;
            lastPart = true;
        }
        messageKeys = keys;
    }
}
