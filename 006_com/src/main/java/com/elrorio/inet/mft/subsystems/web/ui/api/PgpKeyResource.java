package com.elrorio.inet.mft.subsystems.web.ui.api;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.keystore.DeletePgpPublicKeyInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.keystore.GeneratePgpKeyPairInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.keystore.ImportPgpPublicKeyInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.keystore.ListPgpKeysInteractor;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.parameters.RequestBody;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;
import io.swagger.v3.oas.annotations.tags.Tags;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Optional;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.Part;
import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.MatrixParam;
import javax.ws.rs.NotAllowedException;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.media.multipart.FormDataParam;

@Produces(MediaType.APPLICATION_JSON)
@Tags(@Tag(name = "OpenPGP"))
public class PgpKeyResource extends AbstractResource {

    public PgpKeyResource(@Context OperationContext operationContext, @Context HttpServletRequest request) {
        super(operationContext, request);
    }

    /**
     * Returns the PGP key names when requested.
     *
     * @return PGP key names, or an empty set
     * @throws Exception if any exception occurs
     */
    @GET
    @Operation(summary = "Gets PGP keys", description = "Gets a PGP keys.", responses = {
            @ApiResponse(responseCode = "500", description = "Internal server error")
    })
    public Set<String> names(@DefaultValue("false") @MatrixParam("names") boolean secrets) throws Exception {
        assertAuthenticated();

        if (secrets) {
            return execute(null, new ListPgpKeysInteractor());
        }

        return Collections.emptySet();
    }

    /**
     * Generate PGP key pair.
     *
     * @param keyType       key type
     * @param keyLength     key length
     * @param keyCurve      key curve
     * @param period        validity period in days
     * @param realName      real name
     * @param email         email
     * @param filePassword  filePassword
     * @return PGP key pair
     * @throws Exception if any exception occurs
     */

    @GET
    @Path("/generate")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    @Operation(deprecated = true, summary = "Generate PGP key pair", description = "Generates a PGP key pair.", responses = {
            @ApiResponse(responseCode = "200", content = @Content(mediaType = MediaType.APPLICATION_OCTET_STREAM)),
            @ApiResponse(responseCode = "500", description = "Internal server error")
    })
    public Response generate(
            @QueryParam("keyType")      @DefaultValue("RSA") @Parameter(description = "Key type", required = true, schema = @Schema(allowableValues = {
                    "RSA", "DSA", "EC"
            })) String keyType,
            @QueryParam("keyLength")    @DefaultValue("2048") @Parameter(description = "Key length", schema = @Schema(allowableValues = {
                    "1024", "2048", "3072", "4096"
            }, defaultValue = "2048")) int keyLength,
            @QueryParam("keyCurve")     @DefaultValue("") @Parameter(description = "Key curve name") String keyCurve,
            @QueryParam("period")       @DefaultValue("365") @Parameter(description = "Validity period (days)") Integer period,
            @QueryParam("realName")     @DefaultValue("") @Parameter(description = "Real name", required = true) String realName,
            @QueryParam("email")        @DefaultValue("") @Parameter(description = "Email", schema = @Schema(type="string", format="email")) String email,
            @QueryParam("filePassword") @DefaultValue("") @Parameter(description = "Private key file password", schema = @Schema(type="string", format="password")) String filePassword
    ) throws Exception {
        throw new NotAllowedException(strings[1], new String[0]);
    }

    @POST
    @Path("/generate")
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    @Operation(summary = "Generate PGP key pair", description = "Generates a PGP key pair.", requestBody = @RequestBody(required = true, content = @Content(
            schema = @Schema(implementation = GeneratePgpKeyPairRequest.class)
    )), responses = {
            @ApiResponse(responseCode = "200", content = @Content(mediaType = MediaType.APPLICATION_OCTET_STREAM)),
            @ApiResponse(responseCode = "500", description = "Internal server error")
    })
    public Response generate(
            @BeanParam GeneratePgpKeyPairRequest request
    ) throws Exception {
        assertAuthenticated();

        byte[] entity = execute(request, new GeneratePgpKeyPairInteractor());
        return fileDownloadResponse(
                strings[2],
                request.loadCompleteToken,
                f -> f.write(entity)
        ).build();
    }

    @POST
    @Path("/import")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Operation(summary = "Import public PGP key", description = "Imports a public PGP key.", responses = {
            @ApiResponse(responseCode = "500", description = "Internal server error")
    })
    public void importKey(@Parameter(required = true, description = "Key file", schema = @Schema(type = "string", format = "binary"))
                              @FormDataParam("file") InputStream fileBody) throws Exception {
        assertAuthenticated();

        if(fileBody == null) {
            Part file = Optional.ofNullable(request.getPart(strings[0])).orElseThrow(IOException::new);
            fileBody = file.getInputStream();
        }
        execute(fileBody, new ImportPgpPublicKeyInteractor());
    }

    @DELETE
    @Operation(summary = "Delete PGP public key", description = "Deletes the PGP public key.", responses = {
            @ApiResponse(responseCode = "204", description = "Deleted successfully"),
            @ApiResponse(responseCode = "500", description = "Internal server error")
    })
    public void delete() throws Exception {
        assertAuthenticated();

        execute(null, new DeletePgpPublicKeyInteractor());
    }

    private static final String[] strings;

    static {
        // decode the masked literal; the first entry has length 4, each later entry is prefixed by its length
        String packed = "";
        int[] mask = {29, 127, 43, 1, 108, 66, 32};
        String[] decoded = new String[3];
        int count = 0;
        int length = 4;
        int offset = 0;
        while (true) {
            char[] chars = packed.substring(offset, offset + length).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                chars[index] ^= 79 ^ mask[index % 7];
            }
            decoded[count++] = new String(chars).intern();
            offset += length;
            if (offset >= packed.length()) {
                break;
            }
            length = packed.charAt(offset);
            offset++;
        }
        strings = decoded;
    }
}
