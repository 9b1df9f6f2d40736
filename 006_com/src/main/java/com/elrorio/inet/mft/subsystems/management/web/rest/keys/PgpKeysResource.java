package com.elrorio.inet.mft.subsystems.management.web.rest.keys;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.subsystems.management.web.Resources;
import com.elrorio.inet.mft.subsystems.management.web.rest.ErrorCode;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestData;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestFactory;
import com.elrorio.inet.mftserver.operation.DuplicateEntryException;
import com.elrorio.inet.mftserver.operation.PgpKeySummary;
import com.elrorio.inet.mftserver.operation.key.PgpSignatureSummary;
import com.elrorio.inet.mftserver.operation.ParameterValueException;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Time;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.ArraySchema;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.io.InputStream;
import java.net.URI;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.glassfish.jersey.media.multipart.FormDataParam;

@Produces(MediaType.APPLICATION_JSON)
@Tag(name = "Keys | PGP Keys")
public class PgpKeysResource extends AbstractKeystoreResource {
    private static final String DEFAULT_KEY_FILENAME;

    private final String domainName;

    private static final String[] strings;

    // Decodes the packed string table: first part with key 4, second part with key 100.
    static {
        String[] decoded = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0019';
        int offset = -1;
        int key = 4;
        boolean secondPart = false;
        while (true) {
            offset++;
            decoded[count++] = decode(packed.substring(offset, offset + chunkLength), key);
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
            } else if (!secondPart) {
                packed = "";
                packedLength = packed.length();
                chunkLength = '\f';
                offset = -1;
                key = 100;
                secondPart = true;
            } else {
                break;
            }
        }
        strings = decoded;
        DEFAULT_KEY_FILENAME = strings[6];
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 101;
                    break;
                case 1:
                    mask = 16;
                    break;
                case 2:
                    mask = 80;
                    break;
                case 3:
                    mask = 29;
                    break;
                case 4:
                    mask = 100;
                    break;
                case 5:
                    mask = 95;
                    break;
                default:
                    mask = 7;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    public PgpKeysResource(ServletContext context, HttpServletRequest request) {
        this(context, request, null);
    }

    public PgpKeysResource(ServletContext context, HttpServletRequest request, String domainName) {
        super(context, request);
        this.domainName = domainName;
    }

    @GET
    @Path("/public")
    @Operation(summary = "List public PGP keys",
            description = "Obtains available public PGP keys.",
            responses = {
                    @ApiResponse(responseCode = "200",
                            description = "Public PGP keys",
                            content = @Content(array = @ArraySchema(schema = @Schema(implementation = PgpKeySummary.class)))),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public Page<PgpKeySummary> publicKeys(@BeanParam PageRequestData data) throws RestOperationException {
        assertAuthenticated();
        try {
            return session().f(domainName, PageRequestFactory.pageRequestOf(data));
        } catch (Throwable throwable) {
            throw wrap(throwable);
        }
    }

    @GET
    @Path("/public/{alias}")
    @Operation(summary = "Get public PGP key",
            description = "Obtains the public PGP key.",
            responses = {
                    @ApiResponse(responseCode = "200",
                            description = "Public PGP key",
                            content = @Content(schema = @Schema(implementation = PgpKeySummary.class))),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public PgpKeySummary publicKeyFor(@PathParam("alias") @Parameter(description = "Key alias", required = true) String alias) throws RestOperationException {
        assertAuthenticated();
        try {
            return session().q(domainName, alias);
        } catch (Throwable throwable) {
            throw wrap(throwable);
        }
    }

    @GET
    @Path("/public/{alias}/signatures")
    @Operation(summary = "Get PGP key signature",
            description = "Obtains the signature of public PGP key.",
            responses = {
                    @ApiResponse(responseCode = "200",
                            description = "PGP key signature",
                            content = @Content(array = @ArraySchema(schema = @Schema(implementation = PgpSignatureSummary.class)))),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public List<PgpSignatureSummary> publicKeySignatures(@PathParam("alias") @Parameter(description = "Key alias", required = true) String alias) throws RestOperationException {
        assertAuthenticated();
        try {
            return session().r(domainName, alias);
        } catch (Throwable throwable) {
            throw wrap(throwable);
        }
    }

    @GET
    @Path("/public/{alias}/export")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    @Operation(summary = "Export public PGP key",
            description = "Exports the public PGP key.",
            responses = {
                    @ApiResponse(responseCode = "200",
                            description = "PGP public key",
                            content = @Content(mediaType = MediaType.APPLICATION_OCTET_STREAM, schema = @Schema(type = "string", format = "binary"))),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public Response exportPublicKey(@PathParam("alias") @Parameter(description = "Key alias", required = true) String alias,
                                    @QueryParam("filename") @DefaultValue("key.dat") @Parameter(description = "File name") String filename,
                                    @Parameter(hidden = true) @QueryParam("x-js-dload") String download) throws RestOperationException {
        assertAuthenticated();
        try {
            return fileDownloadResponse(session().s(domainName, alias), INPUT_STREAM_WRITER, filename, download);
        } catch (Throwable throwable) {
            throw wrap(throwable);
        }
    }

    @POST
    @Path("/public/import")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Operation(summary = "Import public PGP key",
            description = "Imports a public PGP key.",
            responses = {
                    @ApiResponse(responseCode = "201",
                            description = "Imported successfully",
                            content = @Content(schema = @Schema(implementation = PgpKeySummary.class))),
                    @ApiResponse(responseCode = "400", description = "Bad parameters"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public Response importPublicKey(@FormDataParam("file") @Parameter(required = true, schema = @Schema(description = "Key file", type = "string", format = "binary")) InputStream stream,
                                    @Context Resources resources,
                                    @Context UriInfo info) throws RestOperationException {
        assertAuthenticated();
        try {
            PgpKeySummary key = session().d(domainName, stream);
            URI location = uriBuilder(info).path(getClass(), strings[4]).build(key.getName());
            return Response.created(location).entity(key).build();
        } catch (DuplicateEntryException e) {
            throw new RestOperationException(ErrorCode.INVALID_KEY_FILE, resources.getString(strings[5]), e.getMessage());
        } catch (ParameterValueException e) {
            throw new RestOperationException(ErrorCode.ALREADY_EXISTS, resources.getString(strings[0]), "");
        } catch (Throwable e) {
            throw wrap(e);
        } finally {
            StreamUtils.closeQuietly(stream);
        }
    }

    @PUT
    @Path("/public/{alias}/sign")
    @Operation(summary = "Sign key",
            description = "Sign public PGP key.",
            responses = {
                    @ApiResponse(responseCode = "200",
                            description = "Signed successfully",
                            content = @Content(schema = @Schema(implementation = PgpKeySummary.class))),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public Response signPublicKey(@PathParam("alias") @Parameter(description = "Key alias", required = true) String alias,
                                  @Parameter(description = "Secret key alias", required = true) @QueryParam("secretKeyAlias") String secretKeyAlias) throws RestOperationException {
        assertAuthenticated();
        try {
            PgpKeySummary key = session().g(domainName, alias, secretKeyAlias);
            return Response.ok().entity(key).build();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @DELETE
    @Path("/public/{alias}")
    @Operation(summary = "Delete key",
            description = "Deletes public PGP key.",
            responses = {
                    @ApiResponse(responseCode = "204", description = "Deleted successfully"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public void deletePublicKey(@PathParam("alias") @Parameter(description = "Key alias", required = true) String alias) {
        assertAuthenticated();
        try {
            session().t(domainName, alias);
        } catch (Throwable throwable) {
            throw wrap(throwable);
        }
    }

    @GET
    @Path("/secret")
    @Operation(summary = "List secret PGP keys",
            description = "Obtains available secret PGP keys.",
            responses = {
                    @ApiResponse(responseCode = "200",
                            description = "Secret PGP keys",
                            content = @Content(array = @ArraySchema(schema = @Schema(implementation = PgpKeySummary.class)))),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public Page<PgpKeySummary> secretKeys(@BeanParam PageRequestData data) throws RestOperationException {
        assertAuthenticated();
        try {
            return session().g(domainName, PageRequestFactory.pageRequestOf(data));
        } catch (Throwable throwable) {
            throw wrap(throwable);
        }
    }

    @GET
    @Path("/secret/{alias}")
    @Operation(summary = "Get secret PGP key",
            description = "Obtains the secret PGP key.",
            responses = {
                    @ApiResponse(responseCode = "200",
                            description = "Secret PGP key",
                            content = @Content(schema = @Schema(implementation = PgpKeySummary.class))),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public PgpKeySummary secretKeyFor(@PathParam("alias") @Parameter(description = "Key alias", required = true) String alias) throws RestOperationException {
        assertAuthenticated();
        try {
            return session().u(domainName, alias);
        } catch (Throwable throwable) {
            throw wrap(throwable);
        }
    }

    @GET
    @Path("/secret/{alias}/signatures")
    @Operation(summary = "Get PGP key signature",
            description = "Obtains the signature of secret PGP key.",
            responses = {
                    @ApiResponse(responseCode = "200",
                            description = "PGP key signature",
                            content = @Content(array = @ArraySchema(schema = @Schema(implementation = PgpSignatureSummary.class)))),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public List<PgpSignatureSummary> secretKeySignatures(@PathParam("alias") @Parameter(description = "Key alias", required = true) String alias) throws RestOperationException {
        assertAuthenticated();
        try {
            return session().v(domainName, alias);
        } catch (Throwable throwable) {
            throw wrap(throwable);
        }
    }

    @POST
    @Path("/secret/{alias}/export")
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    @Operation(summary = "Export secret PGP key",
            description = "Exports the secret PGP key.",
            responses = {
                    @ApiResponse(responseCode = "200",
                            description = "PGP secret key ",
                            content = @Content(mediaType = MediaType.APPLICATION_OCTET_STREAM, schema = @Schema(type = "string", format = "binary"))),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public Response exportSecretKey(@PathParam("alias") @Parameter(description = "Key alias", required = true) String alias,
                                    @FormParam("password") @DefaultValue("") @Parameter(description = "File password", required = true) String password,
                                    @FormParam("filename") @DefaultValue("key.dat") @Parameter(description = "File name") String filename,
                                    @Parameter(hidden = true) @QueryParam("x-js-dload") String download) throws RestOperationException {
        assertAuthenticated();
        try {
            return fileDownloadResponse(session().h(domainName, alias, password), INPUT_STREAM_WRITER, filename, download);
        } catch (Throwable throwable) {
            throw wrap(throwable);
        }
    }

    @GET
    @Path("/secret/{alias}/export-pub")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    @Operation(summary = "Export secret PGP public key",
            description = "Exports the secret PGP public key.",
            responses = {
                    @ApiResponse(responseCode = "200",
                            description = "PGP public key",
                            content = @Content(mediaType = MediaType.APPLICATION_OCTET_STREAM, schema = @Schema(type = "string", format = "binary"))),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public Response exportSecretPublicKey(@PathParam("alias") @Parameter(description = "Key alias", required = true) String alias,
                                          @QueryParam("filename") @DefaultValue("key.dat") @Parameter(description = "File name") String filename,
                                          @Parameter(hidden = true) @QueryParam("x-js-dload") String download) throws RestOperationException {
        assertAuthenticated();
        try {
            return fileDownloadResponse(session().x(domainName, alias), INPUT_STREAM_WRITER, filename, download);
        } catch (Throwable throwable) {
            throw wrap(throwable);
        }
    }

    @POST
    @Path("/secret/import")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Operation(summary = "Import secret PGP key",
            description = "Imports a secret PGP key.",
            responses = {
                    @ApiResponse(responseCode = "200",
                            description = "PGP secret key summary",
                            content = @Content(schema = @Schema(implementation = PgpKeySummary.class))),
                    @ApiResponse(responseCode = "400", description = "Bad parameters"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public Response importSecretKey(@FormDataParam("file") @Parameter(required = true, schema = @Schema(description = "Key file", type = "string", format = "binary")) InputStream stream,
                                    @FormDataParam("filePassword") @DefaultValue("") @Parameter(required = true, schema = @Schema(description = "File password", type = "string", format = "password")) String password,
                                    @Context Resources resources,
                                    @Context UriInfo info) throws RestOperationException {
        assertAuthenticated();
        try {
            PgpKeySummary key = session().a(domainName, stream, password);
            URI location = uriBuilder(info).path(getClass(), strings[7]).build(key.getName());
            return Response.created(location).entity(key).build();
        } catch (DuplicateEntryException e) {
            throw new RestOperationException(ErrorCode.INVALID_KEY_FILE, resources.getString(strings[2]), e.getMessage());
        } catch (ParameterValueException e) {
            throw new RestOperationException(ErrorCode.ALREADY_EXISTS, resources.getString(strings[8]), "");
        } catch (Throwable e) {
            throw wrap(e);
        } finally {
            StreamUtils.closeQuietly(stream);
        }
    }

    @DELETE
    @Path("/secret/{alias}")
    @Operation(summary = "Delete key",
            description = "Deletes secret PGP key.",
            responses = {
                    @ApiResponse(responseCode = "204", description = "Deleted successfully"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public void deleteSecretKey(@PathParam("alias") @Parameter(description = "Key alias", required = true) String alias) {
        assertAuthenticated();
        try {
            session().y(domainName, alias);
        } catch (Throwable throwable) {
            throw wrap(throwable);
        }
    }

    @POST
    @Path("/generate")
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    @Operation(summary = "Generate PGP key pair",
            description = "Generates a PGP key pair.",
            responses = {
                    @ApiResponse(responseCode = "200",
                            description = "Generated successfully",
                            content = @Content(schema = @Schema(implementation = PgpKeySummary.class))),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            })
    public Response generateKeyPair(@FormParam("keyType") @Parameter(description = "Key type", schema = @Schema(allowableValues = {"RSA", "DSA", "EC", "ED"}), required = true) String keyType,
                                    @FormParam("keyLength") @Parameter(description = "Key length", schema = @Schema(allowableValues = {"1024", "2048", "3072", "4096"}, defaultValue = "2048"), required = true) int keyLength,
                                    @FormParam("keyCurve") @DefaultValue("") @Parameter(description = "Key curve name", required = true) String keyCurve,
                                    @FormParam("realName") @Parameter(description = "Real name", required = true) String realName,
                                    @FormParam("email") @Parameter(description = "Email address") String email,
                                    @Parameter(description = "Validity period (days)") @FormParam("period") @DefaultValue("365") Integer period,
                                    @Context Resources resources,
                                    @Context UriInfo info) throws RestOperationException {
        assertAuthenticated();
        try {
            String name = realName + ((email != null && !email.isEmpty()) ? String.format(strings[1], email) : "");
            Long validity = period != null ? Time.days(period).toMillis() : null;
            PgpKeySummary key = session().a(domainName, name, keyType, keyLength, keyCurve, validity);
            URI location = uriBuilder(info).path(getClass(), strings[3]).build(name);
            return Response.created(location).entity(key).build();
        } catch (ParameterValueException e) {
            throw new RestOperationException(ErrorCode.ALREADY_EXISTS, resources.getString(strings[0]), "");
        } catch (Throwable e) {
            throw wrap(e);
        }
    }
}
