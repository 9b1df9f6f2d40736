package com.elrorio.inet.mft.subsystems.management.web.rest.server;

import com.elrorio.inet.mft.subsystems.management.web.rest.AbstractResource;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mftserver.operation.OperationException;
import com.elrorio.inet.mftserver.operation.ServerAdministrator;
import com.elrorio.util.IoUtils;
import com.elrorio.util.io.LimitedInputStream;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.media.multipart.FormDataParam;

@Produces(MediaType.APPLICATION_JSON)
@Api(hidden = true)
public class LicenseResource extends AbstractResource {

    private static final int MAX_LICENSE_FILE_SIZE = 2048;

    private static final String licenseErrorMessage = decode("".toCharArray());

    public LicenseResource(ServletContext context, HttpServletRequest request) {
        super(context, request);
    }

    @POST
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @ApiOperation(value = "Import license", notes = "Imports a client license and public key or certificate.")
    @ApiResponses({
            @ApiResponse(code = 500, message = "Internal server error")})
    public Response replaceLicense(@FormDataParam("data") InputStream data) throws OperationException, Validator.ValidationException {
        assertAuthenticated();
        assertIsTrue(data != null);
        try {
            ServerAdministrator serverAdministrator = currentAdministrator();
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            InputStream limitedInputStream = new LimitedInputStream(data, MAX_LICENSE_FILE_SIZE, false);
            IoUtils.copy(limitedInputStream, outputStream);
            serverAdministrator.importLicense(outputStream.toByteArray(), operationConfiguration);
            return Response.ok().build();
        } catch (OperationException e) {
            throw new Validator.ValidationException(licenseErrorMessage);
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    // XOR-decodes an embedded string constant
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = 44;
                    break;
                case 4:
                    key = 9;
                    break;
                case 5:
                    key = 78;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (2 ^ key));
        }
        return new String(chars).intern();
    }
}
