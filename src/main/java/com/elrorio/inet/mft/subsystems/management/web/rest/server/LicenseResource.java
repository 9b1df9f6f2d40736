package com.elrorio.inet.mft.subsystems.management.web.rest.server;

import com.elrorio.inet.mft.subsystems.management.web.rest.AbstractResource;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mftserver.operation.ParameterLookupException;
import com.elrorio.inet.mftserver.operation.FileSystemSession;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.StringUtils;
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
    private final static String licenseErrorMessage = decode("");

    public LicenseResource(ServletContext servletContext, HttpServletRequest httpServletRequest) {
        super(servletContext, httpServletRequest);
    }

    @POST
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @ApiOperation(value = "Import license",
                  notes = "Imports a client license and public key or certificate.")
    @ApiResponses(@ApiResponse(code = 500, message = "Internal server error"))
    public Response replaceLicense(@FormDataParam("data") InputStream license) throws ParameterLookupException, Validator.ValidationException {
        int flag = StringUtils.getMode();
        assertAuthenticated();
        assertIsTrue(license != null);
        Response response;
        try {
            FileSystemSession server = session();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            LimitedInputStream limited = new LimitedInputStream(license, MAX_LICENSE_FILE_SIZE, false);
            StreamUtils.copy(limited, out);
            byte[] in = out.toByteArray();
            server.restoreSettings(in);
            response = Response.ok().build();
        } catch (ParameterLookupException e) {
            throw new Validator.ValidationException(licenseErrorMessage);
        } catch (Throwable t) {
            throw wrap(t);
        }
        if (flag != 0) {
            Parameters.store(new int[5]);
        }
        return response;
    }

    // Decodes an obfuscated string constant.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 61;
                    break;
                case 1:
                    mask = 7;
                    break;
                case 2:
                    mask = 82;
                    break;
                case 3:
                    mask = 33;
                    break;
                case 4:
                    mask = 92;
                    break;
                case 5:
                    mask = 110;
                    break;
                default:
                    mask = 100;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (17 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
