package com.elrorio.inet.mft.subsystems.web.ui.api;

import static javax.ws.rs.core.MediaType.APPLICATION_FORM_URLENCODED;
import static javax.ws.rs.core.MediaType.APPLICATION_JSON;
import static javax.ws.rs.core.MediaType.MULTIPART_FORM_DATA;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.keystore.DeletePgpPublicKeyInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.keystore.GeneratePgpKeyPairInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.keystore.ImportPgpPublicKeyInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.keystore.ListPgpKeysInteractor;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.MatrixParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;

import org.glassfish.jersey.media.multipart.FormDataParam;

@Api(tags = "keystore-pgp", description = "PGP key operations")
@Produces({APPLICATION_JSON})
public class PgpKeyResource extends AbstractResource {

    public PgpKeyResource(@Context OperationContext context, @Context HttpServletRequest request) {
        super(context, request);
    }

    @GET
    @ApiOperation(value = "Gets PGP keys", notes = "Gets a PGP keys.")
    @ApiResponses({@ApiResponse(code = 500, message = "Internal server error")})
    public Set<String> names(@MatrixParam("names") @DefaultValue("false") boolean names) throws Exception {
        assertAuthenticated();
        if (names) {
            return execute(null, new ListPgpKeysInteractor());
        }
        return Collections.emptySet();
    }

    @GET
    @Path("/generate")
    @ApiOperation(value = "Generate PGP key pair", notes = "Generates a PGP key pair.", response = OutputStream.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Internal server error")})
    public Response generate(
        @QueryParam("keyType") @DefaultValue("RSA")
        @ApiParam(value = "Key type", allowableValues = "RSA,DSA", required = true) String keyType,
        @QueryParam("keyLength") @DefaultValue("1024")
        @ApiParam(value = "Key length", allowableValues = "1024,2048", required = true) int keyLength,
        @QueryParam("realName") @DefaultValue("")
        @ApiParam(value = "Real name", required = true) String realName,
        @QueryParam("email") @DefaultValue("")
        @ApiParam(value = "Key type", required = true) String email,
        @QueryParam("filePassword") @DefaultValue("")
        @ApiParam(value = "Private key file password", required = true) String filePassword)  throws Exception {
        assertAuthenticated();
        GeneratePgpKeyPairRequest request = new GeneratePgpKeyPairRequest();
        request.keyType = GeneratePgpKeyPairRequest.KeyType.valueOf(keyType);
        request.keyLength = keyLength;
        request.realName = realName;
        request.email = email;
        request.filePassword = filePassword.toCharArray();

        final byte[] privateKeyData = execute(request, new GeneratePgpKeyPairInteractor());
        return fileDownloadResponse(fileNames[0], null, new StreamingOutput() {
            @Override public void write(OutputStream output) throws IOException, WebApplicationException {
                output.write(privateKeyData);
            }
        }).build();
    }

    @POST
    @Path("/generate")
    @Consumes(APPLICATION_FORM_URLENCODED)
    @ApiOperation(value = "Generate PGP key pair", notes = "Generates a PGP key pair.", response = OutputStream.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Internal server error")})
    public Response generate(@BeanParam GeneratePgpKeyPairRequest request) throws Exception {
        assertAuthenticated();
        final byte[] privateKeyData = execute(request, new GeneratePgpKeyPairInteractor());
        return fileDownloadResponse(fileNames[1], request.loadCompleteToken, new StreamingOutput() {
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
    public void importKey(@ApiParam(hidden = true) @FormDataParam("file") InputStream stream) throws Exception {
        assertAuthenticated();
        execute(stream , new ImportPgpPublicKeyInteractor());
    }

    @DELETE
    @ApiOperation(value = "Delete PGP public key", notes = "Deletes the PGP public key.")
    @ApiResponses({
        @ApiResponse(code = 204, message = "Deleted successfully"),
        @ApiResponse(code = 500, message = "Internal server error")
    })
    public void delete() throws Exception {
        assertAuthenticated();
        execute(null, new DeletePgpPublicKeyInteractor());
    }

    private static final String[] fileNames;
    static {
        // Decodes the encoded file names; each chunk after the first is preceded by its length
        String[] names = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = 7;
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 62;
                        break;
                    case 1:
                        key = 95;
                        break;
                    case 2:
                        key = 90;
                        break;
                    case 3:
                        key = 53;
                        break;
                    case 4:
                        key = 91;
                        break;
                    case 5:
                        key = 33;
                        break;
                    default:
                        key = 98;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (63 ^ key));
                index++;
            } while (index < chars.length);
            names[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        fileNames = names;
    }

}
