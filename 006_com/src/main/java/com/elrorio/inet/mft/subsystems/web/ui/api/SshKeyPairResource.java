package com.elrorio.inet.mft.subsystems.web.ui.api;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.keystore.DeleteSshPublicKeyInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.keystore.GenerateSshKeyPairInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.keystore.ImportSshPublicKeyInteractor;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.parameters.RequestBody;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;
import io.swagger.v3.oas.annotations.tags.Tags;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;

@Produces(MediaType.APPLICATION_JSON)
@Tags(@Tag(name = "Public Key"))
public class SshKeyPairResource extends AbstractResource {

    private static final String downloadFileName;

    static {
        // decode the masked file name literal
        char[] chars = "".toCharArray();
        int[] mask = {123, 26, 42, 40, 102, 109, 33};
        for (int index = 0; index < chars.length; index++) {
            chars[index] ^= 68 ^ mask[index % 7];
        }
        downloadFileName = new String(chars).intern();
    }

    public SshKeyPairResource(@Context OperationContext operationContext, @Context HttpServletRequest request) {
        super(operationContext, request);
    }

    /**
     * Generate SSH key pair.
     *
     * @param keyType      key type
     * @param keyLength    key length
     * @param keyCurve     key curve
     * @param fileType     private key file type
     * @param filePassword private key file password
     * @return SSH key pair
     * @throws Exception if any exception occurs
     */

    @GET
    @Path("/generate")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    @Operation(deprecated = true, summary = "Generate SSH key pair", description = "Generates a SSH key pair.", responses = {
            @ApiResponse(responseCode = "500", description = "Internal server error")
    })
    public StreamingOutput generate(
            @QueryParam("keyType") @DefaultValue("RSA") @Parameter(description = "Key type", required = true, schema = @Schema(allowableValues = {
                    "RSA", "DSA", "EC"
            })) String keyType,
            @QueryParam("keyLength") @DefaultValue("2048") @Parameter(description = "Key length", schema = @Schema(allowableValues = {
                    "1024", "2048", "3072", "4096"
            }, defaultValue = "2048")) int keyLength,
            @QueryParam("keyCurve") @DefaultValue("") @Parameter(description = "Key curve") String keyCurve,
            @QueryParam("fileType") @DefaultValue("PEM") @Parameter(description = "Private key file type", required = true, schema = @Schema(allowableValues = {
                    "PEM", "PKCS8", "PKCS12", "JKS"
            })) String fileType,
            @QueryParam("filePassword") @DefaultValue("") @Parameter(description = "Private key file password", required = true) String filePassword
    ) throws Exception {
        assertAuthenticated();

        GenerateSshKeyPairRequest request = new GenerateSshKeyPairRequest();

        request.keyType = GenerateSshKeyPairRequest.KeyType.valueOf(keyType);
        request.keyLength = keyLength;
        request.keyCurve = keyCurve;
        request.fileType = GenerateSshKeyPairRequest.FileType.valueOf(fileType);
        request.filePassword = filePassword.toCharArray();

        byte[] bytes = execute(request, new GenerateSshKeyPairInteractor());

        return output -> output.write(bytes);
    }

    @POST
    @Path("/generate")
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    @Operation(summary = "Generate SSH key pair", description = "Generates a SSH key pair.", requestBody = @RequestBody(content = @Content(
            schema = @Schema(implementation = GenerateSshKeyPairRequest.class)
    )), responses = {
            @ApiResponse(responseCode = "500", description = "Internal server error")
    })
    public Response generateKeyPair(
            @BeanParam GenerateSshKeyPairRequest request
    ) throws Exception {
        assertAuthenticated();

        byte[] entity = execute(request, new GenerateSshKeyPairInteractor());
        return fileDownloadResponse(
                downloadFileName,
                request.loadCompleteToken,
                f -> f.write(entity)
        ).build();
    }

    @POST
    @Path("/import")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Operation(summary = "Import SSH public key", description = "Imports a SSH public key.", requestBody = @RequestBody(required = true, content = @Content(
            schema = @Schema(implementation = ImportSshPublicKeyRequest.class)
    )), responses = {
            @ApiResponse(responseCode = "200", description = "Imported successfully"),
            @ApiResponse(responseCode = "500", description = "Internal server error")
    })
    public Response importKey(
            @BeanParam ImportSshPublicKeyRequest request
    ) throws Exception {
        assertAuthenticated();
        execute(request, new ImportSshPublicKeyInteractor());
        return Response.ok().build();
    }

    @DELETE
    @Operation(summary = "Delete SSH public key", description = "Deletes the SSH public key.", responses = {
            @ApiResponse(responseCode = "204", description = "Deleted successfully"),
            @ApiResponse(responseCode = "500", description = "Internal server error")
    })
    public void deleteKey() throws Exception {
        assertAuthenticated();

        execute(null, new DeleteSshPublicKeyInteractor());

    }

}
