package com.elrorio.inet.mft.subsystems.management.web.rest.keys;

import com.elrorio.inet.mft.subsystems.management.web.Resources;
import com.elrorio.inet.mft.subsystems.management.web.rest.ErrorCode;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mftserver.operation.InvalidKeyFileException;
import com.elrorio.inet.mftserver.operation.ServerAdministrator;
import com.elrorio.inet.mftserver.operation.key.CertificateGenerationData;
import com.elrorio.inet.mftserver.operation.key.CertificateImportData;
import com.elrorio.inet.mftserver.operation.key.PublicKeySummary;
import com.elrorio.inet.mftserver.operation.ServerKeyGenerationData;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.keystore.ExtendedKeyUsage;
import com.elrorio.util.keystore.KeyUsage;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;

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
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;
import javax.ws.rs.core.UriInfo;

import org.glassfish.jersey.media.multipart.FormDataParam;

@Produces("application/json")
@Api(tags = {"keystore", "client-keys"}, description = "Client keys operations")
public class ClientKeysResource extends AbstractKeystoreResource {

	private static final String[] STRINGS;

	// Decodes the packed string table at class initialisation.
	static {
		String[] decoded = new String[3];
		int index = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0004';
		int offset = -1;
		outer:
		while (true) {
			offset++;
			char[] chunk = packed.substring(offset, offset + chunkLength).toCharArray();
			int chunkSize = chunk.length;
			int position = 0;
			int remaining = chunkSize;
			char[] buffer = chunk;
			int key = 2;
			int state;
			if (chunkSize <= 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					int xorKey = key;
					char[] target = buffer;
					int targetIndex = position;
					while (true) {
						char current = target[targetIndex];
						int mask;
						switch (position % 7) {
							case 0:
								mask = 86;
								break;
							case 1:
								mask = 98;
								break;
							case 2:
								mask = 46;
								break;
							case 3:
								mask = 65;
								break;
							case 4:
								mask = 119;
								break;
							case 5:
								mask = 14;
								break;
							default:
								mask = 4;
								break;
						}
						target[targetIndex] = (char) (current ^ (xorKey ^ mask));
						position++;
						if (key != 0) {
							break;
						}
						xorKey = key;
						target = buffer;
						targetIndex = key;
					}
					state = 1;
					continue;
				}
				if (remaining <= position) {
					decoded[index++] = new String(buffer).intern();
					if ((offset += chunkLength) < packedLength) {
						chunkLength = packed.charAt(offset);
						break;
					}
					STRINGS = decoded;
					break outer;
				}
				state = 0;
			}
		}
	}

	public ClientKeysResource(ServletContext servletContext, HttpServletRequest request) {
		super(servletContext, request);
	}

	@GET
	@SuppressWarnings("VoidMethodAnnotatedWithGET")
	@ApiOperation(value = "Get client keys", notes = "Obtains available client public keys.", response = PublicKeySummary.class)
	@ApiResponses({
			@ApiResponse(code = 500, message = "Internal server error"),
	})
	public PublicKeySummary[] list() throws RestOperationException {
		assertAuthenticated();
		try {
			return currentAdministrator().listClientKeys(operationConfiguration);
		} catch (Throwable e) {
			throw wrap(e);
		}
	}

	@GET
	@Path("/{alias}")
	@SuppressWarnings("VoidMethodAnnotatedWithGET")
	@ApiOperation(value = "Get client key", notes = "Obtains the client public key.", response = PublicKeySummary.class)
	@ApiResponses({
			@ApiResponse(code = 500, message = "Internal server error"),
	})
	public PublicKeySummary publicKeyFor(@PathParam("alias") @ApiParam(required = true, value = "Key alias") String alias) throws RestOperationException {
		assertAuthenticated();
		try {
			return currentAdministrator().getClientKey(alias, operationConfiguration);
		} catch (Throwable e) {
			throw wrap(e);
		}
	}

	@DELETE
	@Path("/{alias}")
	@SuppressWarnings("VoidMethodAnnotatedWithGET")
	@ApiOperation(value = "Delete client key", notes = "Deletes a client public key.")
	@ApiResponses({
			@ApiResponse(code = 204, message = "Deleted successfully"),
			@ApiResponse(code = 500, message = "Internal server error"),
	})
	public void deletePublicKey(@PathParam("alias") @ApiParam(required = true, value = "Key alias") String alias) {
		assertAuthenticated();
		try {
			currentAdministrator().deleteClientKey(alias, localAddress, remoteAddress, operationConfiguration);
		} catch (Throwable e) {
			throw wrap(e);
		}
	}

	@POST
	@Path("/{alias}/generate")
	@BeanParam
	@Consumes("application/json")
	@Produces("application/octet-stream")
	@ApiOperation(value = "Generate client key pair", notes = "Generates a client key pair.", response = StreamingOutput.class)
	@ApiResponses({
			@ApiResponse(code = 500, message = "Internal server error"),
	})
	public Response generateKeyPair(@PathParam("alias") @ApiParam(required = true, value = "Key alias") String alias, GenerateClientKeyData data) throws RestOperationException {
		assertAuthenticated();
		assertRequestValid(data.commonName);
		try {
			InputStream result = generateClientKey(alias, data);
			return fileDownloadResponse(result, INPUT_STREAM_WRITER, data.privateKeyFilename, null);
		} catch (Throwable e) {
			throw wrap(e);
		}
	}

	@POST
	@Path("/{alias}/generate")
	@Consumes("application/x-www-form-urlencoded")
	@Produces("application/octet-stream")
	@ApiOperation(hidden = true, value = "Generate client key pair", notes = "Generates a client key pair.", response = StreamingOutput.class)
	@ApiResponses({
			@ApiResponse(code = 500, message = "Internal server error"),
	})
	public Response generateKeyPairForm(@PathParam("alias") @ApiParam(required = true, value = "Key alias") String alias, @BeanParam @ApiParam(required = true, value = "Client key data") GenerateClientKeyData data, @QueryParam("x-js-dload") String cookieName) throws RestOperationException {
		assertAuthenticated();
		assertRequestValid(data.commonName);
		try {
			InputStream is = generateClientKey(alias, data);
			return fileDownloadResponse(is, INPUT_STREAM_WRITER, data.privateKeyFilename, cookieName);
		} catch (Throwable e) {
			throw wrap(e);
		}
	}

	@POST
	@Path("/{alias}/import")
	@Consumes("multipart/form-data")
	@ApiOperation(value = "Import client key", notes = "Imports a client public key or certificate.")
	@ApiResponses({
			@ApiResponse(code = 500, message = "Internal server error"),
	})
	public Response importFile(
			@ApiParam(required = true, value = "Key alias") @PathParam("alias") String alias,
			@ApiParam(required = true, value = "Key file") @FormDataParam("file") InputStream stream,
			@Context Resources resources,
			@Context UriInfo uriInfo) throws RestOperationException {

		assertAuthenticated();
		try {
			Object summary = currentAdministrator()
					.importClientKey(new CertificateImportData(alias, "", ""), stream, localAddress, remoteAddress, operationConfiguration);
			return Response
					.created(locationOf(alias, uriInfo))
					.entity(summary)
					.build();
		} catch (InvalidKeyFileException e) {
			throw new RestOperationException(ErrorCode.INVALID_KEY_FILE, resources.getString(STRINGS[2]), e.getMessage());
		} catch (Throwable e) {
			throw wrap(e);
		} finally {
			StreamUtils.closeQuietly(stream);
		}
	}

	@POST
	@Path("/{alias}/import-tsl")
	@Consumes("application/json")
	@ApiOperation(value = "Import client key", notes = "Imports a client public key or certificate.")
	@ApiResponses({
			@ApiResponse(code = 500, message = "Internal server error"),
	})
	public Response importTsl(@PathParam("alias") @ApiParam("Key alias") String alias, @ApiParam(required = true, value = "URL") String url) throws RestOperationException {
		assertAuthenticated();
		try {
			logLoadingTslCertificates();
			currentAdministrator().importTslCertificates(new URL(url), localAddress, remoteAddress, operationConfiguration);
			return Response
					.accepted()
					.build();
		} catch (Exception e) {
			throw wrap(e);
		}
	}

	@GET
	@Path("/{alias}/export")
	@Produces("application/octet-stream")
	@SuppressWarnings("VoidMethodAnnotatedWithGET")
	@ApiOperation(value = "Export client public key", notes = "Exports a client public key.", response = StreamingOutput.class)
	@ApiResponses({
			@ApiResponse(code = 500, message = "Internal server error"),
	})
	public Response exportClientPublicKey(
			@PathParam("alias") @ApiParam(required = true, value = "Key alias") String alias,
			@QueryParam("format") @DefaultValue("X509") @ApiParam(required = true, allowableValues = "X509,PEM,PUTTY,OPENSSH,SSH", value = "Format") String format,
			@QueryParam("filename") @DefaultValue("") @ApiParam(required = false, value = "Output filename") String filename,
			@QueryParam("x-js-dload") String cookieName
	) throws RestOperationException {
		assertAuthenticated();
		try {
			InputStream stream = currentAdministrator().exportClientKey(alias, format, localAddress, remoteAddress, operationConfiguration);
			return fileDownloadResponse(
					stream,
					INPUT_STREAM_WRITER,
					filename.isEmpty() ? alias + STRINGS[0] : filename,
					cookieName
			);
		} catch (Throwable e) {
			throw wrap(e);
		}
	}

	private InputStream generateClientKey(@PathParam("alias") @ApiParam(required = true, value = "Key alias") String alias, GenerateClientKeyData data) throws Exception {
		ServerAdministrator administrator = currentAdministrator();
		CertificateGenerationData certGenData = new CertificateGenerationData(data.periodMillis, data.commonName, data.organizationUnit, data.organization, data.locality, data.state, data.country, new KeyUsage[0], new ExtendedKeyUsage[0], "", "");
		ServerKeyGenerationData genData = new ServerKeyGenerationData(alias, data.keyType, data.keyLength, certGenData);

		return administrator.generateClientKeyPair(genData, data.privateKeyFormat, data.privateKeyPassword, localAddress, remoteAddress, operationConfiguration);
	}

	@ApiModel(description = "Client key data")
	public static class GenerateClientKeyData {

		private static final String DEFAULT_KEY_TYPE;
		private static final int DEFAULT_KEY_LENGTH = 1024;
		private static final long DEFAULT_VALIDITY_PERIOD = 365 * 24 * 60 * 60 * 1000L;

		@FormParam("keyType")
		@DefaultValue("RSA")
		@ApiModelProperty(required = true, value = "Key type", allowableValues = "RSA,DSA")
		public String keyType;

		@FormParam("keyLength")
		@DefaultValue(DEFAULT_KEY_LENGTH + "")
		@ApiModelProperty(required = true, value = "Key length", allowableValues = "1024,2048,4096")
		public int keyLength;

		@FormParam("periodMillis")
		@DefaultValue(DEFAULT_VALIDITY_PERIOD + "")
		@ApiModelProperty(required = true, value = "Validity period (millis)", allowableValues = "range[1,]")
		public long periodMillis;

		@FormParam("commonName")
		@DefaultValue("")
		@ApiModelProperty(required = true, value = "Common name (CN)")
		public String commonName;

		@FormParam("organizationUnit")
		@DefaultValue("")
		@ApiModelProperty(value = "Organization unit (OU)")
		public String organizationUnit;

		@FormParam("organization")
		@DefaultValue("")
		@ApiModelProperty(value = "Organization (O)")
		public String organization;

		@FormParam("locality")
		@DefaultValue("")
		@ApiModelProperty(value = "Locality (L)")
		public String locality;

		@FormParam("state")
		@DefaultValue("")
		@ApiModelProperty(value = "State (ST)")
		public String state;

		@FormParam("country")
		@DefaultValue("")
		@ApiModelProperty(value = "Country (C)")
		public String country;


		@FormParam("privateKeyFilename")
		@ApiModelProperty(required = true, value = "Private key file name")
		public String privateKeyFilename;

		@FormParam("privateKeyFormat")
		@DefaultValue("JKS")
		@ApiModelProperty(required = true, value = "Private key file format", allowableValues = "JKS,PKCS12,PKCS8,PEM")
		public String privateKeyFormat;

		@FormParam("privateKeyPassword")
		@DefaultValue("")
		@ApiModelProperty(value = "Private key file password")
		public String privateKeyPassword;

		private static final String[] DEFAULTS;

		// Decodes the packed string table at class initialisation.
		static {
			String[] decoded = new String[3];
			int index = 0;
			String packed = "";
			int packedLength = "".length();
			char chunkLength = '\u0003';
			int offset = -1;
			outer:
			while (true) {
				offset++;
				char[] chunk = packed.substring(offset, offset + chunkLength).toCharArray();
				int chunkSize = chunk.length;
				int position = 0;
				int remaining = chunkSize;
				char[] buffer = chunk;
				int key = 58;
				int state;
				if (chunkSize <= 1) {
					state = 0;
				} else {
					state = 1;
				}
				while (true) {
					if (state == 0) {
						int xorKey = key;
						char[] target = buffer;
						int targetIndex = position;
						while (true) {
							char current = target[targetIndex];
							int mask;
							switch (position % 7) {
								case 0:
									mask = 127;
									break;
								case 1:
									mask = 110;
									break;
								case 2:
									mask = 109;
									break;
								case 3:
									mask = 89;
									break;
								case 4:
									mask = 13;
									break;
								case 5:
									mask = 123;
									break;
								default:
									mask = 34;
									break;
							}
							target[targetIndex] = (char) (current ^ (xorKey ^ mask));
							position++;
							if (key != 0) {
								break;
							}
							xorKey = key;
							target = buffer;
							targetIndex = key;
						}
						state = 1;
						continue;
					}
					if (remaining <= position) {
						decoded[index++] = new String(buffer).intern();
						if ((offset += chunkLength) < packedLength) {
							chunkLength = packed.charAt(offset);
							break;
						}
						DEFAULTS = decoded;
						DEFAULT_KEY_TYPE = GenerateClientKeyData.DEFAULTS[1];
						break outer;
					}
					state = 0;
				}
			}
		}

		public GenerateClientKeyData() {
			String[] defaults = GenerateClientKeyData.DEFAULTS;
			keyType = defaults[2];
			keyLength = DEFAULT_KEY_LENGTH;
			periodMillis = DEFAULT_VALIDITY_PERIOD;
			commonName = "";
			organizationUnit = "";
			organization = "";
			locality = "";
			state = "";
			country = "";
			privateKeyFormat = defaults[0];
			privateKeyPassword = "";
		}
	}

	private URI locationOf(String alias, UriInfo uriInfo) {
		return uriBuilder(uriInfo).path(getClass(), STRINGS[1]).build(alias);
	}

}
