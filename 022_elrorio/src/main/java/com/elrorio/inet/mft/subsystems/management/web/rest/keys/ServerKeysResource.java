package com.elrorio.inet.mft.subsystems.management.web.rest.keys;

import com.elrorio.inet.mft.subsystems.management.web.Resources;
import com.elrorio.inet.mft.subsystems.management.web.rest.ErrorCode;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mftserver.operation.InvalidKeyFileException;
import com.elrorio.inet.mftserver.operation.ServerAdministrator;
import com.elrorio.inet.mftserver.operation.key.CertificateGenerationData;
import com.elrorio.inet.mftserver.operation.key.CertificateImportData;
import com.elrorio.inet.mftserver.operation.ServerKeyGenerationData;
import com.elrorio.inet.mftserver.operation.key.ServerKeyImportData;
import com.elrorio.inet.mftserver.operation.key.ServerKeySummary;
import com.elrorio.util.Parameters;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.MatrixParam;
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
import org.glassfish.jersey.server.mvc.Viewable;

@Produces("application/json")
@Api(tags = {"keystore", "server-keys"}, description = "Server keys operations")
public class ServerKeysResource extends AbstractKeystoreResource {
    private static final String[] strings;

    public ServerKeysResource(ServletContext servletContext, HttpServletRequest httpServletRequest) {
        super(servletContext, httpServletRequest);
    }

    @GET
    @ApiOperation(value = "Get server keys", notes = "Obtains available server keys.", response = ServerKeySummary.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Internal server error")})
    public ServerKeySummary[] list(@MatrixParam("algorithm") @DefaultValue("") String algorithm) throws RestOperationException {
        int flag = GenerateServerKeyData.getFlag();
        assertAuthenticated();
        try {
            ServerKeySummary[] keys = currentAdministrator().serverKeys(operationConfiguration);
            if (algorithm.isEmpty()) return keys;
            List<ServerKeySummary> filteredKeys = new ArrayList<ServerKeySummary>(keys.length);
            ServerKeySummary[] keysArr = keys;
            int length = keysArr.length;
            int i = 0;
            while (i < length) {
                if (flag != 0) {
                    return keysArr;
                }
                ServerKeySummary key = keysArr[i];
                if (algorithm.equalsIgnoreCase(key.getKeyAlgorithm())) {
                    filteredKeys.add(key);
                }
                i++;
                if (flag != 0) {
                    break;
                }
            }
            return filteredKeys.toArray(new ServerKeySummary[filteredKeys.size()]);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/{alias}")
    @ApiOperation(value = "Get server key", notes = "Obtains the server key.", response = ServerKeySummary.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Internal server error")})
    public Response keyFor(@PathParam("alias") @ApiParam(value = "Key alias", required = true) String keyAlias, @QueryParam("pretty-print") @DefaultValue("false") boolean prettyPrint, @Context Resources resources) throws RestOperationException {
        assertAuthenticated();
        try {
            ServerKeySummary key = currentAdministrator().serverKey(keyAlias, operationConfiguration);
            Response.ResponseBuilder responseBuilder = Response.ok();
            Object entity;
            Viewable viewable;
            if (prettyPrint) {
                viewable = formatKeySummary(key, resources);
                entity = viewable;
            } else entity = key;
            return responseBuilder.entity(entity).build();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @DELETE
    @Path("/{alias}")
    @ApiOperation(value = "Delete server key", notes = "Deletes a server key.")
    @ApiResponses({@ApiResponse(code = 204, message = "Deleted successfully"), @ApiResponse(code = 500, message = "Internal server error")})
    public void deleteKey(@PathParam("alias") @ApiParam(value = "Key alias", required = true) String keyAlias) {
        assertAuthenticated();
        try {
            currentAdministrator().deleteServerKey(keyAlias, false, localAddress, remoteAddress, operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/{alias}/generate")
    @Consumes("application/x-www-form-urlencoded")
    @ApiOperation(hidden = true, value = "Generate server key pair", notes = "Generates a server key pair.", response = ServerKeySummary.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Internal server error")})
    public Response generateKeyPairForm(@PathParam("alias") @ApiParam(value = "Key alias", required = true) String keyAlias, @ApiParam(value = "Server key data", required = true) @BeanParam GenerateServerKeyData generateServerKeyData, @Context UriInfo uriInfo) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(new String[]{generateServerKeyData.commonName});
        try {
            ServerKeySummary key = generateServerKey(keyAlias, generateServerKeyData);
            return Response.created(locationOf(keyAlias, uriInfo)).entity(key).build();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/{alias}/generate")
    @Consumes("application/json")
    @ApiOperation(value = "Generate server key pair", notes = "Generates a server key pair.", response = ServerKeySummary.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Internal server error")})
    public Response generateKeyPair(@PathParam("alias") @ApiParam(value = "Key alias", required = true) String keyAlias, GenerateServerKeyData generateServerKeyData, @Context UriInfo uriInfo) throws RestOperationException {
        assertAuthenticated();
        assertRequestValid(new String[]{generateServerKeyData.commonName});
        try {
            ServerKeySummary key = generateServerKey(keyAlias, generateServerKeyData);
            return Response.created(locationOf(keyAlias, uriInfo)).entity(key).build();
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/{alias}/generate-cert")
    @Consumes("application/x-www-form-urlencoded")
    @ApiOperation(value = "Generate server key certificate", notes = "Generates a server key certificate.", response = ServerKeySummary.class)
    @ApiResponses({@ApiResponse(code = 201, message = "Certificate generated successfully"), @ApiResponse(code = 500, message = "Internal server error")})
    public Response generateKeyCertificate(@PathParam("alias") @ApiParam(value = "Key alias", required = true) String keyAlias, @BeanParam GenerateServerKeyData generateServerKeyData, @Context UriInfo uriInfo) throws RestOperationException {
        int flag = GenerateServerKeyData.getFlag();
        assertAuthenticated();
        Response response;
        try {
            ServerKeySummary key = currentAdministrator().generateServerKeyCertificate(keyAlias, new CertificateGenerationData(generateServerKeyData.periodMillis, generateServerKeyData.commonName, generateServerKeyData.organizationUnit, generateServerKeyData.organization, generateServerKeyData.locality, generateServerKeyData.state, generateServerKeyData.country, generateServerKeyData.keyUsage.toArray(new KeyUsage[generateServerKeyData.keyUsage.size()]), generateServerKeyData.extendedKeyUsage.toArray(new ExtendedKeyUsage[generateServerKeyData.extendedKeyUsage.size()]), generateServerKeyData.crlUrl, generateServerKeyData.signingKeyAlias), localAddress, remoteAddress, operationConfiguration);
            response = Response.created(locationOf(keyAlias, uriInfo)).entity(key).build();
        } catch (Throwable e) {
            throw wrap(e);
        }
        if (flag != 0) {
            Parameters.update(new int[4]);
        }
        return response;
    }

    @GET
    @Path("/{alias}/generate-csr")
    @Produces("application/octet-stream")
    @ApiOperation(value = "Generate a CSR", notes = "Generates a certificate signing request (CSR).", response = StreamingOutput.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Internal server error")})
    public Response generateKeyCsr(@PathParam("alias") @ApiParam(value = "Key alias", required = true) String keyAlias, @QueryParam("filename") @ApiParam(value = "CSR filename", required = true) String filename, @QueryParam("x-js-dload") String enableDownload) throws RestOperationException {
        assertAuthenticated();
        try {
            return fileDownloadResponse(currentAdministrator().generateServerKeyCsr(keyAlias, operationConfiguration), INPUT_STREAM_WRITER, filename, enableDownload);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/{alias}/import")
    @Consumes("multipart/form-data")
    @ApiOperation(value = "Import server key", notes = "Imports a server key.", response = ServerKeySummary.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Internal server error")})
    public Response importKey(@ApiParam(value = "Key alias", required = true) @PathParam("alias") String keyAlias, @ApiParam(value = "Server key file", required = true) @FormDataParam("file") InputStream keysFile, @ApiParam("File password") @DefaultValue("") @FormDataParam("filePassword") String password, @ApiParam("Key alias in file") @DefaultValue("") @FormDataParam("keyAlias") String filesKeyAlias, @ApiParam("Key password") @DefaultValue("") @FormDataParam("keyPassword") String keyPassword, @ApiParam(value = "Server key certificate file", required = true) @FormDataParam("certificateFile") InputStream certificateFile, @ApiParam("Certificate file password") @DefaultValue("") @FormDataParam("certificateFilePassword") String certificateFilePassword, @ApiParam("Certificate alias in file") @DefaultValue("") @FormDataParam("certificateAlias") String certificateAlias, @Context Resources resources, @Context UriInfo uriInfo) throws RestOperationException, Validator.ValidationException {
        assertAuthenticated();
        try {
            ServerAdministrator administrator = currentAdministrator();
            ServerKeySummary keySummary = administrator.importServerKey(new ServerKeyImportData(keyAlias, password, filesKeyAlias, keyPassword), keysFile, localAddress, remoteAddress, operationConfiguration);
            if (null != certificateFile) {
                keySummary = administrator.importServerKeyCertificate(new CertificateImportData(keyAlias, certificateFilePassword, certificateAlias), certificateFile, localAddress, remoteAddress, operationConfiguration);
            }
            return Response.created(locationOf(keyAlias, uriInfo)).entity(keySummary).build();
        } catch (InvalidKeyFileException e) {
            throw new RestOperationException(ErrorCode.INVALID_KEY_FILE, resources.getString(strings[3]), "");
        } catch (Throwable e) {
            throw wrap(e);
        } finally {
            StreamUtils.closeQuietly(keysFile);
            StreamUtils.closeQuietly(certificateFile);
        }
    }

    @POST
    @Path("/{alias}/import-crt")
    @Consumes("multipart/form-data")
    @ApiOperation(value = "Import server certificate", notes = "Imports a server certificates.", response = ServerKeySummary.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Internal server error")})
    public Response importKeyCertificates(@ApiParam(value = "Key alias", required = true) @PathParam("alias") String keyAlias, @ApiParam(value = "Certificate file", required = true) @FormDataParam("file") InputStream certificateFileStream, @ApiParam("File password") @DefaultValue("") @FormDataParam("filePassword") String filePassword, @ApiParam("Key alias in file") @DefaultValue("") @FormDataParam("keyAlias") String keyAliasInFile, @Context Resources resources, @Context UriInfo uriInfo) throws RestOperationException {
        assertAuthenticated();
        try {
            ServerKeySummary keySummary = currentAdministrator().importServerKeyCertificate(new CertificateImportData(keyAlias, filePassword, keyAliasInFile), certificateFileStream, localAddress, remoteAddress, operationConfiguration);
            return Response.created(locationOf(keyAlias, uriInfo)).entity(keySummary).build();
        } catch (InvalidKeyFileException e) {
            throw new RestOperationException(ErrorCode.INVALID_KEY_FILE, resources.getString(strings[0]), e.getMessage());
        } catch (Throwable e) {
            throw wrap(e);
        } finally {
            StreamUtils.closeQuietly(certificateFileStream);
        }
    }

    @GET
    @Path("/{alias}/export-crt")
    @Produces("application/octet-stream")
    @ApiOperation(value = "Export server key certificate", notes = "Exports a server key certificate.", response = StreamingOutput.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Internal server error")})
    public Response exportCertificate(@PathParam("alias") @ApiParam(value = "Key alias", required = true) String keyAlias, @QueryParam("format") @DefaultValue("X509") @ApiParam(value = "Format", allowableValues = "X509,PEM", required = true) String format, @QueryParam("filename") @DefaultValue("") @ApiParam(value = "Output filename", required = false) String filename, @QueryParam("x-js-dload") String enableDownload) throws RestOperationException {
        assertAuthenticated();
        try {
            InputStream inputStream = currentAdministrator().exportServerKeyCertificate(keyAlias, format, localAddress, remoteAddress, operationConfiguration);
            return fileDownloadResponse(inputStream, INPUT_STREAM_WRITER, filename.isEmpty() ? keyAlias + strings[2] : filename, enableDownload);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @GET
    @Path("/{alias}/export-pub")
    @Produces("application/octet-stream")
    @ApiOperation(value = "Export server public key", notes = "Exports a server public key.", response = StreamingOutput.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Internal server error")})
    public Response exportPublicKey(@PathParam("alias") @ApiParam(value = "Key alias", required = true) String keyAlias, @QueryParam("format") @DefaultValue("X509") @ApiParam(value = "Format", allowableValues = "X509,PEM,PUTTY,OPENSSH,SSH", required = true) String format, @QueryParam("filename") @DefaultValue("") @ApiParam(value = "Output filename", required = false) String filename, @QueryParam("x-js-dload") String enableDownload) throws RestOperationException {
        assertAuthenticated();
        try {
            InputStream inputStream = currentAdministrator().exportServerPublicKey(keyAlias, format, localAddress, remoteAddress, operationConfiguration);
            return fileDownloadResponse(inputStream, INPUT_STREAM_WRITER, filename.isEmpty() ? keyAlias + strings[5] : filename, enableDownload);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/{alias}/export-prv")
    @Consumes("application/x-www-form-urlencoded")
    @Produces("application/octet-stream")
    @ApiOperation(value = "Export server private key", notes = "Exports a server private key.", response = StreamingOutput.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Internal server error")})
    public Response exportPrivateKey(@PathParam("alias") @ApiParam(value = "Key alias", required = true) String keyAlias, @FormParam("format") @DefaultValue("JKS") @ApiParam(value = "Format", allowableValues = "JKS,PKCS12,PKCS8,PEM", required = true) String format, @FormParam("filename") @DefaultValue("key.prv") @ApiParam(value = "Output filename", required = false) String filename, @FormParam("filePassword") @DefaultValue("") @ApiParam(value = "Filename password", required = false) String filePassword, @QueryParam("x-js-dload") String enableDownload) throws RestOperationException {
        assertAuthenticated();
        try {
            InputStream inputStream = currentAdministrator().exportServerPrivateKey(keyAlias, format, filePassword, localAddress, remoteAddress, operationConfiguration);
            return fileDownloadResponse(inputStream, INPUT_STREAM_WRITER, filename, enableDownload);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    @POST
    @Path("/{alias}/revoke")
    @ApiOperation(value = "Set server key revocation status", notes = "Sets server key revocation status.")
    @ApiResponses({@ApiResponse(code = 500, message = "Internal server error")})
    public void setServerKeyRevocationStatus(@PathParam("alias") @ApiParam(value = "Key alias", required = true) String keyAlias, @DefaultValue("true") @ApiParam("Certificate revocation status") boolean revoked) throws RestOperationException {
        assertAuthenticated();
        try {
            currentAdministrator().setServerKeyRevoked(keyAlias, revoked, localAddress, remoteAddress, operationConfiguration);
        } catch (Throwable e) {
            throw wrap(e);
        }
    }

    private ServerKeySummary generateServerKey(String str, GenerateServerKeyData generateServerKeyData) throws Exception {
        return currentAdministrator().createServerKey(new ServerKeyGenerationData(str, generateServerKeyData.keyType, generateServerKeyData.keyLength, new CertificateGenerationData(generateServerKeyData.periodMillis, generateServerKeyData.commonName, generateServerKeyData.organizationUnit, generateServerKeyData.organization, generateServerKeyData.locality, generateServerKeyData.state, generateServerKeyData.country, generateServerKeyData.keyUsage.toArray(new KeyUsage[generateServerKeyData.keyUsage.size()]), generateServerKeyData.extendedKeyUsage.toArray(new ExtendedKeyUsage[generateServerKeyData.extendedKeyUsage.size()]), generateServerKeyData.crlUrl, generateServerKeyData.signingKeyAlias)), localAddress, remoteAddress, operationConfiguration);
    }

    private Viewable formatKeySummary(ServerKeySummary keySummary, Resources resources) {
        Map<String, Object> model = new HashMap<String, Object>(2);
        model.put(strings[1], keySummary);
        model.put(strings[4], resources);
        return new Viewable(strings[7], model);
    }

    private URI locationOf(String keyAlias, UriInfo uriInfo) {
        return uriBuilder(uriInfo).path(getClass(), strings[6]).build(new Object[]{keyAlias});
    }

    @ApiModel(description = "Server key data")
    public static class GenerateServerKeyData {
        private static final String[] strings;
        private static final String DEFAULT_KEY_TYPE;
        private static final int DEFAULT_KEY_LENGTH = 1024;
        private static final long DEFAULT_VALIDITY_PERIOD = 31536000000L;
        private static int flag;

        @FormParam("keyType")
        @DefaultValue("RSA")
        @ApiParam(value = "Key type", allowableValues = "RSA,DSA", required = true)
        @ApiModelProperty(value = "Key type", allowableValues = "RSA,DSA", required = true)
        public String keyType = strings[1];

        @FormParam("keyLength")
        @DefaultValue("1024")
        @ApiParam(value = "Key length", allowableValues = "1024,2048,4096", required = true)
        @ApiModelProperty(value = "Key length", allowableValues = "1024,2048,4096", required = true)
        public int keyLength = 1024;

        @FormParam("keyUsage")
        @ApiParam("Key usage")
        public List<KeyUsage> keyUsage = Collections.emptyList();

        @FormParam("keyUsageExtended")
        @ApiParam("Key usage extended")
        public List<ExtendedKeyUsage> extendedKeyUsage = Collections.emptyList();

        @FormParam("crlUrl")
        @DefaultValue("")
        @ApiParam("Certificate revocation list URL")
        public String crlUrl = "";

        @FormParam("signingKey")
        @ApiParam("Siging key alias")
        @ApiModelProperty("Siging key alias")
        public String signingKeyAlias;

        @FormParam("periodMillis")
        @DefaultValue("31536000000")
        @ApiParam(value = "Validity period (millis)", required = true, allowableValues = "range[1,infinity]")
        @ApiModelProperty(value = "Validity period (millis)", required = true, allowableValues = "range[1,infinity]")
        public long periodMillis = DEFAULT_VALIDITY_PERIOD;

        @FormParam("commonName")
        @DefaultValue("")
        @ApiParam(value = "Common name (CN)", required = true)
        @ApiModelProperty(value = "Common name (CN)", required = true)
        public String commonName = "";

        @FormParam("organizationUnit")
        @DefaultValue("")
        @ApiParam("Organization unit (OU)")
        @ApiModelProperty("Organization unit (OU)")
        public String organizationUnit = "";

        @FormParam("organization")
        @DefaultValue("")
        @ApiParam("Organization (O)")
        @ApiModelProperty("Organization (O)")
        public String organization = "";

        @FormParam("locality")
        @DefaultValue("")
        @ApiParam("Locality (L)")
        @ApiModelProperty("Locality (L)")
        public String locality = "";

        @FormParam("state")
        @DefaultValue("")
        @ApiParam("State (ST)")
        @ApiModelProperty("State (ST)")
        public String state = "";

        @FormParam("country")
        @DefaultValue("")
        @ApiParam("Country (C)")
        @ApiModelProperty("Country (C)")
        public String country = "";

        public static void setFlag(int value) {
            GenerateServerKeyData.flag = value;
        }

        public static int getFlag() {
            return flag;
        }

        public static int flagCode() {
            if (getFlag() == 0) {
                return 22;
            }
            return 0;
        }

        // Decodes the packed string table; each chunk is prefixed by its length
        static {
            String[] decoded = new String[2];
            int count = 0;
            String packed = "";
            int packedLength = "".length();
            char chunkLength = '\u0003';
            int position = -1;
            setFlag(0);
            while (true) {
                position++;
                char[] chars = packed.substring(position, position + chunkLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 86;
                            break;
                        case 1:
                            mask = 54;
                            break;
                        case 2:
                            mask = 127;
                            break;
                        case 3:
                            mask = 40;
                            break;
                        case 4:
                            mask = 110;
                            break;
                        case 5:
                            mask = 58;
                            break;
                        default:
                            mask = 42;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (45 ^ mask));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                position += chunkLength;
                if (position < packedLength) {
                    chunkLength = packed.charAt(position);
                    continue;
                }
                break;
            }
            strings = decoded;
            DEFAULT_KEY_TYPE = strings[0];
        }
    }

    private static Throwable unwrap(Throwable obj) {
        return obj;
    }

    // Decodes the packed string tables; each chunk is prefixed by its length,
    // the first table uses key 37 and the second key 43
    static {
        String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u001e';
        int position = -1;
        int key = 37;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 115;
                        break;
                    case 1:
                        mask = 59;
                        break;
                    case 2:
                        mask = 115;
                        break;
                    case 3:
                        mask = 124;
                        break;
                    case 4:
                        mask = 112;
                        break;
                    case 5:
                        mask = 88;
                        break;
                    default:
                        mask = 48;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0006';
            position = -1;
            key = 43;
            secondPart = true;
        }
        strings = decoded;
    }
}
