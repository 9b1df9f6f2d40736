package com.elrorio.inet.mft.subsystems.management.web.rest.server;

import com.elrorio.inet.mft.subsystems.management.web.rest.AbstractResource;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mftserver.operation.InvalidParametersException;
import com.elrorio.inet.mftserver.operation.ManagementSession;
import com.elrorio.util.IoUtils;
import com.elrorio.util.io.LimitedInputStream;

import io.swagger.v3.oas.annotations.Hidden;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.responses.ApiResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import lombok.SneakyThrows;

import org.glassfish.jersey.media.multipart.FormDataParam;

/**
 * Resource for server license resource.
 */
@Produces(MediaType.APPLICATION_JSON)
@Hidden
public class LicenseResource extends AbstractResource {

    private static final int MAX_LICENSE_FILE_SIZE = 2048;

    public LicenseResource(ServletContext context, HttpServletRequest request) {
        super(context, request);
    }

    @POST
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Operation(
            summary = "Import license",
            description = "Imports a client license and public key or certificate.",
            responses = {
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
    @SneakyThrows
    public Response replaceLicense(
            @FormDataParam("data") InputStream inputStream) throws InvalidParametersException, Validator.ValidationException {
        assertAuthenticated();
        assertIsTrue(inputStream != null);
        try {
            ManagementSession session = session();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            IoUtils.copy(new LimitedInputStream(inputStream, MAX_LICENSE_FILE_SIZE, false), baos);
            session.replaceLicense(baos.toByteArray());
            return Response.ok().build();
        } catch (Throwable throwable) {
            throw wrap(throwable);
        }
    }
}
