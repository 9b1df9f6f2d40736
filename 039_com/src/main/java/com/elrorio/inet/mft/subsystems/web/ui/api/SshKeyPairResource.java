package com.elrorio.inet.mft.subsystems.web.ui.api;

import static javax.ws.rs.core.MediaType.APPLICATION_FORM_URLENCODED;
import static javax.ws.rs.core.MediaType.APPLICATION_JSON;
import static javax.ws.rs.core.MediaType.APPLICATION_OCTET_STREAM;
import static javax.ws.rs.core.MediaType.MULTIPART_FORM_DATA;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.keystore.DeleteSshPublicKeyInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.keystore.GenerateSshKeyPairInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.keystore.ImportSshPublicKeyInteractor;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.io.IOException;
import java.io.OutputStream;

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
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;

@Api(tags = "keystore-ssh", description = "SSH key operations")
@Produces({APPLICATION_JSON})
public class SshKeyPairResource extends AbstractResource {

    public SshKeyPairResource(@Context OperationContext context, @Context HttpServletRequest request) {
        super(context, request);
    }

    @GET
    @Path("/generate")
    @Produces(APPLICATION_OCTET_STREAM)
    @ApiOperation(value = "Generate SSH key pair", notes = "Generates a SSH key pair.", response = OutputStream.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Internal server error")})
    public StreamingOutput generate(
        @QueryParam("keyType") @DefaultValue("RSA")
        @ApiParam(value = "Key type", allowableValues = "RSA,DSA", required = true) String keyType,
        @QueryParam("keyLength") @DefaultValue("1024")
        @ApiParam(value = "Key length", allowableValues = "1024,2048", required = true) int keyLength,
        @QueryParam("fileType") @DefaultValue("PEM")
        @ApiParam(value = "Private key file type", allowableValues = "PEM,PKCS8,PKCS12,JKS", required = true) String fileType,
        @QueryParam("filePassword") @DefaultValue("")
        @ApiParam(value = "Private key file password", required = true) String filePassword) throws Exception {

        assertAuthenticated();
        GenerateSshKeyPairRequest request = new GenerateSshKeyPairRequest();
        request.keyType = GenerateSshKeyPairRequest.KeyType.valueOf(keyType);
        request.keyLength = keyLength;
        request.fileType = GenerateSshKeyPairRequest.FileType.valueOf(fileType);
        request.filePassword = filePassword.toCharArray();

        final byte[] privateKeyData = execute(request, new GenerateSshKeyPairInteractor());
        return new StreamingOutput() {
            @Override
            public void write(OutputStream output) throws IOException, WebApplicationException {
                output.write(privateKeyData);
            }
        };
    }

    @POST
    @Path("/generate")
    @Consumes(APPLICATION_FORM_URLENCODED)
    @ApiOperation(value = "Generate SSH key pair", notes = "Generates a SSH key pair.", response = OutputStream.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Internal server error")})
    public Response generateKeyPair(@BeanParam GenerateSshKeyPairRequest request) throws Exception {
        assertAuthenticated();
        final byte[] privateKeyData = execute(request, new GenerateSshKeyPairInteractor());
        return fileDownloadResponse(fileName, request.loadCompleteToken, new StreamingOutput() {
            @Override public void write(OutputStream output) throws IOException, WebApplicationException {
                output.write(privateKeyData);
            }
        }).build();
    }

    @POST
    @Path("/import")
    @Consumes(MULTIPART_FORM_DATA)
    @ApiOperation(value = "Import public PGP key", notes = "Imports a public PGP key.")
    @ApiResponses({@ApiResponse(code = 500, message = "Internal server error")})
    @ApiImplicitParams({
        @ApiImplicitParam(value = "Key file", name = "file", type = "file",
            paramType = "formData", required = true)
    })
    public Response importKey(@BeanParam ImportSshPublicKeyRequest request) throws Exception {
        assertAuthenticated();
        execute(request , new ImportSshPublicKeyInteractor());
        return Response.ok().build();
    }

    @DELETE
    @ApiOperation(value = "Delete SSH public key", notes = "Deletes the SSH public key.")
    @ApiResponses({
            @ApiResponse(code = 204, message = "Deleted successfully"),
            @ApiResponse(code = 500, message = "Internal server error")
    })
    public void deleteKey() throws Exception {
        assertAuthenticated();
        execute(null, new DeleteSshPublicKeyInteractor());
    }

    private static final String fileName;
    static {
        // Decodes the encoded file name
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 123;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 84;
                    break;
                case 4:
                    key = 28;
                    break;
                case 5:
                    key = 55;
                    break;
                default:
                    key = 51;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (69 ^ key));
            index++;
        } while (index < chars.length);
        fileName = new String(chars).intern();
    }

}
