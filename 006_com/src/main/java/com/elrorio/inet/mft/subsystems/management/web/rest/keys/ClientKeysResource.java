package com.elrorio.inet.mft.subsystems.management.web.rest.keys;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.subsystems.management.web.Resources;
import com.elrorio.inet.mft.subsystems.management.web.rest.ErrorCode;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestData;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestFactory;
import com.elrorio.inet.mftserver.operation.key.CertificateGenerationData;
import com.elrorio.inet.mftserver.operation.key.CertificateImportData;
import com.elrorio.inet.mftserver.operation.ParameterValueException;
import com.elrorio.inet.mftserver.operation.key.PublicKeySummary;
import com.elrorio.inet.mftserver.operation.DuplicateEntryException;
import com.elrorio.inet.mftserver.operation.ServerKeyGenerationData;
import com.elrorio.inet.mftserver.operation.FileSystemSession;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.keystore.ExtendedKeyUsage;
import com.elrorio.util.keystore.KeyUsage;

import io.swagger.v3.oas.annotations.Hidden;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.ArraySchema;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.parameters.RequestBody;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.glassfish.jersey.media.multipart.FormDataParam;
import org.glassfish.jersey.server.mvc.Viewable;

@Produces(MediaType.APPLICATION_JSON)
@Tag(name = "Keys | Client Keys")
public class ClientKeysResource extends AbstractKeystoreResource {

	private final String domainName;
	private static final String[] strings;

	// Decodes the packed string table.
	static {
		String[] decoded = new String[8];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char chunkLength = '\u001c';
		int offset = -1;
		outer: while (true) {
			int seed = 126;
			offset++;
			String chunk = packed.substring(offset, offset + chunkLength);
			int pass = -1;
			while (true) {
				int currentPass = pass;
				int passCopy = pass;
				char[] chunkChars = chunk.toCharArray();
				int charCount = chunkChars.length;
				int charIndex = 0;
				int limit = charCount;
				char[] buffer = chunkChars;
				int currentSeed = seed;
				int state;
				if (charCount <= 1) {
					state = 0;
				} else {
					state = 1;
				}
				while (true) {
					if (state != 0) {
						int limitCopy = limit;
						char[] bufferCopy = buffer;
						int seedCopy = currentSeed;
						limit = limitCopy;
						if (limitCopy <= charIndex) {
							String value = new String(buffer).intern();
							int limitSnapshot = limit;
							switch (currentPass) {
								case 0:
									decoded[count++] = value;
									if ((offset += chunkLength) < packedLength) {
										chunkLength = packed.charAt(offset);
										break;
									}
									strings = decoded;
									break outer;
								default:
									decoded[count++] = value;
									if ((offset += chunkLength) < packedLength) {
										chunkLength = packed.charAt(offset);
										continue outer;
									}
									packed = "";
									packedLength = ""
											.length();
									chunkLength = '\u0007';
									offset = -1;
									break;
							}
							seed = 37;
							offset++;
							chunk = packed.substring(offset, offset + chunkLength);
							pass = 0;
							break;
						}
						state = 0;
						continue;
					}
					int seedValue = currentSeed;
					char[] target = buffer;
					int position = charIndex;
					while (true) {
						char[] targetChars = target;
						int targetIndex = position;
						int seedAtIndex = seedValue;
						char original = target[position];
						int mask;
						switch (charIndex % 7) {
							case 0:
								mask = 106;
								break;
							case 1:
								mask = 16;
								break;
							case 2:
								mask = 85;
								break;
							case 3:
								mask = 5;
								break;
							case 4:
								mask = 116;
								break;
							case 5:
								mask = 108;
								break;
							default:
								mask = 24;
								break;
						}
						targetChars[targetIndex] = (char) (original ^ (seedAtIndex ^ mask));
						charIndex++;
						if (currentSeed != 0) {
							state = 1;
							break;
						}
						seedValue = currentSeed;
						target = buffer;
						position = currentSeed;
					}
				}
			}
		}
	}

	public ClientKeysResource(ServletContext servletContext, HttpServletRequest request) {
		this(servletContext, request, null);
	}

	public ClientKeysResource(ServletContext servletContext, HttpServletRequest request, String domainName) {
		super(servletContext, request);
		this.domainName = domainName;
	}

	@GET
	@Operation(
			summary = "List client keys",
			description = "Obtains available client public keys.",
			responses = {
					@ApiResponse(responseCode = "200", description = "Client public keys", content = @Content(array = @ArraySchema(schema = @Schema(implementation = PublicKeySummary.class)))),
					@ApiResponse(responseCode = "500", description = "Internal server error")
			}
	)
	public Page<PublicKeySummary> list(@BeanParam PageRequestData pageRequestData) throws RestOperationException {
		assertAuthenticated();
		try {
			FileSystemSession session = session();
			PageRequest pageRequest = PageRequestFactory.pageRequestOf(pageRequestData);
			return session.listClientKeys(domainName, pageRequest);
		} catch (Throwable e) {
			throw wrap(e);
		}
	}

	@GET
	@Path("/{alias}")
	@Operation(
			summary = "Get client key",
			description = "Obtains the client public key.",
			responses = {
					@ApiResponse(responseCode = "200", description = "Client public key", content = @Content(schema = @Schema(implementation = PublicKeySummary.class))),
					@ApiResponse(responseCode = "500", description = "Internal server error")
			}
	)
	public Response publicKeyFor(
			@PathParam("alias") @Parameter(description = "Key alias", required = true) String alias,
			@QueryParam("pretty-print") @DefaultValue("false") boolean prettyPrint,
			@Context Resources resources) throws RestOperationException {
		assertAuthenticated();
		try {
			PublicKeySummary publicKeySummary = session().getClientKey(domainName, alias);
			return Response
					.ok()
					.entity(prettyPrint ? prettyPrintOf(publicKeySummary, resources) : publicKeySummary)
					.build();
		} catch (Throwable e) {
			throw wrap(e);
		}
	}

	@DELETE
	@Path("/{alias}")
	@Operation(
			summary = "Delete client key",
			description = "Deletes a client public key.",
			responses = {
					@ApiResponse(responseCode = "204", description = "Deleted successfully"),
					@ApiResponse(responseCode = "500", description = "Internal server error")
			}
	)
	public void deletePublicKey(@PathParam("alias")
									@Parameter(description = "Key alias", required = true) String alias) {
		assertAuthenticated();
		try {
			session().deleteClientKey(domainName, alias);
		} catch (Throwable e) {
			throw wrap(e);
		}
	}

	@POST
	@Path("/{alias}/generate")
	@Consumes(MediaType.APPLICATION_FORM_URLENCODED)
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	@Hidden
	public Response generateKeyPairForm(@PathParam("alias") String alias,
										@QueryParam("x-js-dload") String dloadName,
										@BeanParam GenerateClientKeyData data,
										@Context Resources resources) throws RestOperationException {
		assertAuthenticated();
		assertRequestValid(data);
		assertRequestValid(data.keyType, data.commonName);
		try {
			InputStream privateKeyStream = generateClientKey(alias, data);
			return fileDownloadResponse(privateKeyStream, INPUT_STREAM_WRITER, data.privateKeyFilename, dloadName);
		} catch (ParameterValueException conflict) {
			throw new RestOperationException(ErrorCode.ALREADY_EXISTS, resources.getString(strings[0]), "");
		} catch (Throwable e) {
			throw wrap(e);
		}
	}

	@POST
	@Path("/{alias}/generate")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	@Operation(
			summary = "Generate client key pair",
			description = "Generates a client key pair.",
			requestBody =
			@RequestBody(
					description = "Client key data",
					required = true,
					content = @Content(schema = @Schema(implementation = GenerateClientKeyData.class))
			),
			responses = {
					@ApiResponse(responseCode = "200", description = "Client private key", content = @Content(mediaType = MediaType.APPLICATION_OCTET_STREAM)),
					@ApiResponse(responseCode = "500", description = "Internal server error")
			}
	)
	public Response generateKeyPair(
			@PathParam("alias") @Parameter(description = "Key alias", required = true) String alias,
			GenerateClientKeyData data,
			@Context Resources resources) throws RestOperationException {
		assertAuthenticated();
		assertRequestValid(data);
		assertRequestValid(data.keyType, data.commonName);
		try {
			InputStream privateKeyStream = generateClientKey(alias, data);
			return fileDownloadResponse(privateKeyStream, INPUT_STREAM_WRITER, data.privateKeyFilename, null);
		} catch (ParameterValueException conflict) {
			throw new RestOperationException(ErrorCode.ALREADY_EXISTS, resources.getString(strings[2]), "");
		} catch (Throwable e) {
			throw wrap(e);
		}
	}

	@POST
	@Path("/{alias}/import")
	@Consumes(MediaType.MULTIPART_FORM_DATA)
	@Operation(
			summary = "Import client key",
			description = "Imports a client public key or certificate.",
			responses = {
					@ApiResponse(responseCode = "200", description = "Client public key/certificate"),
					@ApiResponse(responseCode = "500", description = "Internal server error")
			}
	)
	public Response importFile(
			@Parameter(description = "Key alias", required = true) @PathParam("alias") String alias,
			@Parameter(
					schema = @Schema(description = "Key file", type = "string", format = "binary", required = true)
			) @FormDataParam("file") InputStream fileData,
			@Context Resources resources,
			@Context UriInfo uriInfo) throws RestOperationException {
		assertAuthenticated();
		try {
			CertificateImportData data = new CertificateImportData(
					alias,
					"",
					"",
					domainName
			);
			Object publicKeySummary = session().importClientKey(data, fileData);
			return Response
					.created(locationOf(alias, uriInfo))
					.entity(publicKeySummary)
					.build();
		} catch (DuplicateEntryException invalid) {
			throw new RestOperationException(ErrorCode.INVALID_KEY_FILE, resources.getString(strings[7]), invalid.getMessage());
		} catch (ParameterValueException conflict) {
			throw new RestOperationException(ErrorCode.ALREADY_EXISTS, resources.getString(strings[2]), "");
		} catch (Throwable e) {
			throw wrap(e);
		} finally {
			StreamUtils.closeQuietly(fileData);
		}
	}

	@POST
	@Path("/{alias}/import-tsl")
	@Consumes(MediaType.APPLICATION_JSON)
	@Operation(
			summary = "Import TSL",
			description = "Imports TSL.",
			responses = {
					@ApiResponse(responseCode = "202", description = "Import accepted"),
					@ApiResponse(responseCode = "500", description = "Internal server error")
			}
	)
	public Response importTsl(
			@Parameter(description = "Key alias") @PathParam("alias") String alias,
			@Parameter(description = "URL", required = true) String url) throws RestOperationException {
		assertAuthenticated();
		try {
			logLoadingTslCertificates();
			URL urlObject = new URL(url);
			session().importTsl(domainName, urlObject);
			return Response.accepted().build();
		} catch (Exception e) {
			throw wrap(e);
		}
	}

	@GET
	@Path("/{alias}/export")
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	@Operation(
			summary = "Export client public key",
			description = "Exports a client public key.",
			responses = {
					@ApiResponse(responseCode = "200", description = "Client public key", content = @Content(mediaType = MediaType.APPLICATION_OCTET_STREAM)),
					@ApiResponse(responseCode = "500", description = "Internal server error")
			}
	)
	public Response exportClientPublicKey(
			@PathParam("alias") @Parameter(description = "Key alias", required = true) String alias,
			@QueryParam("format") @DefaultValue("X509")
			@Parameter(
					description = "Format",
					schema = @Schema(implementation = KeyFormat.PublicKey.class),
					required = true
			)
					KeyFormat.PublicKey format,
			@QueryParam("filename") @DefaultValue("")
			@Parameter(
					description = "Output filename",
					required = false
			)
					String filename,
			@QueryParam("x-js-dload")
			@Parameter(hidden = true)
					String downloadName) throws RestOperationException {
		assertAuthenticated();
		try {
			InputStream publicKeyStream = session().exportClientKey(domainName, alias, format.name());
			if (filename.isEmpty()) {
				filename = alias + strings[4];
			}
			return fileDownloadResponse(publicKeyStream, INPUT_STREAM_WRITER, filename, downloadName);
		} catch (Throwable e) {
			throw wrap(e);
		}
	}

	private InputStream generateClientKey(String alias, GenerateClientKeyData data) throws Exception {
		FileSystemSession session = session();
		CertificateGenerationData params = new CertificateGenerationData(
				data.periodMillis,
				data.commonName,
				data.organizationUnit,
				data.organization,
				data.locality,
				data.state,
				data.country,
				data.subjectAlternativeName,
				new KeyUsage[0],
				new ExtendedKeyUsage[0],
				"",
				""
		);
		ServerKeyGenerationData generationData = new ServerKeyGenerationData(
				alias,
				data.keyType,
				data.keyLength,
				data.keyCurve,
				params,
				domainName
		);
		return session.generateClientKey(
				generationData,
				data.privateKeyFormat.name(),
				data.privateKeyPassword
		);
	}

	private Viewable prettyPrintOf(PublicKeySummary key, Resources resources) {
		Map<String, Object> model = new HashMap<String, Object>(2);
		model.put(strings[6], key);
		model.put(strings[5], resources);
		return new Viewable(strings[3], model);
	}

	private URI locationOf(String alias, UriInfo uriInfo) {
		return uriBuilder(uriInfo)
				.path(getClass(), strings[1])
				.build(alias);
	}

	public static class GenerateClientKeyData {

		private static final String DEFAULT_KEY_TYPE;
		private static final int DEFAULT_KEY_LENGTH = 1024;
		private static final long DEFAULT_VALIDITY_PERIOD = 365 * 24 * 60 * 60 * 1000L;

		@Parameter(required = true, description = "Key algorithm",
				schema = @Schema(allowableValues = {"RSA", "DSA, EC"}, defaultValue = "RSA"))
		@DefaultValue("RSA")
		@FormParam("keyType")
		public String keyType = GenerateClientKeyData.strings[0];

		@Parameter(required = true, description = "Key length",
				schema = @Schema(allowableValues = {"1024", "2048", "3072", "4096"}, defaultValue = DEFAULT_KEY_LENGTH + ""))
		@DefaultValue(DEFAULT_KEY_LENGTH + "")
		@FormParam("keyLength")
		public int keyLength = DEFAULT_KEY_LENGTH;

		@Parameter(required = true, description = "Key curve name")
		@DefaultValue("")
		@FormParam("keyCurve")
		public String keyCurve;

		@Parameter(description = "Validity period (millis)",
				required = true,
				schema = @Schema(minimum = "1", maximum = "" + Integer.MAX_VALUE, defaultValue = DEFAULT_VALIDITY_PERIOD + ""))
		@DefaultValue(DEFAULT_VALIDITY_PERIOD + "")
		@FormParam("periodMillis")
		public long periodMillis = DEFAULT_VALIDITY_PERIOD;

		@Parameter(required = true, description = "Common name (CN)")
		@DefaultValue("")
		@FormParam("commonName")
		public String commonName = "";

		@Parameter(description = "Organization unit (OU)")
		@DefaultValue("")
		@FormParam("organizationUnit")
		public String organizationUnit = "";

		@Parameter(description = "Organization (O)")
		@DefaultValue("")
		@FormParam("organization")
		public String organization = "";

		@Parameter(description = "Locality (L)")
		@DefaultValue("")
		@FormParam("locality")
		public String locality = "";

		@Parameter(description = "State (ST)")
		@DefaultValue("")
		@FormParam("state")
		public String state = "";

		@Parameter(description = "Country (C)")
		@DefaultValue("")
		@FormParam("country")
		public String country = "";

		@Parameter(description = "Subject Alternative Name")
		@DefaultValue("")
		@FormParam("subjectAlternativeName")
		public String subjectAlternativeName = "";

		@Parameter(required = true, description = "Private key file name")
		@FormParam("privateKeyFilename")
		public String privateKeyFilename;

		@Parameter(description = "Private key file format",
				schema = @Schema(implementation = KeyFormat.PrivateKey.class, defaultValue = "JKS"),
				required = true)
		@DefaultValue("JKS")
		@FormParam("privateKeyFormat")
		public KeyFormat.PrivateKey privateKeyFormat = KeyFormat.PrivateKey.JKS;

		@Parameter(description = "Private key file password")
		@DefaultValue("")
		@FormParam("privateKeyPassword")
		public String privateKeyPassword = "";

		private static final String[] strings;

		// Decodes the packed string table.
		static {
			String[] decoded = new String[2];
			int count = 0;
			String packed = "";
			int packedLength = "".length();
			char chunkLength = '\u0003';
			int offset = -1;
			outer: while (true) {
				offset++;
				char[] chunkChars = packed.substring(offset, offset + chunkLength).toCharArray();
				int charCount = chunkChars.length;
				int charIndex = 0;
				int limit = charCount;
				char[] buffer = chunkChars;
				int seed = 38;
				int state;
				if (charCount <= 1) {
					state = 0;
				} else {
					state = 1;
				}
				while (true) {
					if (state == 0) {
						int seedValue = seed;
						char[] target = buffer;
						int position = charIndex;
						while (true) {
							char[] targetChars = target;
							int targetIndex = position;
							int seedAtIndex = seedValue;
							char original = target[position];
							int mask;
							switch (charIndex % 7) {
								case 0:
									mask = 24;
									break;
								case 1:
									mask = 24;
									break;
								case 2:
									mask = 87;
									break;
								case 3:
									mask = 66;
									break;
								case 4:
									mask = 11;
									break;
								case 5:
									mask = 80;
									break;
								default:
									mask = 117;
									break;
							}
							targetChars[targetIndex] = (char) (original ^ (seedAtIndex ^ mask));
							charIndex++;
							if (seed != 0) {
								break;
							}
							seedValue = seed;
							target = buffer;
							position = seed;
						}
						state = 1;
						continue;
					}
					int limitCopy = limit;
					char[] bufferCopy = buffer;
					int seedCopy = seed;
					limit = limitCopy;
					if (limitCopy <= charIndex) {
						String value = new String(buffer).intern();
						int limitSnapshot = limit;
						decoded[count++] = value;
						if ((offset += chunkLength) < packedLength) {
							chunkLength = packed.charAt(offset);
							break;
						}
						strings = decoded;
						DEFAULT_KEY_TYPE = GenerateClientKeyData.strings[1];
						break outer;
					}
					state = 0;
				}
			}
		}

	}

}
