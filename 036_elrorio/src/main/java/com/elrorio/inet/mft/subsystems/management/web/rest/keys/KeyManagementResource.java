package com.elrorio.inet.mft.subsystems.management.web.rest.keys;

import com.elrorio.inet.mft.Keys;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.inet.mft.subsystems.management.web.rest.AbstractResource;
import com.elrorio.inet.mft.subsystems.management.web.rest.ErrorCode;
import com.elrorio.inet.mft.subsystems.management.web.rest.KeyEntryDescriptor;
import com.elrorio.inet.mft.subsystems.management.web.rest.PgpKeyEntryDescriptor;
import com.elrorio.inet.mft.subsystems.management.web.rest.PgpSignatureDescriptor;
import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationException;
import com.elrorio.inet.mft.subsystems.management.web.rest.ServerKeyEntryDescriptor;
import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.io.DataWriter;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.keystore.PublicKeyMap;
import com.elrorio.util.keystore.PublicKeyRecord;
import com.elrorio.util.keystore.PgpKeyRingGenerator;
import com.elrorio.util.keystore.PublicKeyBlobCodec;
import com.elrorio.util.keystore.CertificateWriter;
import com.elrorio.util.keystore.PemKeyPairCodec;
import com.elrorio.util.keystore.PemPublicKeyReader;
import com.elrorio.util.keystore.KeyPairRecordReader;
import com.elrorio.util.keystore.PublicKeyWriter;
import com.elrorio.util.keystore.CertificateChainReader;
import com.elrorio.util.keystore.CsrWriter;
import com.elrorio.util.keystore.KeyPairRecordReader2;
import com.elrorio.util.keystore.CertificateRecord;
import com.elrorio.util.keystore.PrivateKeyWriter;
import com.elrorio.util.keystore.PemPublicKeyCodec;
import com.elrorio.util.keystore.DsaKeyPairReader;
import com.elrorio.util.keystore.PgpKeyRings;
import com.elrorio.util.keystore.CertificateChainReader2;
import com.elrorio.util.keystore.CertificateReader2;
import com.elrorio.util.keystore.PublicKeyReader;
import com.elrorio.util.keystore.CertificateWriter3;
import com.elrorio.util.keystore.KeyPairReader2;
import com.elrorio.util.keystore.PublicKeyWriter2;
import com.elrorio.util.keystore.PublicKeyBlobReader;
import com.elrorio.util.keystore.PublicKeyBlobWriter;
import com.elrorio.util.keystore.RsaPublicKeyCodec;
import com.elrorio.util.keystore.KeyStoreCodec;
import com.elrorio.util.keystore.CertificateUtils;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Preconditions;
import com.wordnik.swagger.annotations.Api;
import com.wordnik.swagger.annotations.ApiOperation;
import com.wordnik.swagger.annotations.ApiParam;
import com.wordnik.swagger.annotations.ApiResponse;
import com.wordnik.swagger.annotations.ApiResponses;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;
import javax.ws.rs.core.UriBuilder;
import javax.ws.rs.core.UriInfo;

import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.glassfish.jersey.media.multipart.FormDataParam;

@Api(value = "/keys", description = "Keystore keys operations", position = 1)
public class KeyManagementResource extends AbstractResource {

    private static final String DEFAULT_KEY_FILENAME = xorToString(xorToChars(""));
    private static final String PUBLIC_KEY_WRITER_NAMES = xorToString(xorToChars(""));
    private static final String CERTIFICATES_WRITER_NAMES = xorToString(xorToChars(""));
    private static final String PRIVATE_KEY_WRITER_NAMES = xorToString(xorToChars(""));

    // Decoded static strings.
    private static final String[] decodedStrings = new String[18];
    static {
        decodedStrings[0] = xorToString(xorToChars(""));
        decodedStrings[1] = xorToString(xorToChars(""));
        decodedStrings[2] = xorToString(xorToChars(""));
        decodedStrings[3] = xorToString(xorToChars(""));
        decodedStrings[4] = xorToString(xorToChars(""));
        decodedStrings[5] = xorToString(xorToChars(""));
        decodedStrings[6] = xorToString(xorToChars(""));
        decodedStrings[7] = xorToString(xorToChars(""));
        decodedStrings[8] = xorToString(xorToChars(""));
        decodedStrings[9] = xorToString(xorToChars(""));
        decodedStrings[10] = xorToString(xorToChars(""));
        decodedStrings[11] = xorToString(xorToChars(""));
        decodedStrings[12] = xorToString(xorToChars(""));
        decodedStrings[13] = xorToString(xorToChars(""));
        decodedStrings[14] = xorToString(xorToChars(""));
        decodedStrings[15] = xorToString(xorToChars(""));
        decodedStrings[16] = xorToString(xorToChars(""));
        decodedStrings[17] = xorToString(xorToChars(""));
    }

    private static final DataReader[] PUBLIC_KEY_READERS = new DataReader[]{
            new CertificateReader2(decodedStrings[11], null),
            new PublicKeyReader(decodedStrings[16], null),
            new PublicKeyReader(decodedStrings[17], null),
            new PemPublicKeyReader(new PublicKeyReader(decodedStrings[16], null)),
            new PemPublicKeyReader(new PublicKeyReader(decodedStrings[17], null)),
            new PemPublicKeyCodec(new PublicKeyBlobReader(null)),
            new PemPublicKeyCodec(new RsaPublicKeyCodec(null)),
            new PublicKeyBlobCodec(null),
            new RsaPublicKeyCodec(null),
            new PublicKeyBlobReader(null)
    };

    private static final Map<String, DataWriter<Certificate>> CERTIFICATES_WRITERS = new HashMap<String, DataWriter<Certificate>>() {{
        put(xorToString(xorToChars("")), new CertificateWriter());
        put(xorToString(xorToChars("")), new CertificateWriter3());
    }};

    private static final Map<String, DataWriter<PublicKey>> PUBLIC_KEY_WRITERS = new HashMap<String, DataWriter<PublicKey>>() {{
        put(xorToString(xorToChars("")), new PublicKeyWriter2());
        put(xorToString(xorToChars("")), new PublicKeyWriter());
        put(xorToString(xorToChars("")), new PemPublicKeyCodec(new PublicKeyBlobWriter(null)));
        put(xorToString(xorToChars("")), new PublicKeyBlobCodec(null));
        put(xorToString(xorToChars("")), new PublicKeyBlobWriter(null));
    }};

    private static final Map<String, DataWriter<KeyPairRecordEntry>> PRIVATE_KEY_WRITERS = new HashMap<String, DataWriter<KeyPairRecordEntry>>() {{
        put(xorToString(xorToChars("")), new KeyStoreWriterWrapper(decodedStrings[3], null));
        put(xorToString(xorToChars("")), new KeyStoreWriterWrapper(decodedStrings[4], decodedStrings[5]));
        put(xorToString(xorToChars("")), new KeyPairRecordWrapper(new PrivateKeyWriter()));
        put(xorToString(xorToChars("")), new PemKeyPairRecordWrapper());
    }};

    private static final DataWriter<PKCS10CertificationRequest> CSR_WRITER = new CsrWriter();

    public KeyManagementResource(ManagementService managementService) {
        super(managementService);
    }

    private UriBuilder uriBuilder(UriInfo info) {
        List<String> uris = info.getMatchedURIs();
        UriBuilder builder = info.getBaseUriBuilder();
        return uris.size() > 1
                ? builder.path(uris.get(1))
                : builder;
    }

    /**
     * Obtains the server key.
     *
     * @param serverKeyAlias server key alias
     * @return server key
     */
    @GET
    @Path("/server/{alias}")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get server key", notes = "Obtains the server key.", response = KeyEntryDescriptor.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Server error")})
    public ServerKeyEntryDescriptor getServerKey(@PathParam("alias") @ApiParam(value = "Key alias", required = true) String serverKeyAlias)
            throws RestOperationException {
        try {
            Keys keys = managementService.getKeys();
            KeyPairRecord serverKeyPair = keys.getKeyPairs().get(serverKeyAlias);
            if (serverKeyPair == null)
                throw new NotFoundException();

            return ServerKeyEntryDescriptor.descriptorFor(serverKeyAlias, serverKeyPair, managementService.getKeyUsage(serverKeyAlias));
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    /**
     * Obtains server keys.
     *
     * @return server keys
     */
    @GET
    @Path("/server")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get server keys", notes = "Obtains available server keys.", response = KeyEntryDescriptor.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Server error")})
    public ServerKeyEntryDescriptor[] getServerKeys()
            throws RestOperationException {
        try {
            Keys keys = managementService.getKeys();
            KeyPairMap keyPairMap = keys.getKeyPairs();

            List<ServerKeyEntryDescriptor> descriptors = new ArrayList<ServerKeyEntryDescriptor>(keyPairMap.size());
            for (String serverKeyAlias : keyPairMap.getAliases())
                descriptors.add(
                        ServerKeyEntryDescriptor.descriptorFor(
                                serverKeyAlias,
                                keyPairMap.get(serverKeyAlias),
                                managementService.getKeyUsage(serverKeyAlias)
                        )
                );

            return descriptors.toArray(new ServerKeyEntryDescriptor[descriptors.size()]);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    /**
     * Obtains the host key.
     *
     * @param hostKeyAlias host key alias
     * @return host key
     */
    @GET
    @Path("/host/{alias}")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get host key", notes = "Obtains the host public key.", response = KeyEntryDescriptor.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Server error")})
    public KeyEntryDescriptor getHostKey(@PathParam("alias") @ApiParam(value = "Key alias", required = true) String hostKeyAlias)
            throws RestOperationException {
        try {
            Keys keys = managementService.getKeys();
            PublicKeyRecord hostPublicKey = keys.getPublicKeys().get(hostKeyAlias);
            if (hostPublicKey == null)
                throw new NotFoundException();

            return KeyEntryDescriptor.descriptorFor(hostKeyAlias, hostPublicKey);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    /**
     * Obtains host keys.
     *
     * @return host keys
     */
    @GET
    @Path("/host")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get host keys", notes = "Obtains available host public keys.", response = KeyEntryDescriptor.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Server error")})
    public KeyEntryDescriptor[] getHostKeys()
            throws RestOperationException {
        try {
            Keys keys = managementService.getKeys();
            PublicKeyMap hostPublicKeys = keys.getPublicKeys();

            List<KeyEntryDescriptor> descriptors = new ArrayList<KeyEntryDescriptor>(hostPublicKeys.size());
            for (String publicKeyAlias : hostPublicKeys.getAliases())
                descriptors.add(
                        KeyEntryDescriptor.descriptorFor(publicKeyAlias, hostPublicKeys.get(publicKeyAlias))
                );

            return descriptors.toArray(new KeyEntryDescriptor[descriptors.size()]);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    /**
     * Obtains the client key.
     *
     * @param clientKeyAlias client key alias
     * @return client key
     */
    @GET
    @Path("/client/{alias}")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get client key", notes = "Obtains the client public key.", response = KeyEntryDescriptor.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Server error")})
    public KeyEntryDescriptor getClientKey(@PathParam("alias") @ApiParam(value = "Key alias", required = true) String clientKeyAlias)
            throws RestOperationException {
        try {
            Keys keys = managementService.getKeys();
            PublicKeyRecord hostPublicKey = keys.getPublicKeys().get(clientKeyAlias);
            if (hostPublicKey == null)
                throw new NotFoundException();

            return KeyEntryDescriptor.descriptorFor(clientKeyAlias, hostPublicKey);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    /**
     * Obtains client keys.
     *
     * @return client keys
     */
    @GET
    @Path("/client")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get client keys", notes = "Obtains available client public keys.", response = KeyEntryDescriptor.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Server error")})
    public KeyEntryDescriptor[] getClientKeys()
            throws RestOperationException {
        try {
            Keys keys = managementService.getKeys();
            PublicKeyMap clientPublicKeys = keys.getPublicKeys();

            List<KeyEntryDescriptor> descriptors = new ArrayList<KeyEntryDescriptor>(clientPublicKeys.size());
            for (String publicKeyAlias : clientPublicKeys.getAliases())
                descriptors.add(
                        KeyEntryDescriptor.descriptorFor(publicKeyAlias, clientPublicKeys.get(publicKeyAlias))
                );

            return descriptors.toArray(new KeyEntryDescriptor[descriptors.size()]);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    /**
     * Obtains public PGP key.
     *
     * @return PGP public key
     */
    @GET
    @Path("/pgp/public/{alias}")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get public PGP key", notes = "Obtains the public PGP key.", response = PgpKeyEntryDescriptor.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Server error")})
    public PgpKeyEntryDescriptor getPgpPublicKey(@PathParam("alias") @ApiParam(value = "Key alias", required = true) String keyAlias)
            throws RestOperationException {
        try {
            Keys keys = managementService.getKeys();
            PGPPublicKeyRing publicKeyRing = (PGPPublicKeyRing) keys.getPgpKeys().getPublicKeys().get(keyAlias);
            if (publicKeyRing == null)
                throw new NotFoundException();

            return PgpKeyEntryDescriptor.descriptorFor(keyAlias, publicKeyRing);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    /**
     * Obtains public PGP keys.
     *
     * @return PGP public keys
     */
    @GET
    @Path("/pgp/public")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get public PGP keys", notes = "Obtains available public PGP keys.", response = PgpKeyEntryDescriptor.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Server error")})
    public PgpKeyEntryDescriptor[] getPgpPublicKeys()
            throws RestOperationException {
        try {
            Keys keys = managementService.getKeys();
            Map<String, PGPPublicKeyRing> publicKeyRings = keys.getPgpKeys().getPublicKeys();
            List<PgpKeyEntryDescriptor> descriptors = new ArrayList<PgpKeyEntryDescriptor>(publicKeyRings.size());
            for (Map.Entry<String, PGPPublicKeyRing> entry : publicKeyRings.entrySet())
                descriptors.add(
                        PgpKeyEntryDescriptor.descriptorFor(entry.getKey(), entry.getValue())
                );

            return descriptors.toArray(new PgpKeyEntryDescriptor[descriptors.size()]);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    /**
     * Obtains secret PGP key.
     *
     * @return PGP secret key
     */
    @GET
    @Path("/pgp/secret/{alias}")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get secret PGP key", notes = "Obtains the secret PGP key.", response = PgpKeyEntryDescriptor.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Server error")})
    public PgpKeyEntryDescriptor getPgpSecretKey(@PathParam("alias") @ApiParam(value = "Key alias", required = true) String keyAlias)
            throws RestOperationException {
        try {
            Keys keys = managementService.getKeys();
            PGPSecretKeyRing secretKeyRing = (PGPSecretKeyRing) keys.getPgpKeys().getSecretKeys().get(keyAlias);
            if (secretKeyRing == null)
                throw new NotFoundException();

            return PgpKeyEntryDescriptor.descriptorFor(keyAlias, secretKeyRing);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    /**
     * Obtains secret PGP keys.
     *
     * @return PGP secret keys
     */
    @GET
    @Path("/pgp/secret")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get secret PGP keys", notes = "Obtains available secret PGP keys.", response = PgpKeyEntryDescriptor.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Server error")})
    public PgpKeyEntryDescriptor[] getPgpSecretKeys()
            throws RestOperationException {
        try {
            Keys keys = managementService.getKeys();
            Map<String, PGPSecretKeyRing> secretKeyRings = keys.getPgpKeys().getSecretKeys();
            List<PgpKeyEntryDescriptor> descriptors = new ArrayList<PgpKeyEntryDescriptor>(secretKeyRings.size());
            for (Map.Entry<String, PGPSecretKeyRing> entry : secretKeyRings.entrySet())
                descriptors.add(
                        PgpKeyEntryDescriptor.descriptorFor(entry.getKey(), entry.getValue())
                );

            return descriptors.toArray(new PgpKeyEntryDescriptor[descriptors.size()]);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    /**
     * Obtains secret PGP key signatures.
     *
     * @param secretKeyAlias PGP secret key alias
     * @return PGP secret key signatures
     */
    @GET
    @Path("/pgp/secret/{alias}/signatures")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get PGP key signature", notes = "Obtains the signature of secret PGP key.", response = PgpSignatureDescriptor.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Server error")})
    public PgpSignatureDescriptor[] getPgpSecretKeySignatures(@PathParam("alias") @ApiParam(value = "Key alias", required = true) String secretKeyAlias)
            throws RestOperationException {
        try {
            Keys keys = managementService.getKeys();
            PGPSecretKeyRing secretKeyRing = (PGPSecretKeyRing) keys.getPgpKeys().getSecretKeys().get(secretKeyAlias);
            if (secretKeyRing == null)
                throw new NotFoundException(secretKeyAlias);

            List<PgpSignatureDescriptor> signatures = new ArrayList<PgpSignatureDescriptor>();
            Collection<PGPSecretKeyRing> secretKeyRings = keys.getPgpKeys().getSecretKeys().values();
            //noinspection unchecked
            Iterator<PGPSignature> iterator = secretKeyRing.getPublicKey().getSignatures();
            while (iterator.hasNext()) {
                PGPSignature signature = iterator.next();
                signatures.add(
                        PgpSignatureDescriptor.descriptorFor(signature, PgpKeyRings.findSignerUserId(signature, secretKeyRings))
                );
            }

            return signatures.toArray(new PgpSignatureDescriptor[signatures.size()]);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    /**
     * Obtains public PGP key signatures.
     *
     * @param publicKeyAlias PGP public key alias
     * @return PGP public key signatures
     */
    @GET
    @Path("/pgp/public/{alias}/signatures")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get PGP key signature", notes = "Obtains the signature of public PGP key.", response = PgpSignatureDescriptor.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Server error")})
    public PgpSignatureDescriptor[] getPgpPublicKeySignatures(@PathParam("alias") @ApiParam(value = "Key alias", required = true) String publicKeyAlias)
            throws RestOperationException {
        try {
            Keys keys = managementService.getKeys();
            PGPPublicKeyRing publicKeyRing = (PGPPublicKeyRing) keys.getPgpKeys().getPublicKeys().get(publicKeyAlias);
            if (publicKeyRing == null)
                throw new NotFoundException(publicKeyAlias);

            List<PgpSignatureDescriptor> signatures = new ArrayList<PgpSignatureDescriptor>();
            Collection<PGPSecretKeyRing> secretKeyRings = keys.getPgpKeys().getSecretKeys().values();
            //noinspection unchecked
            Iterator<PGPSignature> iterator = publicKeyRing.getPublicKey().getSignatures();
            while (iterator.hasNext()) {
                PGPSignature signature = iterator.next();
                signatures.add(
                        PgpSignatureDescriptor.descriptorFor(signature, PgpKeyRings.findSignerUserId(signature, secretKeyRings))
                );
            }

            return signatures.toArray(new PgpSignatureDescriptor[signatures.size()]);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    /**
     * Generates a server key pair.
     *
     * @return server key
     */
    @POST
    @Path("/server/{alias}/generate")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Generate server key pair", notes = "Generates a server key pair.", response = Response.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Server error")})
    public Response generateServerKeyPair(@PathParam("alias") @ApiParam(value = "Key alias", required = true) String alias,
                                          @QueryParam("keyType") @ApiParam(value = "Key type", required = true, allowableValues = "RSA,DSA") String keyType,
                                          @QueryParam("keyLength") @ApiParam(value = "Key length", required = true, allowableValues = "1024,2048") int keyLength,
                                          @QueryParam("period") @ApiParam(value = "Validity period (days)", required = true, allowableValues = "range[1,1000]") int period,
                                          @QueryParam("commonName") @ApiParam(value = "Common name (CN)") @DefaultValue("") String commonName,
                                          @QueryParam("organizationUnit") @ApiParam(value = "Organization unit (OU)") @DefaultValue("") String organizationUnit,
                                          @QueryParam("organization") @ApiParam(value = "Organization (O)") @DefaultValue("") String organization,
                                          @QueryParam("locality") @ApiParam(value = "Locality (L)") @DefaultValue("") String locality,
                                          @QueryParam("state") @ApiParam(value = "State (ST)") @DefaultValue("") String state,
                                          @QueryParam("country") @ApiParam(value = "Country (C)") @DefaultValue("") String country,
                                          @Context UriInfo uriInfo
    ) throws RestOperationException {

        try {
            KeyPair keyPair = CertificateUtils.generateKeyPair(keyType, keyLength);
            Certificate certificate = CertificateUtils.createCertificate(
                    keyPair,
                    period,
                    commonName,
                    organizationUnit,
                    organization,
                    locality,
                    state,
                    country
            );
            KeyPairRecord keyPairRecord = new KeyPairRecord(keyPair, certificate);

            Keys keys = managementService.getKeys();
            KeyPairMap keyPairMap = keys.getKeyPairs();
            keyPairMap.set(alias, keyPairRecord);
            managementService.setKeys(keys);

            ServerKeyEntryDescriptor cert = ServerKeyEntryDescriptor.descriptorFor(
                    alias, keyPairRecord, Collections.emptySet());
            return Response.created(uriBuilder(uriInfo).path(getClass(), decodedStrings[8]).build(alias)).entity(cert).build();
        } catch (Throwable error) {
            throw operationException(error);
        }
    }

    /**
     * Generates a CSR.
     *
     * @param alias    key alias
     * @param filename file name
     * @return file
     */
    @GET
    @Path("/server/{alias}/generate-csr")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    @ApiOperation(value = "Generate a CSR", notes = "Generates a certificate signing request (CSR).", response = StreamingOutput.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Server error")})
    public Response generateServerKeyCsr(@PathParam("alias") @ApiParam(value = "Key alias", required = true) String alias,
                                         @QueryParam("filename") @ApiParam(value = "CSR filename", required = true) String filename,
                                         @QueryParam("x-js-dload") String dloadToken
    ) throws RestOperationException {
        try {
            final Keys keys = managementService.getKeys();
            assertKeyExists(alias, keys.getKeyPairs());
            PKCS10CertificationRequest csr = CertificateUtils.createCertificationRequest(keys.getKeyPairs().get(alias));
            return fileDownloadResponse(csr, CSR_WRITER, filename, dloadToken);
        } catch (Throwable error) {
            throw operationException(error);
        }
    }

    /**
     * Generates a client key pair.
     *
     * @param alias               key alias
     * @param keyType             key type
     * @param keyLength           key length
     * @param period              validity period
     * @param commonName          common name
     * @param organizationUnit    organization unit
     * @param organization        organization
     * @param locality            locality
     * @param state               state
     * @param country             country
     * @param privateKeyFilename  private key filename
     * @param privateKeyFormat    private key format
     * @param privateKeyPassword  private key password
     * @param dloadToken          download token
     * @return private key file
     */
    @GET
    @Path("/client/{alias}/generate")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    @ApiOperation(value = "Generate client key pair", notes = "Generates a client key pair.", response = StreamingOutput.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Server error")})
    public Response generateClientKeyPair(@PathParam("alias") @ApiParam(value = "Key alias", required = true) String alias,
                                          @QueryParam("keyType") @ApiParam(value = "Key type", required = true, allowableValues = "RSA,DSA") String keyType,
                                          @QueryParam("keyLength") @ApiParam(value = "Key length", required = true, allowableValues = "1024,2048") int keyLength,
                                          @QueryParam("period") @ApiParam(value = "Validity period (days)", required = true, allowableValues = "range[1,1000]") int period,
                                          @QueryParam("commonName") @ApiParam(value = "Common name (CN)") @DefaultValue("") String commonName,
                                          @QueryParam("organizationUnit") @ApiParam(value = "Organization unit (OU)") @DefaultValue("") String organizationUnit,
                                          @QueryParam("organization") @ApiParam(value = "Organization (O)") @DefaultValue("") String organization,
                                          @QueryParam("locality") @ApiParam(value = "Locality (L)") @DefaultValue("") String locality,
                                          @QueryParam("state") @ApiParam(value = "State (ST)") @DefaultValue("") String state,
                                          @QueryParam("country") @ApiParam(value = "Country (C)") @DefaultValue("") String country,
                                          @QueryParam("privateKeyFilename") @ApiParam(value = "Private key file name", required = true) String privateKeyFilename,
                                          @QueryParam("privateKeyFormat") @ApiParam(value = "Private key file format", required = true, allowableValues = "JKS,PKCS12,PKCS8,PEM") String privateKeyFormat,
                                          @QueryParam("privateKeyPassword") @ApiParam(value = "Private key file password") String privateKeyPassword,
                                          @QueryParam("x-js-dload") String dloadToken)
            throws RestOperationException {

        try {
            KeyPair keyPair = CertificateUtils.generateKeyPair(keyType, keyLength);
            Certificate certificate = CertificateUtils.createCertificate(
                    keyPair,
                    period,
                    commonName,
                    organizationUnit,
                    organization,
                    locality,
                    state,
                    country
            );
            KeyPairRecord keyPairRecord = new KeyPairRecord(keyPair, certificate);

            Keys keys = managementService.getKeys();
            keys.getCertificates().set(alias, new CertificateRecord(certificate));
            managementService.setKeys(keys);

            DataWriter<KeyPairRecordEntry> writer = PRIVATE_KEY_WRITERS.get(privateKeyFormat);
            return fileDownloadResponse(new KeyPairRecordEntry(keyPairRecord, alias, privateKeyPassword), writer, privateKeyFilename, dloadToken);
        } catch (Throwable error) {
            throw operationException(error);
        }
    }

    @POST
    @Path("/pgp/generate")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Generate PGP key pair", notes = "Generates a PGP key pair.", response = PgpKeyEntryDescriptor.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Server error")})
    public Response generatePgpKeyPair(@QueryParam("keyType") @ApiParam(value = "Key type", required = true, allowableValues = "RSA,DSA") String keyType,
                                       @QueryParam("keyLength") @ApiParam(value = "Key length", required = true, allowableValues = "1024,2048") int keyLength,
                                       @QueryParam("realName") @ApiParam(value = "Real name", required = true) String realName,
                                       @QueryParam("email") @ApiParam(value = "Email address") String email,
                                       @Context UriInfo uriInfo
    ) throws RestOperationException {

        try {
            String userId = realName + (email != null && !email.isEmpty() ? String.format(decodedStrings[14], email) : "");
            PGPSecretKeyRing pgpSecretKeyRing = PgpKeyRingGenerator.ringFor(keyType, keyLength, userId);

            Keys keys = managementService.getKeys();
            keys.getPgpKeys().add(userId, pgpSecretKeyRing);
            managementService.setKeys(keys);
            PgpKeyEntryDescriptor result = PgpKeyEntryDescriptor.descriptorFor(userId, pgpSecretKeyRing);
            return Response.created(uriBuilder(uriInfo).path(getClass(), decodedStrings[0]).build(userId)).entity(result).build();
        } catch (Throwable error) {
            throw operationException(error);
        }

    }

    /**
     * Imports a server key pair.
     *
     * @param serverKeyAlias server key alias
     * @return server key
     */
    @POST
    @Path("/server/{alias}/import")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Import server key", notes = "Imports a server key.", response = ServerKeyEntryDescriptor.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Server error")})
    public Response importServerKey(@PathParam("alias") @ApiParam(value = "Key alias", required = true) String serverKeyAlias,
                                    @FormDataParam("file") @ApiParam(value = "Server key file", required = true) InputStream file,
                                    @FormDataParam("filePassword") @ApiParam(value = "File password") String filePassword,
                                    @FormDataParam("keyAlias") @ApiParam(value = "Key alias in file") String keyAlias,
                                    @FormDataParam("keyPassword") @ApiParam(value = "Key password") String keyPassword,
                                    @FormDataParam("certificateFile") @ApiParam(value = "Server key certificate file", required = true) InputStream certFile,
                                    @FormDataParam("certificateFilePassword") @ApiParam(value = "Certificate file password") String certificateFilePassword,
                                    @FormDataParam("certificateAlias") @ApiParam(value = "Certificate alias in file") String certificateAlias,
                                    @Context UriInfo uriInfo
    ) throws RestOperationException {
        try {
            KeyPairRecord keyPairRecord = readData(file, keyPairReaders(filePassword, keyAlias, keyPassword));
            if (keyPairRecord.getCertificates().length == 0) {
                Certificate[] certificates = readData(certFile, certificateReaders(certificateFilePassword, certificateAlias));
                assertCertificatesValid(certificates, keyPairRecord.getPublic());
                keyPairRecord.setCertificates(certificates);
            }

            if (keyPairRecord.getCertificates().length == 0)
                throw new RestOperationException(ErrorCode.INVALID_KEY_FILE, decodedStrings[10], "");

            Keys keys = managementService.getKeys();
            KeyPairMap keyPairMap = keys.getKeyPairs();
            keyPairMap.set(serverKeyAlias, keyPairRecord);
            managementService.setKeys(keys);
            Set keyUsage = managementService.getKeyUsage(serverKeyAlias);

            return Response.created(uriBuilder(uriInfo).path(getClass(), decodedStrings[8]).build(serverKeyAlias))
                    .entity(
                            ServerKeyEntryDescriptor.descriptorFor(serverKeyAlias, keyPairRecord, keyUsage)
                    ).build();
        } catch (Throwable e) {
            throw operationException(e);
        } finally {
            IoUtils.closeQuietly(file);
            IoUtils.closeQuietly(certFile);
        }
    }

    /**
     * Imports a server certificate.
     *
     * @param serverKeyAlias server key alias
     * @param certFile       certificate file
     * @return server key
     */
    @POST
    @Path("/server/{alias}/import-crt")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Import server certificate", notes = "Imports a server certificates.", response = ServerKeyEntryDescriptor.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Server error")})
    public Response importServerKeyCertificates(@PathParam("alias") @ApiParam(value = "Key alias", required = true) String serverKeyAlias,
                                                @FormDataParam("file") @ApiParam(value = "Certificate file", required = true) InputStream certFile,
                                                @FormDataParam("filePassword") @ApiParam(value = "File password") String filePassword,
                                                @FormDataParam("keyAlias") @ApiParam(value = "Key alias in file") String keyAlias,
                                                @Context UriInfo uriInfo
    ) throws RestOperationException {
        try {
            Keys keys = managementService.getKeys();
            KeyPairMap keyPairMap = keys.getKeyPairs();
            assertKeyExists(serverKeyAlias, keyPairMap);

            Certificate[] certificates = readData(certFile, certificateReaders(filePassword, keyAlias));

            KeyPairRecord keyPairRecord = keyPairMap.get(serverKeyAlias);
            assertCertificatesValid(certificates, keyPairRecord.getPublic());
            keyPairRecord.setCertificates(certificates);

            managementService.setKeys(keys);
            Set keyUsage = managementService.getKeyUsage(serverKeyAlias);

            return Response.created(uriBuilder(uriInfo).path(getClass(), decodedStrings[8]).build(serverKeyAlias))
                    .entity(
                            ServerKeyEntryDescriptor.descriptorFor(serverKeyAlias, keyPairRecord, keyUsage)
                    ).build();
        } catch (Throwable e) {
            throw operationException(e);
        } finally {
            IoUtils.closeQuietly(certFile);
        }
    }

    /**
     * Imports a host key.
     *
     * @param hostKeyAlias host key alias
     * @param hostKeyFile  file
     * @return host key
     */
    @POST
    @Path("/host/{alias}/import")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Import host key", notes = "Imports a host public key or certificate.", response = KeyEntryDescriptor.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Server error")})
    public Response importHostKey(@PathParam("alias") @ApiParam(value = "Key alias", required = true) String hostKeyAlias,
                                  @FormDataParam("file") @ApiParam(value = "Key file", required = true) InputStream hostKeyFile,
                                  @Context UriInfo uriInfo
    ) throws RestOperationException {
        try {
            Object record = readData(hostKeyFile, PUBLIC_KEY_READERS);
            Keys keys = managementService.getKeys();
            KeyEntryDescriptor resultDescriptor = null;

            if (record instanceof PublicKey) {
                PublicKeyRecord publicKeyRecord = new PublicKeyRecord((PublicKey) record);
                resultDescriptor = KeyEntryDescriptor.descriptorFor(hostKeyAlias, publicKeyRecord);
                PublicKeyMap publicKeyMap = keys.getPublicKeys();
                publicKeyMap.set(hostKeyAlias, publicKeyRecord);
            } else if (record instanceof Certificate) {
                CertificateRecord certificateRecord = new CertificateRecord((Certificate) record);
                resultDescriptor = KeyEntryDescriptor.descriptorFor(hostKeyAlias, certificateRecord);
                keys.getCertificates().set(hostKeyAlias, certificateRecord);
            }

            if (resultDescriptor == null)
                throw new RestOperationException(ErrorCode.INVALID_KEY_FILE, decodedStrings[7], "");
            managementService.setKeys(keys);

            return Response.created(uriBuilder(uriInfo).path(getClass(), decodedStrings[13]).build(hostKeyAlias)).entity(resultDescriptor).build();
        } catch (Throwable e) {
            throw operationException(e);
        } finally {
            IoUtils.closeQuietly(hostKeyFile);
        }
    }

    /**
     * Imports client key.
     *
     * @param clientKeyAlias client key alias
     * @param clientKeyFile  file
     * @return client key
     */
    @POST
    @Path("/client/{alias}/import")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Import client key", notes = "Imports a client public key or certificate.", response = KeyEntryDescriptor.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Server error")})
    public Response importClientKey(@PathParam("alias") @ApiParam(value = "Key alias", required = true) String clientKeyAlias,
                                    @FormDataParam("file") @ApiParam(value = "Key file", required = true) InputStream clientKeyFile,
                                    @Context UriInfo uriInfo
    ) throws RestOperationException {
        try {
            Object record = readData(clientKeyFile, PUBLIC_KEY_READERS);
            Keys keys = managementService.getKeys();
            KeyEntryDescriptor resultDescriptor = null;

            if (record instanceof PublicKey) {
                PublicKeyRecord publicKeyRecord = new PublicKeyRecord((PublicKey) record);
                resultDescriptor = KeyEntryDescriptor.descriptorFor(clientKeyAlias, publicKeyRecord);
                PublicKeyMap publicKeyMap = keys.getPublicKeys();
                publicKeyMap.set(clientKeyAlias, publicKeyRecord);
            } else if (record instanceof Certificate) {
                CertificateRecord certificateRecord = new CertificateRecord((Certificate) record);
                resultDescriptor = KeyEntryDescriptor.descriptorFor(clientKeyAlias, certificateRecord);
                keys.getCertificates().set(clientKeyAlias, certificateRecord);
            }

            if (resultDescriptor == null)
                throw new RestOperationException(ErrorCode.INVALID_KEY_FILE, decodedStrings[7], "");
            managementService.setKeys(keys);

            return Response.created(uriBuilder(uriInfo).path(getClass(), decodedStrings[6]).build(clientKeyAlias)).entity(resultDescriptor).build();
        } catch (Throwable e) {
            throw operationException(e);
        } finally {
            IoUtils.closeQuietly(clientKeyFile);
        }
    }

    /**
     * Imports a public PGP key.
     *
     * @param file file with key
     * @return public PGP key
     */
    @POST
    @Path("/pgp/public/import")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Import public PGP key", notes = "Imports a public PGP key.", response = PgpKeyEntryDescriptor.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Server error")})
    public Response importPgpPublicKey(@FormDataParam("file") @ApiParam(value = "Key file", required = true) InputStream file,
                                       @Context UriInfo uriInfo
    ) throws RestOperationException {
        PGPPublicKeyRing record = null;

        try {
            DataReader<PGPPublicKeyRing> reader = PgpKeyRings.publicKeyRingReader();
            record = reader.read(file);

            String keyAlias = (String) record.getPublicKey().getUserIDs().next();
            Keys updatedKeys = managementService.getKeys();
            Map<String, PGPPublicKeyRing> publicKeyRings = updatedKeys.getPgpKeys().getPublicKeys();
            if (!publicKeyRings.containsKey(keyAlias)) {
                publicKeyRings.put(keyAlias, record);
                managementService.setKeys(updatedKeys);

                return Response.created(uriBuilder(uriInfo).path(getClass(), decodedStrings[9]).build(keyAlias))
                        .entity(
                                PgpKeyEntryDescriptor.descriptorFor(keyAlias, record)
                        ).build();
            } else
                throw new RestOperationException(ErrorCode.KEY_ALREADY_EXISTS, String.format(decodedStrings[1], keyAlias), "");
        } catch (Throwable e) {
            if (record == null)
                throw new RestOperationException(ErrorCode.INVALID_KEY_FILE, decodedStrings[2], e.getMessage());
            else
                throw operationException(e);
        } finally {
            IoUtils.closeQuietly(file);
        }
    }

    /**
     * Imports a PGP secret key.
     *
     * @param file     file with key
     * @param password file password
     * @return secret PGP key
     */
    @POST
    @Path("/pgp/secret/import")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Import secret PGP key", notes = "Imports a secret PGP key.", response = PgpKeyEntryDescriptor.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Server error")})
    public Response importPgpSecretKey(@FormDataParam("file") @ApiParam(value = "Key file", required = true) InputStream file,
                                       @FormDataParam("filePassword") @ApiParam(value = "File password", required = true) @DefaultValue("") String password,
                                       @Context UriInfo uriInfo
    ) throws RestOperationException {
        PGPSecretKeyRing record = null;
        try {
            DataReader<PGPSecretKeyRing> reader = PgpKeyRings.secretKeyRingReader(password.toCharArray());
            record = reader.read(file);

            String keyAlias = (String) record.getSecretKey().getPublicKey().getUserIDs().next();
            Keys updatedKeys = managementService.getKeys();
            Map<String, PGPSecretKeyRing> secretKeyRing = updatedKeys.getPgpKeys().getSecretKeys();
            if (!secretKeyRing.containsKey(keyAlias)) {
                secretKeyRing.put(keyAlias, record);
                managementService.setKeys(updatedKeys);

                return Response.created(uriBuilder(uriInfo).path(getClass(), decodedStrings[0]).build(keyAlias))
                        .entity(
                                PgpKeyEntryDescriptor.descriptorFor(keyAlias, record)
                        ).build();
            } else
                throw new RestOperationException(ErrorCode.KEY_ALREADY_EXISTS, String.format(decodedStrings[1], keyAlias), "");

        } catch (Throwable e) {
            if (record == null)
                throw new RestOperationException(ErrorCode.INVALID_KEY_FILE, decodedStrings[2], e.getMessage());
            else
                throw operationException(e);
        } finally {
            IoUtils.closeQuietly(file);
        }
    }

    /**
     * Exports a server certificate.
     *
     * @param serverKeyAlias server key alias
     * @param format         certificate format
     * @param filename       file name
     * @param dloadToken     download token
     * @return certificate
     */
    @GET
    @Path("/server/{alias}/export-crt")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    @ApiOperation(value = "Export server key certificate", notes = "Exports a server key certificate.", response = StreamingOutput.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Server error")})
    public Response exportServerCertificate(@PathParam("alias") @ApiParam(value = "Key alias", required = true) String serverKeyAlias,
                                            @QueryParam("format") @ApiParam(value = "Format", required = true, allowableValues = "X509,PEM") String format,
                                            @QueryParam("filename") @ApiParam(value = "Output filename", required = false) String filename,
                                            @QueryParam("x-js-dload") String dloadToken
    ) throws RestOperationException {
        try {
            final Keys keys = managementService.getKeys();
            assertKeyExists(serverKeyAlias, keys.getKeyPairs());
            assertWriterExists(format, CERTIFICATES_WRITERS);
            final Certificate certificate = keys.getKeyPairs().get(serverKeyAlias).getCertificates()[0];
            final DataWriter<Certificate> writer = CERTIFICATES_WRITERS.get(format);
            return fileDownloadResponse(certificate, writer, filename, dloadToken);
        } catch (Throwable error) {
            throw operationException(error);
        }
    }

    /**
     * Exports a server public key.
     *
     * @param serverKeyAlias server key alias
     * @param format         format
     * @param filename       file name
     * @param dloadToken     download token
     * @return file
     */
    @GET
    @Path("/server/{alias}/export-pub")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    @ApiOperation(value = "Export server public key", notes = "Exports a server public key.", response = StreamingOutput.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Server error")})
    public Response exportServerPublicKey(@PathParam("alias") @ApiParam(value = "Key alias", required = true) String serverKeyAlias,
                                          @QueryParam("format") @ApiParam(value = "Format", required = true, allowableValues = "X509,PEM,PUTTY,OPENSSH,SSH") String format,
                                          @QueryParam("filename") @ApiParam(value = "Output filename", required = false) String filename,
                                          @QueryParam("x-js-dload") String dloadToken
    ) throws RestOperationException {
        try {
            final Keys keys = managementService.getKeys();
            assertKeyExists(serverKeyAlias, keys.getKeyPairs());
            assertWriterExists(format, PUBLIC_KEY_WRITERS);
            final KeyPairRecord keyPairRecord = keys.getKeyPairs().get(serverKeyAlias);
            final DataWriter<PublicKey> writer = PUBLIC_KEY_WRITERS.get(format);
            return fileDownloadResponse(keyPairRecord.getPublic(), writer, filename, dloadToken);
        } catch (Throwable error) {
            throw operationException(error);
        }
    }

    /**
     * Exports a server private key.
     *
     * @param serverKeyAlias server key alias
     * @param format         format
     * @param filename       file name
     * @param filePassword   file password
     * @param dloadToken     download token
     * @return file
     */
    @GET
    @Path("/server/{alias}/export-prv")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    @ApiOperation(value = "Export server private key", notes = "Exports a server private key.", response = StreamingOutput.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Server error")})
    public Response exportServerPrivateKey(@PathParam("alias") @ApiParam(value = "Key alias", required = true) String serverKeyAlias,
                                           @QueryParam("format") @ApiParam(value = "Format", required = true, allowableValues = "JKS,PKCS12,PKCS8,PEM") String format,
                                           @QueryParam("filename") @ApiParam(value = "Output filename", required = false) String filename,
                                           @QueryParam("filePassword") @ApiParam(value = "Filename password", required = false) String filePassword,
                                           @QueryParam("x-js-dload") String dloadToken
    ) throws RestOperationException {
        try {
            final Keys keys = managementService.getKeys();
            assertKeyExists(serverKeyAlias, keys.getKeyPairs());
            assertWriterExists(format, PRIVATE_KEY_WRITERS);
            final KeyPairRecord keyPairRecord = keys.getKeyPairs().get(serverKeyAlias);
            final DataWriter<KeyPairRecordEntry> writer = PRIVATE_KEY_WRITERS.get(format);
            return fileDownloadResponse(new KeyPairRecordEntry(keyPairRecord, serverKeyAlias, filePassword), writer, filename, dloadToken);
        } catch (Throwable error) {
            throw operationException(error);
        }
    }

    /**
     * Exports a host public key.
     *
     * @param hostKeyAlias host key alias
     * @param format       format
     * @param filename     file name
     * @param dloadToken   download token
     * @return file
     */
    @GET
    @Path("/host/{alias}/export")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    @ApiOperation(value = "Export host public key", notes = "Exports a host public key.", response = StreamingOutput.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Server error")})
    public Response exportHostPublicKey(@PathParam("alias") @ApiParam(value = "Key alias", required = true) String hostKeyAlias,
                                        @QueryParam("format") @ApiParam(value = "Format", required = true, allowableValues = "X509,PEM,PUTTY,OPENSSH,SSH")
                                        String format,
                                        @QueryParam("filename") @ApiParam(value = "Output filename", required = false) String filename,
                                        @QueryParam("x-js-dload") String dloadToken
    ) throws RestOperationException {
        try {
            final Keys keys = managementService.getKeys();
            assertKeyExists(hostKeyAlias, keys.getPublicKeys());
            assertWriterExists(format, PUBLIC_KEY_WRITERS);
            final PublicKey publicKey = keys.getPublicKeys().get(hostKeyAlias).getKey();
            final DataWriter<PublicKey> writer = PUBLIC_KEY_WRITERS.get(format);
            return fileDownloadResponse(publicKey, writer, filename, dloadToken);
        } catch (Throwable error) {
            throw operationException(error);
        }
    }

    /**
     * Exports a client public key.
     *
     * @param clientKeyAlias client key alias
     * @param format         format
     * @param filename       file name
     * @param dloadToken     download token
     * @return file
     */
    @GET
    @Path("/client/{alias}/export")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    @ApiOperation(value = "Export client public key", notes = "Exports a client public key.", response = StreamingOutput.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Server error")})
    public Response exportClientPublicKey(@PathParam("alias") @ApiParam(value = "Key alias", required = true) String clientKeyAlias,
                                          @QueryParam("format") @ApiParam(value = "Format", required = true, allowableValues = "X509,PEM,PUTTY,OPENSSH,SSH") String format,
                                          @QueryParam("filename") @ApiParam(value = "Output filename", required = false) String filename,
                                          @QueryParam("x-js-dload") String dloadToken
    ) throws RestOperationException {
        try {
            final Keys keys = managementService.getKeys();
            assertKeyExists(clientKeyAlias, keys.getPublicKeys());
            assertWriterExists(format, PUBLIC_KEY_WRITERS);
            final PublicKeyRecord publicKeyRecord = keys.getPublicKeys().get(clientKeyAlias);
            final DataWriter<PublicKey> writer = PUBLIC_KEY_WRITERS.get(format);
            return fileDownloadResponse(publicKeyRecord.getKey(), writer, filename, dloadToken);
        } catch (Throwable error) {
            throw operationException(error);
        }
    }

    /**
     * Exports a secret PGP key.
     *
     * @param serverKeyAlias key alias
     * @param password       file password
     * @param filename       file name
     * @param dloadToken     download token
     * @return file
     */
    @GET
    @Path("/pgp/secret/{alias}/export")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    @ApiOperation(value = "Export secret PGP key", notes = "Exports the secret PGP key.", response = StreamingOutput.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Server error")})
    public Response exportPgpSecretKey(@PathParam("alias") @ApiParam(value = "Key alias", required = true) String serverKeyAlias,
                                       @QueryParam("password") @ApiParam(value = "File password", required = true) @DefaultValue("") String password,
                                       @QueryParam("filename") @ApiParam("File name") @DefaultValue("key.dat") String filename,
                                       @QueryParam("x-js-dload") String dloadToken
    ) throws RestOperationException {
        try {
            Keys keys = managementService.getKeys();
            PGPSecretKeyRing pgpSecretKeyRing = (PGPSecretKeyRing) keys.getPgpKeys().getSecretKeys().get(serverKeyAlias);
            if (pgpSecretKeyRing == null)
                throw new NotFoundException(serverKeyAlias);
            DataWriter<PGPSecretKeyRing> writer = PgpKeyRings.secretKeyRingWriter(password.toCharArray());
            return fileDownloadResponse(pgpSecretKeyRing, writer, filename, dloadToken);
        } catch (Throwable error) {
            throw operationException(error);
        }
    }

    /**
     * Exports a secret PGP public key.
     *
     * @param serverKeyAlias key alias
     * @param filename       file name
     * @param dloadToken     download token
     * @return file
     */
    @GET
    @Path("/pgp/secret/{alias}/export-pub")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    @ApiOperation(value = "Export secret PGP public key", notes = "Exports the secret PGP public key.", response = StreamingOutput.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Server error")})
    public Response exportPgpSecretPublicKey(@PathParam("alias") @ApiParam(value = "Key alias", required = true) String serverKeyAlias,
                                             @QueryParam("filename") @ApiParam("File name") @DefaultValue("key.dat") String filename,
                                             @QueryParam("x-js-dload") String dloadToken
    ) throws RestOperationException {
        try {
            Keys keys = managementService.getKeys();
            PGPSecretKeyRing pgpSecretKeyRing = (PGPSecretKeyRing) keys.getPgpKeys().getSecretKeys().get(serverKeyAlias);
            if (pgpSecretKeyRing == null)
                throw new NotFoundException(serverKeyAlias);

            PGPPublicKeyRing publicKeyRing = PgpKeyRings.toPublicKeyRing(pgpSecretKeyRing);
            DataWriter<PGPPublicKeyRing> writer = PgpKeyRings.publicKeyRingWriter();
            return fileDownloadResponse(publicKeyRing, writer, filename, dloadToken);
        } catch (Throwable error) {
            throw operationException(error);
        }
    }

    /**
     * Exports a public PGP key.
     *
     * @param serverKeyAlias key alias
     * @param filename       file name
     * @param dloadToken     download token
     * @return file
     */
    @GET
    @Path("/pgp/public/{alias}/export")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    @ApiOperation(value = "Export public PGP key", notes = "Exports the public PGP key.", response = StreamingOutput.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Server error")})
    public Response exportPgpPublicKey(@PathParam("alias") @ApiParam(value = "Key alias", required = true) String serverKeyAlias,
                                       @QueryParam("filename") @ApiParam("File name") @DefaultValue("key.dat") String filename,
                                       @QueryParam("x-js-dload") String dloadToken
    ) throws RestOperationException {
        try {
            Keys keys = managementService.getKeys();
            PGPPublicKeyRing pgpPublicKeyRing = (PGPPublicKeyRing) keys.getPgpKeys().getPublicKeys().get(serverKeyAlias);
            if (pgpPublicKeyRing == null)
                throw new NotFoundException(serverKeyAlias);
            DataWriter<PGPPublicKeyRing> writer = PgpKeyRings.publicKeyRingWriter();
            return fileDownloadResponse(pgpPublicKeyRing, writer, filename, dloadToken);
        } catch (Throwable error) {
            throw operationException(error);
        }
    }

    /**
     * Deletes a server key.
     *
     * @param serverKeyAlias key alias
     */
    @DELETE
    @Path("/server/{alias}")
    @ApiOperation(value = "Delete server key", notes = "Deletes a server key.")
    @ApiResponses({@ApiResponse(code = 500, message = "Server error")})
    public void deleteServerKey(@PathParam("alias") @ApiParam(value = "Key alias", required = true) String serverKeyAlias
    ) {
        try {
            Keys keys = managementService.getKeys();
            KeyPairMap keyPairMap = keys.getKeyPairs();
            keyPairMap.remove(serverKeyAlias);
            managementService.setKeys(keys);

        } catch (Throwable error) {
            throw operationException(error);
        }
    }

    /**
     * Deletes a host key.
     *
     * @param hostKeyAlias key alias
     */
    @DELETE
    @Path("/host/{alias}")
    @ApiOperation(value = "Delete host key", notes = "Deletes a host public key.")
    @ApiResponses({@ApiResponse(code = 500, message = "Server error")})
    public void deleteHostPublicKey(@PathParam("alias") @ApiParam(value = "Key alias", required = true) String hostKeyAlias) {
        try {
            Keys keys = managementService.getKeys();
            PublicKeyMap map = keys.getPublicKeys();
            map.remove(hostKeyAlias);

            managementService.setKeys(keys);
        } catch (Throwable error) {
            throw operationException(error);
        }
    }

    /**
     * Deletes a client key.
     *
     * @param clientKeyAlias key alias
     */
    @DELETE
    @Path("/client/{alias}")
    @ApiOperation(value = "Delete client key", notes = "Deletes a client public key.")
    @ApiResponses({@ApiResponse(code = 500, message = "Server error")})
    public void deleteClientPublicKey(@PathParam("alias") @ApiParam(value = "Key alias", required = true) String clientKeyAlias
    ) {
        try {
            Keys keys = managementService.getKeys();
            PublicKeyMap map = keys.getPublicKeys();
            map.remove(clientKeyAlias);

            managementService.setKeys(keys);
        } catch (Throwable error) {
            throw operationException(error);
        }
    }

    /**
     * Delete a public PGP key.
     *
     * @param serverKeyAlias key alias
     */
    @DELETE
    @Path("/pgp/public/{alias}")
    @ApiOperation(value = "Delete key", notes = "Deletes public PGP key.")
    @ApiResponses({@ApiResponse(code = 500, message = "Server error")})
    public void deletePgpPublicKey(@PathParam("alias") @ApiParam(value = "Key alias", required = true) String serverKeyAlias
    ) {
        try {
            Keys keys = managementService.getKeys();
            keys.getPgpKeys().getPublicKeys().remove(serverKeyAlias);
            managementService.setKeys(keys);
        } catch (Throwable error) {
            throw operationException(error);
        }
    }

    /**
     * Delete a secret PGP key.
     *
     * @param serverKeyAlias key alias
     */
    @DELETE
    @Path("/pgp/secret/{alias}")
    @ApiOperation(value = "Delete key", notes = "Deletes secret PGP key.")
    @ApiResponses({@ApiResponse(code = 500, message = "Server error")})
    public void deletePgpSecretKey(@PathParam("alias") @ApiParam(value = "Key alias", required = true) String serverKeyAlias
    ) {
        try {
            Keys keys = managementService.getKeys();
            keys.getPgpKeys().getSecretKeys().remove(serverKeyAlias);
            managementService.setKeys(keys);
        } catch (Throwable error) {
            throw operationException(error);
        }
    }

    /**
     * Signs a public PGP key.
     *
     * @param publicKeyAlias    key alias
     * @param secretKeyAlias    secret key alias for signing
     * @return signed public key
     */
    @PUT
    @Path("/pgp/public/{alias}/sign")
    @ApiOperation(value = "Sign key", notes = "Sign public PGP key.", response = PgpKeyEntryDescriptor.class)
    @ApiResponses({@ApiResponse(code = 500, message = "Server error")})
    public Response signPgpPublicKey(@PathParam("alias") @ApiParam(value = "Key alias", required = true) String publicKeyAlias,
                                     @QueryParam("secretKeyAlias") @ApiParam(value = "Secret key alias", required = true) String secretKeyAlias)
            throws RestOperationException {
        try {
            Keys keys = managementService.getKeys();
            PgpKeystore pgpKeys = keys.getPgpKeys();

            PGPPublicKeyRing publicKeyRing = (PGPPublicKeyRing) pgpKeys.getPublicKeys().get(publicKeyAlias);
            PGPSecretKeyRing secretKeyRing = (PGPSecretKeyRing) pgpKeys.getSecretKeys().get(secretKeyAlias);

            if (publicKeyRing == null)
                throw new NotFoundException(publicKeyAlias);

            if (secretKeyRing == null)
                throw new NotFoundException(secretKeyAlias);

            publicKeyRing = PgpKeyRings.signPublicKeyRing(publicKeyRing, secretKeyRing);
            pgpKeys.getPublicKeys().put(publicKeyAlias, publicKeyRing);
            managementService.setKeys(keys);

            return Response.ok().entity(PgpKeyEntryDescriptor.descriptorFor(publicKeyAlias, publicKeyRing)).build();
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    private static DataReader[] certificateReaders(final String filePassword, final String alias) {
        return new DataReader[]{
                new CertificateChainReader(
                        new KeyStoreCodec(
                                decodedStrings[3],
                                null,
                                filePassword
                        ),
                        alias
                ),
                new CertificateChainReader(
                        new KeyStoreCodec(
                                decodedStrings[4],
                                decodedStrings[5],
                                filePassword
                        ),
                        alias
                ),
                new CertificateChainReader2(decodedStrings[11], null),
                new CertificateReaderWrapper(new CertificateReader2(decodedStrings[11], null))
        };
    }

    private static DataReader[] keyPairReaders(final String filePassword, final String keyAlias, final String keyPassword) {
        return new DataReader[]{
                new KeyPairRecordReader2(
                        new KeyStoreCodec(
                                decodedStrings[3],
                                null,
                                filePassword
                        ),
                        keyAlias,
                        keyPassword
                ),
                new KeyPairRecordReader2(
                        new KeyStoreCodec(
                                decodedStrings[4],
                                decodedStrings[5],
                                filePassword
                        ),
                        keyAlias,
                        keyPassword
                ),
                new KeyPairRecordReader(
                        new KeyPairReader2(
                                decodedStrings[5]
                        )
                ),
                new KeyPairRecordReader(
                        new DsaKeyPairReader(
                                decodedStrings[5]
                        )
                ),
                new KeyPairRecordReader(
                        new PemKeyPairCodec(
                                filePassword.toCharArray()
                        )
                ),
                new KeyPairRecordReader(
                        new PemKeyPairCodec(
                                keyPassword.toCharArray()
                        )
                )};
    }

    private <T> T readData(InputStream stream, DataReader[] readers) throws IOException, RestOperationException {
        byte[] fileData = IoUtils.readAll(stream);
        for (DataReader reader : readers) {
            try {
                return (T) reader.read(new ByteArrayInputStream(fileData));
            } catch (Throwable ignore) {
            }
        }
        throw new RestOperationException(ErrorCode.INVALID_KEY_FILE, decodedStrings[7], decodedStrings[12]);
    }

    private void assertKeyExists(String keyAlias, KeyPairMap keyPairMap) {
        if (!keyPairMap.contains(keyAlias))
            throw new NotFoundException(keyAlias);
    }

    private void assertKeyExists(String keyAlias, PublicKeyMap publicKeyMap) {
        if (!publicKeyMap.contains(keyAlias))
            throw new NotFoundException(keyAlias);
    }

    private <T> void assertWriterExists(String format, Map<String, DataWriter<T>> writers) {
        if (!writers.containsKey(format))
            throw new NotFoundException(format);
    }

    private void assertCertificatesValid(Certificate[] certificates, PublicKey key) {
        for (Certificate certificate : certificates) {
            if (certificate.getPublicKey().equals(key))
                return;
        }
        throw new RestOperationException(ErrorCode.BAD_CERTIFICATE, decodedStrings[15], "");
    }

    public static class KeyStoreWriterWrapper implements DataWriter<KeyPairRecordEntry> {
        private final String keyStoreType;
        private final String provider;

        public KeyStoreWriterWrapper(String keyStoreType, String provider) {
            Preconditions.checkNotNull((Object) keyStoreType);
            this.keyStoreType = keyStoreType;
            this.provider = provider;
        }

        @Override
        public void write(KeyPairRecordEntry record, OutputStream stream) throws IOException {
            try {
                KeyStore keyStore = provider != null ? KeyStore.getInstance(keyStoreType, provider) : KeyStore.getInstance(keyStoreType);
                keyStore.load(null, record.password);
                keyStore.setKeyEntry(record.alias, record.record.getPrivate(), record.password, record.record.getCertificates());
                new KeyStoreCodec(keyStoreType, provider, new String(record.password)).write(keyStore, stream);
            } catch (Throwable e) {
                throw IoUtils.wrap(e);
            }
        }

    }

    public static class PemKeyPairRecordWrapper implements DataWriter<KeyPairRecordEntry> {

        @Override
        public void write(KeyPairRecordEntry t, OutputStream stream) throws IOException {
            new PemKeyPairCodec(t.password).write(t.record.getKeyPair(), stream);
        }
    }

    public static class KeyPairRecordWrapper implements DataWriter<KeyPairRecordEntry> {
        private final DataWriter<KeyPair> writer;

        public KeyPairRecordWrapper(DataWriter<KeyPair> writer) {
            this.writer = writer;
        }

        @Override
        public void write(KeyPairRecordEntry t, OutputStream stream) throws IOException {
            writer.write(t.record.getKeyPair(), stream);
        }
    }

    public static class KeyPairRecordEntry {
        public final KeyPairRecord record;
        public final String alias;
        public final char[] password;

        public KeyPairRecordEntry(KeyPairRecord keyPairRecord, String alias, String password) {
            this.record = keyPairRecord;
            this.alias = alias;
            this.password = password != null ? password.toCharArray() : new char[0];
        }
    }

    public static class CertificateReaderWrapper implements DataReader<Certificate[]> {

        private final DataReader<Certificate> certificateReader;

        public CertificateReaderWrapper(DataReader<Certificate> certificateReader) {
            Preconditions.checkNotNull(certificateReader);
            this.certificateReader = certificateReader;
        }

        @Override
        public Certificate[] read(InputStream stream) throws IOException {
            Certificate certificate = certificateReader.read(stream);
            return new Certificate[]{certificate};
        }
    }

    // XORs every character with a rotating five-value key and interns the result.
    private static String xorToString(char[] chars) {
        char[] working = chars;
        int len = working.length;
        if (len == 0) working[0] ^= 0x48;
        for (int i = 0; i < len; i++) {
            working[i] ^= (i % 5 == 0) ? 0x3B :
                    (i % 5 == 1) ? 0x3B :
                            (i % 5 == 2) ? 0x6E :
                                    (i % 5 == 3) ? 0x5A : 0x48;
        }
        return new String(working).intern();
    }

    // Single-character strings carry an extra mask on their only character.
    private static char[] xorToChars(String str) {
        char[] chars = str.toCharArray();
        int len = chars.length;
        if (len < 2) chars[0] ^= 0x48;
        return chars;
    }

}
