package com.elrorio.inet.mft.subsystems.management.web.rest.server;

import com.elrorio.inet.mft.subsystems.management.web.rest.AbstractResource;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mftserver.operation.Operation2;
import com.elrorio.inet.mftserver.operation.ProtocolOperationException;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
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

import org.glassfish.jersey.media.multipart.FormDataParam;

@Produces(MediaType.APPLICATION_JSON)
@Hidden()
public class LicenseResource extends AbstractResource {

    private static final int MAX_LICENSE_FILE_SIZE = 2048;

    public LicenseResource(ServletContext context, HttpServletRequest request) {
        super(context, request);
    }

    @POST
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Operation(summary = "Import license",
            description = "Imports a client license and public key or certificate.",
            responses = {
                    @ApiResponse(responseCode = "500", description = "Internal server error"),
            })
    public Response replaceLicense(@FormDataParam("data") InputStream data) throws ProtocolOperationException, Validator.ValidationException {

        boolean disabled = StatisticsResource.ServerPerformance.isDisabled();
        assertAuthenticated();
        assertIsTrue(data != null);
        Response response;
        try {
            Operation2 session = session();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            StreamUtils.copy(new LimitedInputStream(data, MAX_LICENSE_FILE_SIZE, false), stream);
            session.importLicense(stream.toByteArray());
            response = Response.ok().build();
        } catch (Throwable e) {
            throw wrap(e);
        }
        if (Parameters.getValues() != null) {
            StatisticsResource.ServerPerformance.setEnabled(!disabled);
        }
        return response;
    }

}
