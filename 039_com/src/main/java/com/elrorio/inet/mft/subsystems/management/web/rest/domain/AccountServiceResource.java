package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.fasterxml.jackson.jaxrs.annotation.JacksonFeatures;
import com.elrorio.inet.mft.subsystems.management.web.Resources;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.management.web.rest.Variable;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.SwaggerTools;
import com.elrorio.inet.mftserver.operation.AccountImportParseException;
import com.elrorio.inet.mftserver.operation.DuplicateAccountException;
import com.elrorio.inet.mftserver.operation.InvalidAccountDataException;
import com.elrorio.inet.mftserver.operation.UserPromoteData;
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
import java.util.List;
import java.util.Set;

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
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.Providers;

import org.glassfish.jersey.media.multipart.FormDataParam;

import static com.fasterxml.jackson.databind.SerializationFeature.INDENT_OUTPUT;
import static com.elrorio.inet.mft.subsystems.management.web.rest.ErrorCode.ALREADY_EXISTS;
import static com.elrorio.inet.mft.subsystems.management.web.rest.ErrorCode.INTERNAL_ERROR;
import static com.elrorio.inet.mft.subsystems.management.web.rest.ErrorCode.INVALID_PARAMETERS;
import static javax.ws.rs.core.MediaType.APPLICATION_FORM_URLENCODED;
import static javax.ws.rs.core.MediaType.APPLICATION_JSON;
import static javax.ws.rs.core.MediaType.MULTIPART_FORM_DATA;

@Produces(APPLICATION_JSON)
@Tags({
        @Tag(name = "domain"),
        @Tag(name = "accounts"),
})
public class AccountServiceResource extends AbstractDomainResource {

    private static final String[] MESSAGE_KEYS;

    // Unpacks the resource message keys from two packed strings, each chunk prefixed by its length
    static {
        String[] keys = new String[11];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = 25;
        int position = -1;
        int seed = 104;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 7;
                        break;
                    case 1:
                        mask = 113;
                        break;
                    case 2:
                        mask = 42;
                        break;
                    case 3:
                        mask = 70;
                        break;
                    case 4:
                        mask = 11;
                        break;
                    case 5:
                        mask = 26;
                        break;
                    default:
                        mask = 47;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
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
            packedLength = "".length();
            chunkLength = 33;
            position = -1;
            seed = 91;
            lastPart = true;
        }
        MESSAGE_KEYS = keys;
    }

    //region Constructors

    public AccountServiceResource(ServletContext servletContext, HttpServletRequest request, String domainName) {
        super(servletContext, request, domainName);
    }

    //endregion

    //region Operations

    @GET
    @Path("/names")
    @Operation(summary = "Get accounts names", description = "Obtains domain accounts names.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Domain accounts names"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public List<String> names(@Parameter(hidden = true) @MatrixParam("admin") Boolean admin, @Parameter(description = "Administrators only") @QueryParam("admin") Boolean adminQ) {
        assertAuthenticated();
        try {
            return session().getAccountNames(domainName, admin != null ? admin : adminQ);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/send-email")
    @Consumes(APPLICATION_FORM_URLENCODED)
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
        assertRequestValid(new String[]{subject, message});
        try {
            int result = session().sendEmail(domainName, subject, message);
            return Response.ok().entity(result).build();
        } catch (InvalidAccountDataException e) {
            throw new RestOperationException(INVALID_PARAMETERS, resources.getString(MESSAGE_KEYS[6]), "");
        } catch (Throwable e) {
            throw new RestOperationException(INTERNAL_ERROR, resources.getString(MESSAGE_KEYS[4]), e.getMessage());
        }
    }

    @GET
    @Path("/variables")
    @Operation(hidden = true, summary = "Account VFS variables",
            description = "Account virtual file system variables",
            responses = @ApiResponse(responseCode = "200", description = "Returns VFS variables"))
    public Response variables(@Context Resources resources) {
        assertAuthenticated();

        List<Variable> variables = new ArrayList<>();
        variables.add(new Variable(Variable.Type.INSTALLDIR, resources.getString(MESSAGE_KEYS[2])));
        variables.add(new Variable(Variable.Type.DOMAIN, resources.getString(MESSAGE_KEYS[7])));
        variables.add(new Variable(Variable.Type.SESSION_ID, resources.getString(MESSAGE_KEYS[1])));
        variables.add(new Variable(Variable.Type.USERNAME, resources.getString(MESSAGE_KEYS[5])));
        variables.add(new Variable(Variable.Type.GROUP, resources.getString(MESSAGE_KEYS[8])));
        return Response.ok().entity(variables).build();
    }

    @POST
    @Path("/import")
    @Consumes(MULTIPART_FORM_DATA)
    @Operation(summary = "Import accounts", description = "Import domain accounts.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Account data imported successfully"),
                    @ApiResponse(responseCode = "400", description = "Bad account data"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public Response importUsers(@Parameter(description = "Account data file", required = true,
                                           schema = @Schema(type = "string", format = "binary"))
                                    @FormDataParam("file") InputStream file,
                                @Parameter(description = "Overwrite", required = false,
                                           schema = @Schema(type = "boolean"))
                                    @FormDataParam("overwrite") boolean overwrite,
                                @Context Resources resources, @Context Providers providers)
            throws RestOperationException {
        assertAuthenticated();
        assertIsTrue(file != null);

        try {
            session().importAccounts(domainName, file, overwrite);
            return Response.ok().build();
        } catch (InvalidAccountDataException e) {
            throw new RestOperationException(INVALID_PARAMETERS, resources.getString(MESSAGE_KEYS[10]), "");
        } catch (DuplicateAccountException e) {
            throw new RestOperationException(INVALID_PARAMETERS, resources.getString(MESSAGE_KEYS[3]), e.getMessage());
        } catch (AccountImportParseException e) {
            throw new RestOperationException(INVALID_PARAMETERS, resources.getString(MESSAGE_KEYS[0], e.line, e.column), e.getMessage());
        } catch (Throwable e) {
            throw wrap(e);
        } finally {
            StreamUtils.closeQuietly(file);
        }
    }

    @POST
    @Path("/export")
    @Consumes(APPLICATION_FORM_URLENCODED)
    @Produces(APPLICATION_JSON)
    @JacksonFeatures(serializationEnable = INDENT_OUTPUT)
    @Operation(summary = "Export accounts", description = "Exports domain accounts.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Domain accounts", content = @Content(array = @ArraySchema(schema = @Schema(implementation = Account.class)))),
                    @ApiResponse(responseCode = "400", description = "Bad parameters"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public Response exportUsers(@FormParam("names") @Parameter(required = true, explode = Explode.TRUE, schema = @Schema(description = "Account name")) Set<String> names,
                                @FormParam("filename") @DefaultValue("accounts.txt") @Parameter(required = true, description = "Output filename") String filename,
                                @QueryParam("x-js-dload") @DefaultValue("") @Parameter(hidden = true) String nonce) {
        assertAuthenticated();
        assertIsTrue(names != null);
        assertRequestValid(names);

        try {
            names = SwaggerTools.explodeParameter(names);
            InputStream stream = session().exportAccounts(domainName, names);
            return fileDownloadCompleteResponse(filename, nonce)
                    .entity(stream).build();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/promote")
    @Consumes(APPLICATION_JSON)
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
            session().promoteAccounts(domainName, data);
            return Response.ok().build();
        } catch (DuplicateAccountException e) {
            throw new RestOperationException(ALREADY_EXISTS, resources.getString(MESSAGE_KEYS[9]), e.getMessage());
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    //endregion
}
