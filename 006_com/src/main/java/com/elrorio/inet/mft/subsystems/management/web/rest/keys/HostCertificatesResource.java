package com.elrorio.inet.mft.subsystems.management.web.rest.keys;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SearchQuery;
import com.elrorio.inet.mft.subsystems.management.web.Resources;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestData;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestFactory;
import com.elrorio.inet.mftserver.operation.key.CertificateSummary;
import com.elrorio.inet.mftserver.operation.FileSystemSession;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.ArraySchema;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.BeanParam;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.MatrixParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.server.mvc.Viewable;

@Tag(name = "Keys | Host Keys")
@Produces("application/json")
public class HostCertificatesResource extends AbstractKeystoreResource {

	private final String domainName;

    public HostCertificatesResource(ServletContext context, HttpServletRequest request) {
        this(context, request, null);
    }

    public HostCertificatesResource(ServletContext context, HttpServletRequest request, String domainName) {
        super(context, request);
        this.domainName = domainName;
    }

	@GET
	@Operation(summary = "List host certificates", 
	description = "Obtains available host certificates.",
	responses = {
		@ApiResponse(responseCode = "200", description = "Host certificates",
			content = @Content(array = @ArraySchema(schema = @Schema(implementation = CertificateSummary.class)))),			
		@ApiResponse(responseCode = "500", description = "Internal server error")
		})
	public Page<CertificateSummary> list(@MatrixParam("algorithm") @Parameter(hidden = true) String matrixAlgorithm,
													  @QueryParam("algorithm") @Parameter(description = "Filter") String queryAlgorithm,
													  @BeanParam PageRequestData pageRequestData) throws RestOperationException {
		assertAuthenticated();
        try {
            FileSystemSession session = session();
            PageRequest pageRequest = PageRequestFactory.pageRequestOf(pageRequestData);

            Optional<String> algorithm = Arrays.asList(matrixAlgorithm, queryAlgorithm)
                    .stream().filter(Objects::nonNull).filter(alg-> ! alg.isEmpty()).findFirst();
            if (algorithm.isPresent()) {
                pageRequest = PageRequestFactory.pageRequestOf(pageRequestData,
                        new SearchQuery(STRINGS[2], algorithm.get(), false));
            }

            return session.d(domainName, pageRequest);
        } catch (Throwable e) {
			throw wrap(e);
		}
	}

	@GET
	@Path("/{alias}")
	@Operation(summary = "Get host certificate", 
	description = "Obtains the host certificate.",
	responses = {
		@ApiResponse(responseCode = "500", content = @Content(schema = @Schema(implementation = CertificateSummary.class))),
		@ApiResponse(responseCode = "500", description = "Internal server error") 
	})
	public Response certificateFor(@PathParam("alias") @Parameter(description = "Certificate alias", required = true) String alias, 
				  	@QueryParam("pretty-print") @DefaultValue("false") boolean prettyPrint,
			@Context Resources resources) throws RestOperationException {
		assertAuthenticated();

		try {
			CertificateSummary certificate = session().k(domainName, alias);
			return Response.ok().entity(prettyPrint ? prettyPrintOf(certificate, resources) : certificate).build();
		} catch (Throwable e) {
			throw wrap(e);
		}
	}
	
	@GET
	@Path("/{alias}/export")
	@Produces("application/octet-stream")
	@Operation(summary = "Export host certificate", 
	description = "Exports a host certificate.",
	responses = {
		@ApiResponse(responseCode = "200", description = "Host certificate",
			content = @Content(mediaType = "application/octet-stream", schema = @Schema(type = "string", format = "binary"))),
		@ApiResponse(responseCode = "500", description = "Internal server error")
		})
	public Response exportCertificate(@PathParam("alias") @Parameter(description = "Certificate alias", required = true) String alias,
									  @QueryParam("format") @DefaultValue("X509") @Parameter(description = "Format", schema = @Schema(implementation = KeyFormat.Certificate.class), required = true) KeyFormat.Certificate format,
									  @QueryParam("filename") @DefaultValue("") @Parameter(description = "Output filename", required = false, schema = @Schema(defaultValue = "key.crt")) String filename,
									  @QueryParam("x-js-dload") @Parameter(hidden = true) String downloadHeader)
    throws RestOperationException {
		assertAuthenticated();
		
		try {
			final InputStream export = session().e(domainName, alias, format.name());
			return fileDownloadResponse(export, INPUT_STREAM_WRITER, filename.isEmpty() ? alias + STRINGS[1] : filename, downloadHeader);
		} catch (Throwable e) {
			throw wrap(e);
		}
	}
	
	@GET
	@Path("/{alias}/export-pub")
	@Produces("application/octet-stream")
	@Operation(summary = "Export public key", 
	description = "Exports a host public key.",
	responses = {
		@ApiResponse(responseCode = "200", description = "Host public key",
			content = @Content(mediaType = "application/octet-stream", schema = @Schema(type = "string", format = "binary"))),
		@ApiResponse(responseCode = "500", description = "Internal server error")
		})
	public Response exportPublicKey(@PathParam("alias") @Parameter(description = "Certificate alias", required = true) String alias,
									@QueryParam("format") @DefaultValue("X509") @Parameter(description = "Format", schema = @Schema(implementation = KeyFormat.PublicKey.class), required = true) KeyFormat.PublicKey format,
									@QueryParam("filename") @DefaultValue("") @Parameter(description = "Output filename", required = false, schema = @Schema(defaultValue = "key.pub")) String filename,
									@QueryParam("x-js-dload") @Parameter(hidden = true) String downloadHeader)
    throws RestOperationException {
		assertAuthenticated();
		
		try {
			final InputStream export = session().f(domainName, alias, format.name());
			return fileDownloadResponse(export, INPUT_STREAM_WRITER, filename.isEmpty() ? alias + STRINGS[3] : filename, downloadHeader);
		} catch (Throwable e) {
			throw wrap(e);
		}
	}

	@POST
	@Path("/{alias}/revoke")
	@Operation(summary = "Set host certificate revocation status", 
	description = "Sets host certificate revocation status.",
	responses = {
		@ApiResponse(responseCode = "204", description = "Revocation status updated successfully"),
		@ApiResponse(responseCode = "500", description = "Internal server error")
		})
	@Produces("application/json")
	public void revokeCertificate(@PathParam("alias") @Parameter(description = "Certificate alias", required = true) String alias,
								  @DefaultValue("true") @Parameter(required = true, description = "Certificate revocation status") Boolean revoked) {
		assertAuthenticated();
		assertRequestValid(revoked);

		try {
			session().d(domainName, alias, revoked);
		} catch (Throwable e) {
			throw wrap(e);
		}
	}

	@DELETE
	@Path("/{alias}")
	@Operation(summary = "Delete host certificate", 
	description = "Deletes a host certificate.",
	responses = {
		@ApiResponse(responseCode = "204", description = "Deleted successfully"),
		@ApiResponse(responseCode = "500", description = "Internal server error")
		})
	public void deleteCertificate(@PathParam("alias") @Parameter(description = "Certificate alias", required = true) String alias) {
		assertAuthenticated();
		
		try {
			session().o(domainName, alias);
		} catch (Throwable e) {
			throw wrap(e);
		}
	}
	
	private Viewable prettyPrintOf(CertificateSummary certificate, Resources resources) {
		Map<String, Object> model = new HashMap<>(2);
		model.put(STRINGS[0], certificate);
		model.put(STRINGS[5], resources);
		return new Viewable(STRINGS[4], model);
	}
	
	private static final String[] STRINGS;

	// Decodes the string table from two packed sources, each a sequence of length-prefixed chunks.
	static {
		String[] decoded = new String[6];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0007';
		int position = -1;
		int salt = 24;
		boolean secondPart = false;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
					case 0:
						key = 113;
						break;
					case 1:
						key = 41;
						break;
					case 2:
						key = 3;
						break;
					case 3:
						key = 119;
						break;
					case 4:
						key = 20;
						break;
					case 5:
						key = 119;
						break;
					default:
						key = 49;
						break;
				}
				chars[index] = (char) (chars[index] ^ (salt ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = '3';
			position = -1;
			salt = 23;
			secondPart = true;
		}
		STRINGS = decoded;
	}
	
}
