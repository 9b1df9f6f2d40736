package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.mft.subsystems.management.web.Resources;
import com.elrorio.inet.mft.subsystems.management.web.rest.ErrorCode;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mftserver.operation.RangeException;
import com.elrorio.inet.mftserver.operation.ParameterValueException;
import com.elrorio.inet.mftserver.operation.FaultException;
import com.elrorio.util.StreamUtils;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;
import io.swagger.v3.oas.annotations.tags.Tags;

import java.io.InputStream;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.media.multipart.FormDataParam;

@Consumes("application/json")
@Tags({@Tag(name = "Domain"), @Tag(name = "Domain | Keystore")})
public class DomainKeystoreServiceResource extends AbstractDomainResource {

    private static final String[] resourceKeys;

    // Decodes two encoded blocks of length-prefixed segments, each XORed with a block key and a rotating mask.
    static {
        String[] keys = new String[12];
        int count = 0;
        String data = "";
        int length = "".length();
        char segmentLength = '-';
        int index = -1;
        int key = 106;
        boolean lastBlock = false;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + segmentLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 11;
                        break;
                    case 1:
                        mask = 53;
                        break;
                    case 2:
                        mask = 49;
                        break;
                    case 3:
                        mask = 77;
                        break;
                    case 4:
                        mask = 32;
                        break;
                    case 5:
                        mask = 97;
                        break;
                    default:
                        mask = 10;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            keys[count++] = new String(chars).intern();
            if ((index += segmentLength) < length) {
                segmentLength = data.charAt(index);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            length = "".length();
            segmentLength = '-';
            index = -1;
            key = 99;
            lastBlock = true;
        }
        resourceKeys = keys;
    }

	public DomainKeystoreServiceResource(ServletContext servletContext, HttpServletRequest request, String domainId) {
		super(servletContext, request, domainId);
	}

    @POST
    @Path("/import/server")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Operation(
            summary = "Import domain server keys",
            description = "Import domain server keys as JSON file.",
            responses = {
                    @ApiResponse(responseCode = "200", description = "Data imported successfully"),
                    @ApiResponse(responseCode = "400", description = "Bad JSON data"),
                    @ApiResponse(responseCode = "500", description = "Internal server error")
            }
    )
	public Response importServerKeys(@Parameter(
                                             description = "JSON data file",
                                             required = true,
                                             schema = @Schema(type = "string", format = "binary")
                                     )
	                                 @FormDataParam("file") InputStream fileInputStream,
	                                 @Parameter(
                                             description = "Overwrite",
                                             required = false,
                                             schema = @Schema(type = "boolean")
                                     )
	                                 @FormDataParam("overwrite") boolean overwrite,
	                                 @Context Resources resources) throws FaultException {
        assertAuthenticated();
		assertIsTrue(fileInputStream != null);
		try {
            session().importServerKeys(domainName, fileInputStream, overwrite);
            return Response.ok().build();
        } catch (FaultException e) {
            String message = resources.getString(resourceKeys[7]);
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, message, "");
        } catch (ParameterValueException e) {
            String message = resources.getString(resourceKeys[6]);
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, message, e.getMessage());
        } catch (RangeException e) {
            String message = resources.getString(resourceKeys[2], e.errorCode, e.subCode);
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, message, e.getMessage());
        } catch (Throwable th) {
			throw wrap(th);
		} finally {
			StreamUtils.closeQuietly(fileInputStream);
		}
	}
	
	@POST
	@Path("/import/client")
	@Consumes(MediaType.MULTIPART_FORM_DATA)
	@Operation(
		summary = "Import domain client keys",
		description = "Import domain client keys as JSON file.",
		responses = {
			@ApiResponse(responseCode = "200", description = "Data imported successfully"),
			@ApiResponse(responseCode = "400", description = "Bad JSON data"),
			@ApiResponse(responseCode = "500", description = "Internal server error")
		}
	)
	public Response importClientKeys(@Parameter(
											 description = "JSON data file",
											 required = true,
											 schema = @Schema(type = "string", format = "binary")
									 )
									 @FormDataParam("file") InputStream fileInputStream,
									 @Parameter(
											 description = "Overwrite",
											 required = false,
											 schema = @Schema(type = "boolean")
									 )
									 @FormDataParam("overwrite") boolean overwrite,
									 @Context Resources resources) throws FaultException {
		assertAuthenticated();
		assertIsTrue(fileInputStream != null);
		try {
            session().importClientKeys(domainName, fileInputStream, overwrite);
            return Response.ok().build();
        } catch (FaultException e) {
            String message = resources.getString(resourceKeys[9]);
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, message, "");
        } catch (ParameterValueException e) {
            String message = resources.getString(resourceKeys[4]);
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, message, e.getMessage());
        } catch (RangeException e) {
            String message = resources.getString(resourceKeys[11], e.errorCode, e.subCode);
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, message, e.getMessage());
        } catch (Throwable th) {
			throw wrap(th);
		} finally {
			StreamUtils.closeQuietly(fileInputStream);
		}
	}
	
	@POST
	@Path("/import/host")
	@Consumes(MediaType.MULTIPART_FORM_DATA)
	@Operation(
		summary = "Import domain host keys",
		description = "Import domain host keys as JSON file.",
		responses = {
			@ApiResponse(responseCode = "200", description = "Data imported successfully"),
			@ApiResponse(responseCode = "400", description = "Bad JSON data"),
			@ApiResponse(responseCode = "500", description = "Internal server error")
		}
	)
	public Response importHostKeys(@Parameter(
                                           description = "JSON data file",
                                           required = true,
                                           schema = @Schema(type = "string", format = "binary")
                                   )
	                               @FormDataParam("file") InputStream fileInputStream,
	                               @Parameter(
                                           description = "Overwrite",
                                           required = false,
                                           schema = @Schema(type = "boolean")
                                   )
	                               @FormDataParam("overwrite") boolean overwrite,
	                               @Context Resources resources) throws FaultException {
		assertAuthenticated();
        assertIsTrue(fileInputStream != null);
        try {
            session().importHostKeys(domainName, fileInputStream, overwrite);
            return Response.ok().build();
        } catch (FaultException e) {
            String message = resources.getString(resourceKeys[9]);
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, message, "");
        } catch (ParameterValueException e) {
            String message = resources.getString(resourceKeys[3]);
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, message, e.getMessage());
        } catch (RangeException e) {
            String message = resources.getString(resourceKeys[1], e.errorCode, e.subCode);
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, message, e.getMessage());
        } catch (Throwable th) {
			throw wrap(th);
		} finally {
			StreamUtils.closeQuietly(fileInputStream);
		}
	}
	
	@POST
	@Path("/import/pgp/public")
	@Consumes(MediaType.MULTIPART_FORM_DATA)
	@Operation(
		summary = "Import domain PGP public keys",
		description = "Import domain PGP keys as JSON file.",
		responses = {
			@ApiResponse(responseCode = "200", description = "Data imported successfully"),
			@ApiResponse(responseCode = "400", description = "Bad JSON data"),
			@ApiResponse(responseCode = "500", description = "Internal server error")
		}
	)
	public Response importPgpPublicKeys(@Parameter(
												   description = "JSON data file",
												   required = true,
												   schema = @Schema(type = "string", format = "binary")
										   )
										   @FormDataParam("file") InputStream fileInputStream,
										   @Parameter(
												   description = "Overwrite",
												   required = false,
												   schema = @Schema(type = "boolean")
										   )
										   @FormDataParam("overwrite") boolean overwrite,
										   @Context Resources resources) throws FaultException {
		assertAuthenticated();
        assertIsTrue(fileInputStream != null);
        try {
            session().importPgpPublicKeys(domainName, fileInputStream, overwrite);
            return Response.ok().build();
        } catch (FaultException e) {
            String message = resources.getString(resourceKeys[9]);
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, message, "");
        } catch (ParameterValueException e) {
            String message = resources.getString(resourceKeys[10]);
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, message, e.getMessage());
        } catch (RangeException e) {
            String message = resources.getString(resourceKeys[8], e.errorCode, e.subCode);
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, message, e.getMessage());
        } catch (Throwable th) {
			throw wrap(th);
		} finally {
			StreamUtils.closeQuietly(fileInputStream);
		}
	}
	
	@POST
	@Path("/import/pgp/secret")
	@Consumes(MediaType.MULTIPART_FORM_DATA)
	@Operation(
		summary = "Import domain PGP secret keys",
		description = "Import domain PGP secret keys as JSON file.",
		responses = {
			@ApiResponse(responseCode = "200", description = "Data imported successfully"),
			@ApiResponse(responseCode = "400", description = "Bad JSON data"),
			@ApiResponse(responseCode = "500", description = "Internal server error")
		}
	)
	public Response importPgpSecretKeys(@Parameter(
                                                   description = "JSON data file",
                                                   required = true,
                                                   schema = @Schema(type = "string", format = "binary")
                                           )
	                                       @FormDataParam("file") InputStream fileInputStream,
	                                       @Parameter(
                                                   description = "Overwrite",
                                                   required = false,
                                                   schema = @Schema(type = "boolean")
                                           )
	                                       @FormDataParam("overwrite") boolean overwrite,
	                                       @Context Resources resources) throws FaultException {
		assertAuthenticated();
        assertIsTrue(fileInputStream != null);
        try {
            session().importPgpSecretKeys(domainName, fileInputStream, overwrite);
            return Response.ok().build();
        } catch (FaultException e) {
            String message = resources.getString(resourceKeys[9]);
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, message, "");
        } catch (ParameterValueException e) {
            String message = resources.getString(resourceKeys[0]);
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, message, e.getMessage());
        } catch (RangeException e) {
            String message = resources.getString(resourceKeys[5], e.errorCode, e.subCode);
            throw new RestOperationException(ErrorCode.INVALID_PARAMETERS, message, e.getMessage());
        } catch (Throwable th) {
			throw wrap(th);
		} finally {
			StreamUtils.closeQuietly(fileInputStream);
		}
	}

}
