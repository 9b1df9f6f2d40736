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
import com.elrorio.util.Debug;
import com.elrorio.util.IoUtils;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.io.DataWriter;
import com.elrorio.util.keystore.CertificateChainReader;
import com.elrorio.util.keystore.CertificateReader;
import com.elrorio.util.keystore.CertificateRecord;
import com.elrorio.util.keystore.CertificateWriter;
import com.elrorio.util.keystore.CsrWriter;
import com.elrorio.util.keystore.EmptyNameException;
import com.elrorio.util.keystore.EncodedCertificateWriter;
import com.elrorio.util.keystore.EncodedKeyPairReader;
import com.elrorio.util.keystore.EncodedPublicKeyReader;
import com.elrorio.util.keystore.EncodedPublicKeyWriter;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.KeyPairReader;
import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.keystore.KeyPairRecordReader;
import com.elrorio.util.keystore.KeyPairWriter;
import com.elrorio.util.keystore.KeyStoreCertificateReader;
import com.elrorio.util.keystore.KeyStoreKeyPairReader;
import com.elrorio.util.keystore.KeyTools;
import com.elrorio.util.keystore.PartnerHostException;
import com.elrorio.util.keystore.PemKeyPairFormat;
import com.elrorio.util.keystore.PgpUtils;
import com.elrorio.util.keystore.PublicKeyFormatWrapper;
import com.elrorio.util.keystore.PublicKeyMap;
import com.elrorio.util.keystore.PublicKeyReader;
import com.elrorio.util.keystore.PublicKeyRecord;
import com.elrorio.util.keystore.PublicKeyTextWriter;
import com.elrorio.util.keystore.PublicKeyWriter;
import com.elrorio.util.keystore.RawPublicKeyReader;
import com.elrorio.util.keystore.SpaceKeyAdapter;
import com.elrorio.util.keystore.WrappedPublicKeyReader;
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
import java.util.Map.Entry;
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

    private static final String DEFAULT_KEY_FILENAME;

    private static final DataReader[] PUBLIC_KEY_READERS;

    private static final Map<String, DataWriter<Certificate>> CERTIFICATES_WRITERS;

    private static final Map<String, DataWriter<PublicKey>> PUBLIC_KEY_WRITERS;

    private static final Map<String, DataWriter<KeyPairRecordEntry>> PRIVATE_KEY_WRITERS;

    private static final DataWriter<PKCS10CertificationRequest> CSR_WRITER;

    private static final String CERTIFICATES_WRITER_NAMES;

    private static final String PUBLIC_KEY_WRITER_NAMES;

    private static final String PRIVATE_KEY_WRITER_NAMES;

    private static final String[] MESSAGES;

    static {
        String[] messages = new String[18];
        PUBLIC_KEY_WRITER_NAMES = charsToString(stringToChars(""));
        CERTIFICATES_WRITER_NAMES = charsToString(stringToChars(""));
        DEFAULT_KEY_FILENAME = charsToString(stringToChars(""));
        PRIVATE_KEY_WRITER_NAMES = charsToString(stringToChars(""));
        messages[0] = charsToString(stringToChars(""));
        messages[1] = charsToString(stringToChars(""));
        messages[2] = charsToString(stringToChars(""));
        messages[3] = charsToString(stringToChars(""));
        messages[4] = charsToString(stringToChars(""));
        messages[5] = charsToString(stringToChars(""));
        messages[6] = charsToString(stringToChars(""));
        messages[7] = charsToString(stringToChars(""));
        messages[8] = charsToString(stringToChars(""));
        messages[9] = charsToString(stringToChars(""));
        messages[10] = charsToString(stringToChars(""));
        messages[11] = charsToString(stringToChars(""));
        messages[12] = charsToString(stringToChars(""));
        messages[13] = charsToString(stringToChars(""));
        messages[14] = charsToString(stringToChars(""));
        messages[15] = charsToString(stringToChars(""));
        messages[16] = charsToString(stringToChars(""));
        messages[17] = charsToString(stringToChars(""));
        MESSAGES = messages;

        PUBLIC_KEY_READERS = new DataReader[] {
                new CertificateReader(MESSAGES[13], null), new PublicKeyReader(MESSAGES[16], null), new PublicKeyReader(MESSAGES[17], null),
                new WrappedPublicKeyReader(new PublicKeyReader(MESSAGES[16], null)), new WrappedPublicKeyReader(new PublicKeyReader(MESSAGES[17], null)),
                new PublicKeyFormatWrapper(new RawPublicKeyReader(null)), new PublicKeyFormatWrapper(new EncodedPublicKeyReader(null)),
                new PartnerHostException(null), new EncodedPublicKeyReader(null), new RawPublicKeyReader(null)};

        CERTIFICATES_WRITERS = new HashMap<String, DataWriter<Certificate>>();
        CERTIFICATES_WRITERS.put(charsToString(stringToChars("")), new CertificateWriter());
        CERTIFICATES_WRITERS.put(charsToString(stringToChars("")), new EncodedCertificateWriter());

        PUBLIC_KEY_WRITERS = new HashMap<String, DataWriter<PublicKey>>();
        PUBLIC_KEY_WRITERS.put(charsToString(stringToChars("")), new PublicKeyWriter());
        PUBLIC_KEY_WRITERS.put(charsToString(stringToChars("")), new PublicKeyTextWriter());
        PUBLIC_KEY_WRITERS.put(charsToString(stringToChars("")), new PublicKeyFormatWrapper(new EncodedPublicKeyWriter(null)));
        PUBLIC_KEY_WRITERS.put(charsToString(stringToChars("")), new PartnerHostException(null));
        PUBLIC_KEY_WRITERS.put(charsToString(stringToChars("")), new EncodedPublicKeyWriter(null));

        PRIVATE_KEY_WRITERS = new HashMap<String, DataWriter<KeyPairRecordEntry>>();
        PRIVATE_KEY_WRITERS.put(charsToString(stringToChars("")), new KeyStoreWriterWrapper(MESSAGES[12], null));
        PRIVATE_KEY_WRITERS.put(charsToString(stringToChars("")), new KeyStoreWriterWrapper(MESSAGES[10], MESSAGES[11]));
        PRIVATE_KEY_WRITERS.put(charsToString(stringToChars("")), new KeyPairRecordWrapper(new KeyPairWriter()));
        PRIVATE_KEY_WRITERS.put(charsToString(stringToChars("")), new PemKeyPairRecordWrapper());

        CSR_WRITER = new CsrWriter();
    }

	public static class KeyPairRecordEntry {
        public final KeyPairRecord record;
        public final String alias;
        public final char[] password;

        public KeyPairRecordEntry(KeyPairRecord record, String alias, String password) {
            this.record = record;
            this.alias = alias;
            this.password = password != null ? password.toCharArray() : new char[0];
        }
    }

    public static class KeyPairRecordWrapper implements DataWriter<KeyPairRecordEntry> {

        private final DataWriter<KeyPair> base;

        public KeyPairRecordWrapper(DataWriter<KeyPair> base) {
            this.base = base;
        }

        public void write(KeyPairRecordEntry entry, OutputStream out) throws IOException {
            base.write(entry.record.getKeyPair(), out);
        }
    }

    public static class PemKeyPairRecordWrapper implements DataWriter<KeyPairRecordEntry> {

        public void write(KeyPairRecordEntry entry, OutputStream out) throws IOException {
            new PemKeyPairFormat(entry.password).write(entry.record.getKeyPair(), out);
        }
    }

    public static class KeyStoreWriterWrapper implements DataWriter<KeyPairRecordEntry> {

        private final String keyStoreType;
        private final String provider;

        public KeyStoreWriterWrapper(String keyStoreType, String provider) {
            Debug.checkNotNull((Object) keyStoreType);
            this.keyStoreType = keyStoreType;
            this.provider = provider;
        }

        public void write(KeyPairRecordEntry entry, OutputStream out) throws IOException {
            try {
                KeyStore ks = provider != null ?
                        KeyStore.getInstance(keyStoreType, provider) :
                        KeyStore.getInstance(keyStoreType);
                ks.load(null, entry.password);
                ks.setKeyEntry(entry.alias,
                        entry.record.getPrivate(),
                        entry.password,
                        entry.record.getCertificates());
                new EmptyNameException(keyStoreType, provider, new String(entry.password)).write(ks, out);
            } catch (Throwable e) {
                throw IoUtils.wrapException(e);
            }
        }
    }

    public static class CertificateReaderWrapper implements DataReader<Certificate[]> {

        private final DataReader<Certificate> base;

        public CertificateReaderWrapper(DataReader<Certificate> base) {
            Debug.checkNotNull(base);
            this.base = base;
        }

        public Certificate[] read(InputStream in) throws IOException {
            Certificate certificate = base.read(in);
            return new Certificate[] {certificate};
        }
    }

	private static DataReader[] certificateReaders(String password, String keyAlias) {
        return new DataReader[] {
                new KeyStoreCertificateReader(new EmptyNameException(MESSAGES[12], null, password), keyAlias),
                new KeyStoreCertificateReader(new EmptyNameException(MESSAGES[10], MESSAGES[11], password), keyAlias),
                new CertificateChainReader(MESSAGES[13], null), new CertificateReaderWrapper(new CertificateReader(MESSAGES[13], null))};
    }

    private static DataReader[] keyPairReaders(String password, String keyAlias, String keyPassword) {
        return new DataReader[] {
                new KeyStoreKeyPairReader(new EmptyNameException(MESSAGES[12], null, password), keyAlias, keyPassword),
                new KeyStoreKeyPairReader(new EmptyNameException(MESSAGES[10], MESSAGES[11], password), keyAlias, keyPassword),
                new KeyPairRecordReader(new KeyPairReader(MESSAGES[11])),
                new KeyPairRecordReader(new EncodedKeyPairReader(MESSAGES[11])),
                new KeyPairRecordReader(new PemKeyPairFormat(password.toCharArray())),
                new KeyPairRecordReader(new PemKeyPairFormat(keyPassword.toCharArray()))};
    }

    public KeyManagementResource(ManagementService managementService) {
        super(managementService);
    }

    @ApiOperation(value = "Get server key",
            notes =  "Obtains the server key.",
            response = KeyEntryDescriptor.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    @GET
    @Path("/server/{alias}")
    @Produces(MediaType.APPLICATION_JSON)
    public ServerKeyEntryDescriptor getServerKey(@PathParam("alias")
                                                 @ApiParam(value = "Key alias", required = true)
                                                 String alias) throws RestOperationException {
        try {
            KeyPairRecord keyPairRecord = (KeyPairRecord)managementService.getKeys().getServerKeyPairs().get(alias);
            if (keyPairRecord == null) {
                throw new NotFoundException();
            }
            Set<String> usage = managementService.getKeyUsage(alias);
            return ServerKeyEntryDescriptor.descriptorFor(alias, keyPairRecord, usage);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @ApiOperation(value = "Get server keys",
            notes =  "Obtains available server keys.",
            response = KeyEntryDescriptor.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    @GET
	@Path("/server")
	@Produces(MediaType.APPLICATION_JSON)
	public ServerKeyEntryDescriptor[] getServerKeys() throws RestOperationException {
	    try {
            KeyPairMap serverKeyPairs = managementService.getKeys().getServerKeyPairs();
		    List<ServerKeyEntryDescriptor> descriptors = new ArrayList<ServerKeyEntryDescriptor>(serverKeyPairs.size());	
		    for (String alias : serverKeyPairs.getAliases()) {
                Set<String> usage = managementService.getKeyUsage(alias);
                descriptors.add(ServerKeyEntryDescriptor.descriptorFor(alias, (KeyPairRecord)serverKeyPairs.get(alias), usage));
			}
		    return descriptors.toArray(new ServerKeyEntryDescriptor[descriptors.size()]);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @ApiOperation(value = "Get host key",
            notes =  "Obtains the host public key.",
            response = KeyEntryDescriptor.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    @GET
	@Path("/host/{alias}")
	@Produces(MediaType.APPLICATION_JSON)
	public KeyEntryDescriptor getHostKey(@PathParam("alias")
											@ApiParam(value = "Key alias", required = true)
											String alias) throws RestOperationException {
	    try {
		    PublicKeyRecord keyRecord = (PublicKeyRecord)managementService.getKeys().getHostPublicKeys().get(alias);
            if (keyRecord == null) {
                throw new NotFoundException();
            }
		    return KeyEntryDescriptor.descriptorFor(alias, keyRecord);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @ApiOperation(value = "Get host keys",
            notes =  "Obtains available host public keys.",
            response = KeyEntryDescriptor.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    @GET
	@Path("/host")
	@Produces(MediaType.APPLICATION_JSON)
	public KeyEntryDescriptor[] getHostKeys() throws RestOperationException {
	    try {
		    PublicKeyMap hostPublicKeys = managementService.getKeys().getHostPublicKeys();
		    List<KeyEntryDescriptor> descriptors = new ArrayList<KeyEntryDescriptor>(hostPublicKeys.size());
		    for (String alias : hostPublicKeys.getAliases()) {
                descriptors.add(KeyEntryDescriptor.descriptorFor(alias, (PublicKeyRecord)hostPublicKeys.get(alias)));
			}
		    return descriptors.toArray(new KeyEntryDescriptor[descriptors.size()]);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @ApiOperation(value = "Get client key",
            notes =  "Obtains the client public key.",
            response = KeyEntryDescriptor.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    @GET
	@Path("/client/{alias}")
	@Produces(MediaType.APPLICATION_JSON)
	public KeyEntryDescriptor getClientKey(@PathParam("alias")
											@ApiParam(value = "Key alias", required = true)
											String alias) throws RestOperationException {
	    try {
		    PublicKeyRecord keyRecord = (PublicKeyRecord)managementService.getKeys().getClientPublicKeys().get(alias);
            if (keyRecord == null) {
                throw new NotFoundException();
            }
		    return KeyEntryDescriptor.descriptorFor(alias, keyRecord);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @ApiOperation(value = "Get client keys",
            notes =  "Obtains available client public keys.",
            response = KeyEntryDescriptor.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    @GET
	@Path("/client")
	@Produces(MediaType.APPLICATION_JSON)
	public KeyEntryDescriptor[] getClientKeys() throws RestOperationException {
	    try {
		    PublicKeyMap clientPublicKeys = managementService.getKeys().getClientPublicKeys();
		    List<KeyEntryDescriptor> descriptors = new ArrayList<KeyEntryDescriptor>(clientPublicKeys.size());
		    for (String alias : clientPublicKeys.getAliases()) {
                descriptors.add(KeyEntryDescriptor.descriptorFor(alias, (PublicKeyRecord)clientPublicKeys.get(alias)));
			}
		    return descriptors.toArray(new KeyEntryDescriptor[descriptors.size()]);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @ApiOperation(value = "Get public PGP key",
            notes =  "Obtains the public PGP key.",
            response = PgpKeyEntryDescriptor.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    @GET
    @Path("/pgp/public/{alias}")
    @Produces(MediaType.APPLICATION_JSON)
    public PgpKeyEntryDescriptor getPgpPublicKey(@PathParam("alias")
                                                @ApiParam(value = "Key alias", required = true)
                                                String alias) throws RestOperationException {
        try {
            PGPPublicKeyRing keyRing = (PGPPublicKeyRing) managementService.getKeys().getPgpKeys().getPublicKeys().get(alias);
            if (keyRing == null) {
                throw new NotFoundException();
            }
            return PgpKeyEntryDescriptor.descriptorFor(alias, keyRing);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @ApiOperation(value = "Get public PGP keys",
            notes =  "Obtains available public PGP keys.",
            response = PgpKeyEntryDescriptor.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    @GET
    @Path("/pgp/public")
    @Produces(MediaType.APPLICATION_JSON)
    public PgpKeyEntryDescriptor[] getPgpPublicKeys() throws RestOperationException {
        try {
            Map<String, PGPPublicKeyRing> keys = managementService.getKeys().getPgpKeys().getPublicKeys();
            List<PgpKeyEntryDescriptor> descriptors = new ArrayList<PgpKeyEntryDescriptor>(keys.size());
            for (Entry<String, PGPPublicKeyRing> key : keys.entrySet()) {
                descriptors.add(PgpKeyEntryDescriptor.descriptorFor(key.getKey(), key.getValue()));
            }
            return descriptors.toArray(new PgpKeyEntryDescriptor[descriptors.size()]);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @ApiOperation(value = "Get secret PGP key",
            notes =  "Obtains the secret PGP key.",
            response = PgpKeyEntryDescriptor.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    @GET
    @Path("/pgp/secret/{alias}")
    @Produces(MediaType.APPLICATION_JSON)
    public PgpKeyEntryDescriptor getPgpSecretKey(@PathParam("alias")
                                                  @ApiParam(value = "Key alias", required = true)
                                                  String alias) throws RestOperationException {
        try {
            PGPSecretKeyRing keyRing = (PGPSecretKeyRing) managementService.getKeys().getPgpKeys().getSecretKeys().get(alias);
            if (keyRing == null) {
                throw new NotFoundException();
            }
            return PgpKeyEntryDescriptor.descriptorFor(alias, keyRing);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @ApiOperation(value = "Get secret PGP keys",
            notes =  "Obtains available secret PGP keys.",
            response = PgpKeyEntryDescriptor.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    @GET
    @Path("/pgp/secret")
    @Produces(MediaType.APPLICATION_JSON)
    public PgpKeyEntryDescriptor[] getPgpSecretKeys() throws RestOperationException {
        try {
            Map<String, PGPSecretKeyRing> keys = managementService.getKeys().getPgpKeys().getSecretKeys();
            List<PgpKeyEntryDescriptor> descriptors = new ArrayList<PgpKeyEntryDescriptor>(keys.size());
            for (Entry<String, PGPSecretKeyRing> key : keys.entrySet()) {
                descriptors.add(PgpKeyEntryDescriptor.descriptorFor(key.getKey(), key.getValue()));
            }
            return descriptors.toArray(new PgpKeyEntryDescriptor[descriptors.size()]);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @ApiOperation(value = "Get PGP key signature",
            notes =  "Obtains the signature of secret PGP key.",
            response = PgpSignatureDescriptor.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    @GET
    @Path("/pgp/secret/{alias}/signatures")
    @Produces(MediaType.APPLICATION_JSON)
    public PgpSignatureDescriptor[] getPgpSecretKeySignatures(@PathParam("alias")
                                                            @ApiParam(value = "Key alias", required = true)
                                                            String alias) throws RestOperationException {
        try {
            Keys keys = managementService.getKeys();
            PGPSecretKeyRing secretKeyRing = (PGPSecretKeyRing) keys.getPgpKeys().getSecretKeys().get(alias);
            if (secretKeyRing == null) {
                throw new NotFoundException(alias);
            }
            List<PgpSignatureDescriptor> descriptors = new ArrayList<PgpSignatureDescriptor>();
            Collection<PGPSecretKeyRing> secretKeyRings = keys.getPgpKeys().getSecretKeys().values();
            @SuppressWarnings("unchecked")
            Iterator<PGPSignature> signatures = secretKeyRing.getPublicKey().getSignatures();
            while (signatures.hasNext()) {
                PGPSignature pgpSignature = signatures.next();
                descriptors.add(PgpSignatureDescriptor.descriptorFor(
                        pgpSignature,
                        PgpUtils.findSigner(pgpSignature, secretKeyRings)));
            }
            return descriptors.toArray(new PgpSignatureDescriptor[descriptors.size()]);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @ApiOperation(value = "Get PGP key signature",
            notes =  "Obtains the signature of public PGP key.",
            response = PgpSignatureDescriptor.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    @GET
    @Path("/pgp/public/{alias}/signatures")
    @Produces(MediaType.APPLICATION_JSON)
    public PgpSignatureDescriptor[] getPgpPublicKeySignatures(@PathParam("alias")
                                                              @ApiParam(value = "Key alias", required = true)
                                                              String alias) throws RestOperationException {
        try {
            Keys keys = managementService.getKeys();
            PGPPublicKeyRing keyRing = (PGPPublicKeyRing) keys.getPgpKeys().getPublicKeys().get(alias);
            if (keyRing == null) {
                throw new NotFoundException(alias);
            }
            List<PgpSignatureDescriptor> descriptors = new ArrayList<PgpSignatureDescriptor>();
            Collection<PGPSecretKeyRing> secretKeyRings = keys.getPgpKeys().getSecretKeys().values();
            @SuppressWarnings("unchecked")
            Iterator<PGPSignature> signatures = keyRing.getPublicKey().getSignatures();
            while (signatures.hasNext()) {
                PGPSignature pgpSignature = signatures.next();
                descriptors.add(PgpSignatureDescriptor.descriptorFor(
                        pgpSignature,
                        PgpUtils.findSigner(pgpSignature, secretKeyRings)));
            }
            return descriptors.toArray(new PgpSignatureDescriptor[descriptors.size()]);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @ApiOperation(value = "Generate server key pair",
            notes =  "Generates a server key pair.",
            response = Response.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    @POST
	@Path("/server/{alias}/generate")
	@Produces(MediaType.APPLICATION_JSON)
	public Response generateServerKeyPair(@PathParam("alias")
                                          @ApiParam(value = "Key alias", required = true)
                                          String alias,
											
								    		@QueryParam(value = "keyType")
                                            @ApiParam(value = "Key type", allowableValues = "RSA,DSA", required = true)
                                            String keyType,
									      
                                            @QueryParam(value = "keyLength")
                                            @ApiParam(value = "Key length", allowableValues = "1024,2048", required = true)
                                            int keyLength,
									      
                                            @QueryParam(value = "period")
                                            @ApiParam(value = "Validity period (days)", required = true, allowableValues = "range[1,1000]")
                                            int period,
									      
									      	@QueryParam(value = "commonName")
                                            @DefaultValue("")
                                            @ApiParam(value = "Common name (CN)", required = false)
                                            String commonName,
									      
                                            @QueryParam(value = "organizationUnit")
                                            @DefaultValue("")
                                            @ApiParam(value = "Organization unit (OU)", required = false)
                                            String organizationUnit,
									      
                                            @QueryParam(value = "organization")
                                            @DefaultValue("")
                                            @ApiParam(value = "Organization (O)", required = false)
                                            String organization,
									      
                                            @QueryParam(value = "locality")
                                            @DefaultValue("")
                                            @ApiParam(value = "Locality (L)", required = false)
                                            String locality,
									      
                                            @QueryParam(value = "state")
                                            @DefaultValue("")
                                            @ApiParam(value = "State (ST)", required = false)
                                            String state,
									      
                                            @QueryParam(value = "country")
                                            @DefaultValue("")
                                            @ApiParam(value = "Country (C)", required = false)
                                            String country,
                                            @Context UriInfo uritInfo) throws RestOperationException {
        try {
            KeyPair keyPair = KeyTools.generateKeyPair(keyType, keyLength);
            Certificate certificate = KeyTools.generateCertificate(keyPair, period, commonName, organizationUnit, organization, locality, state, country);
            KeyPairRecord record = new KeyPairRecord(keyPair, certificate);
            Keys keys = managementService.getKeys();
            keys.getServerKeyPairs().set(alias, record);
            managementService.setKeys(keys);
            ServerKeyEntryDescriptor descriptor = ServerKeyEntryDescriptor.descriptorFor(alias, record, Collections.<String>emptySet());
            return Response.
                    created(uriBuilder(uritInfo).path(getClass(), MESSAGES[7]).build(alias)).
                    entity(descriptor).
                    build();
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @ApiOperation(value = "Generate a CSR",
            notes =  "Generates a certificate signing request (CSR).",
            response = StreamingOutput.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    @GET
    @Path("/server/{alias}/generate-csr")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response generateServerKeyCsr(@PathParam("alias")
                                         @ApiParam(value = "Key alias", required = true)
                                         String alias,

                                         @QueryParam("filename")
                                         @ApiParam(value = "CSR filename", required = true)
                                         String outputFileName,

                                         @QueryParam("x-js-dload")
                                         String xJsDload) throws RestOperationException {
        try {
            Keys keys = managementService.getKeys();
            assertKeyExists(alias, keys.getServerKeyPairs());

            PKCS10CertificationRequest csr = KeyTools.generateCsr((KeyPairRecord) keys.getServerKeyPairs().get(alias));

            return fileDownloadResponse(csr, CSR_WRITER, outputFileName, xJsDload);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @ApiOperation(value = "Generate client key pair",
            notes =  "Generates a client key pair.",
            response = StreamingOutput.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    @GET
	@Path("/client/{alias}/generate")
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	public Response generateClientKeyPair(@PathParam("alias")
                                          @ApiParam(value = "Key alias", required = true)
                                          String alias,

                                          @QueryParam(value = "keyType")
                                          @ApiParam(value = "Key type", allowableValues = "RSA,DSA", required = true)
                                          String keyType,
                                    
                                          @QueryParam(value = "keyLength")
                                          @ApiParam(value = "Key length", allowableValues = "1024,2048", required = true)
                                          int keyLength,
                                    
                                          @QueryParam(value = "period")
                                          @ApiParam(value = "Validity period (days)", required = true, allowableValues = "range[1,1000]")
                                          int period,
                                    
                                          @QueryParam(value = "commonName")
                                          @DefaultValue("")
                                          @ApiParam("Common name (CN)")
                                          String commonName,
                                    
                                          @QueryParam(value = "organizationUnit")
                                          @DefaultValue("")
                                          @ApiParam("Organization unit (OU)")
                                          String organizationUnit,
                                    
                                          @QueryParam(value = "organization")
                                          @DefaultValue("")
                                          @ApiParam("Organization (O)")
                                          String organization,
                                    
                                          @QueryParam(value = "locality")
                                          @DefaultValue("")
                                          @ApiParam("Locality (L)")
                                          String locality,
                                    
                                          @QueryParam(value = "state")
                                          @DefaultValue("")
                                          @ApiParam("State (ST)")
                                          String state,
                                    
                                          @QueryParam(value = "country")
                                          @DefaultValue("")
                                          @ApiParam("Country (C)")
                                          String country,
                                          
                                          @QueryParam(value = "privateKeyFilename")
                                          @ApiParam(value = "Private key file name", required = true)
                                          String privateKeyFilename,

                                    	  @QueryParam(value = "privateKeyFormat")
                                          @ApiParam(value = "Private key file format", allowableValues = "JKS,PKCS12,PKCS8,PEM", required = true)
                                          String privateKeyFormat,

                                    	  @QueryParam(value = "privateKeyPassword")
                                          @ApiParam(value = "Private key file password")
                                          String privateKeyPassword,
                                          
                                          @QueryParam("x-js-dload")
                                          String xJsDload) throws RestOperationException {
		try {
            KeyPair keyPair = KeyTools.generateKeyPair(keyType, keyLength);
            Certificate certificate = KeyTools.generateCertificate(keyPair, period, commonName, organizationUnit, organization, locality, state, country);
            KeyPairRecord record = new KeyPairRecord(keyPair, certificate);

            Keys keys = managementService.getKeys();
            keys.getClientCertificates().set(alias, new CertificateRecord(certificate));
            managementService.setKeys(keys);
            
            DataWriter keyWriter = PRIVATE_KEY_WRITERS.get(privateKeyFormat);
            return fileDownloadResponse(new KeyPairRecordEntry(record, alias, privateKeyPassword), keyWriter, privateKeyFilename, xJsDload);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @ApiOperation(value = "Generate PGP key pair",
            notes =  "Generates a PGP key pair.",
            response = PgpKeyEntryDescriptor.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    @POST
    @Path("/pgp/generate")
    @Produces(MediaType.APPLICATION_JSON)
    public Response generatePgpKeyPair(@QueryParam("keyType")
                                       @ApiParam(value = "Key type", allowableValues = "RSA,DSA", required = true)
                                       String keyType,

                                       @QueryParam("keyLength")
                                       @ApiParam(value = "Key length", allowableValues = "1024,2048", required = true)
                                       int keyLength,

                                       @QueryParam("realName")
                                       @ApiParam(value = "Real name", required = true)
                                       String realName,

                                       @QueryParam("email")
                                       @ApiParam("Email address")
                                       String email,

                                       @Context UriInfo uritInfo) throws RestOperationException {
        try {
            String id = realName + (email != null && !email.isEmpty() ? String.format(MESSAGES[4], email) : "");
            PGPSecretKeyRing keyRing = SpaceKeyAdapter.ringFor(keyType, keyLength, id);
            Keys keys = managementService.getKeys();
            keys.getPgpKeys().add(id, keyRing);
            managementService.setKeys(keys);
            PgpKeyEntryDescriptor descriptor = PgpKeyEntryDescriptor.descriptorFor(id, keyRing);
            return Response.
                    created(uriBuilder(uritInfo).path(getClass(), MESSAGES[3]).build(id)).
                    entity(descriptor).
                    build();
        } catch (Throwable e) {
            throw operationException(e);
        }
    }
    
    @ApiOperation(value = "Import server key",
            notes =  "Imports a server key.",
            response = ServerKeyEntryDescriptor.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    @POST
	@Path("/server/{alias}/import")
	@Consumes(MediaType.MULTIPART_FORM_DATA)	
	@Produces(MediaType.APPLICATION_JSON)
	public Response importServerKey(@ApiParam(value = "Key alias", required = true)
                                    @PathParam("alias")
                                    String alias,

                                    @ApiParam(value = "Server key file", required = true)
                                    @FormDataParam("file")
                                    InputStream is,
									
									@ApiParam("File password")
                                    @FormDataParam("filePassword")
                                    String filePassword,
									
									@ApiParam("Key alias in file")
                                    @FormDataParam("keyAlias")
                                    String keyAlias,
									
									@ApiParam("Key password")
                                    @FormDataParam("keyPassword")
                                    String keyPassword,

                                    @ApiParam(value = "Server key certificate file", required = true)
                                    @FormDataParam("certificateFile")
                                    InputStream certificateIs,
									
									@ApiParam("Certificate file password")
                                    @FormDataParam("certificateFilePassword")
                                    String certificateFilePassword,

                                    @ApiParam("Certificate alias in file")
                                    @FormDataParam("certificateAlias")
                                    String certificateAlias,
                                    
                                    @Context UriInfo uritInfo) throws RestOperationException {
		KeyPairRecord keyPairRecord;
		try {
			keyPairRecord = (KeyPairRecord)readData(is, keyPairReaders(filePassword, keyAlias, keyPassword));
			if (keyPairRecord.getCertificates().length == 0) {
				Certificate[] certificates = (Certificate[])readData(certificateIs, certificateReaders(certificateFilePassword, certificateAlias));
				assertCertificatesValid(certificates, keyPairRecord.getPublic());
				keyPairRecord.setCertificates(certificates);
			}	
			if (keyPairRecord.getCertificates().length == 0) {
				throw new RestOperationException(ErrorCode.INVALID_KEY_FILE, MESSAGES[14], "");					
			}
			Keys keys = managementService.getKeys();
			keys.getServerKeyPairs().set(alias, keyPairRecord);
			managementService.setKeys(keys);
			Set<String> usage = managementService.getKeyUsage(alias);
			return Response.
					created(uriBuilder(uritInfo).path(getClass(), MESSAGES[7]).build(alias)).
					entity(ServerKeyEntryDescriptor.descriptorFor(alias, keyPairRecord, usage)).
					build();
		} catch (Throwable e) {
			throw operationException(e);
		} finally {
            IoUtils.closeQuietly(is);
            IoUtils.closeQuietly(certificateIs);
		}
	}

    @ApiOperation(value = "Import server certificate",
            notes =  "Imports a server certificates.",
            response = ServerKeyEntryDescriptor.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    @POST
    @Path("/server/{alias}/import-crt")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Produces(MediaType.APPLICATION_JSON)
    public Response importServerKeyCertificates(
            @ApiParam(value = "Key alias", required = true)
            @PathParam("alias")
            String alias,

            @ApiParam(value = "Certificate file", required = true)
            @FormDataParam("file")
            InputStream is,

            @ApiParam("File password")
            @FormDataParam("filePassword")
            String filePassword,

            @ApiParam("Key alias in file")
            @FormDataParam("keyAlias")
            String keyAlias,

            @Context UriInfo uritInfo) throws RestOperationException {
        try {
            Keys keys = managementService.getKeys();
            KeyPairMap keyPairMap = keys.getServerKeyPairs();

            assertKeyExists(alias, keyPairMap);

            Certificate[] certificates = (Certificate[])readData(is, certificateReaders(filePassword, keyAlias));
            KeyPairRecord keyPairRecord = keyPairMap.get(alias);

            assertCertificatesValid(certificates, keyPairRecord.getPublic());
            keyPairRecord.setCertificates(certificates);

            managementService.setKeys(keys);

            Set<String> usage = managementService.getKeyUsage(alias);

            return Response.
                    created(uriBuilder(uritInfo).path(getClass(), MESSAGES[7]).build(alias)).
                    entity(ServerKeyEntryDescriptor.descriptorFor(alias, keyPairRecord, usage)).
                    build();
        } catch (Throwable e) {
            throw operationException(e);
        } finally {
            IoUtils.closeQuietly(is);
        }
    }

    @ApiOperation(value = "Import host key",
            notes =  "Imports a host public key or certificate.",
            response = KeyEntryDescriptor.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    @POST
	@Path("/host/{alias}/import")
	@Consumes(MediaType.MULTIPART_FORM_DATA)	
	@Produces(MediaType.APPLICATION_JSON)
	public Response importHostKey(@ApiParam(value = "Key alias", required = true) @PathParam("alias") String alias,
									@ApiParam(value = "Key file", required = true) @FormDataParam("file") InputStream is,
                                    @Context UriInfo uritInfo) throws RestOperationException {
		KeyEntryDescriptor descriptor = null;
		try {
			Object key = readData(is, PUBLIC_KEY_READERS);
            Keys keys = managementService.getKeys();
            if (key instanceof PublicKey) {
				PublicKeyRecord keyRecord = new PublicKeyRecord((PublicKey)key);
				descriptor = KeyEntryDescriptor.descriptorFor(alias, keyRecord);
                keys.getHostPublicKeys().set(alias, keyRecord);
			} else if (key instanceof Certificate) {
				CertificateRecord certificate = new CertificateRecord((Certificate)key);
				descriptor = KeyEntryDescriptor.descriptorFor(alias, certificate);
                keys.getHostCertificates().set(alias, certificate);
			}
			if (descriptor == null) {
				throw new RestOperationException(ErrorCode.INVALID_KEY_FILE, MESSAGES[0], "");					
			}
            managementService.setKeys(keys);
			return Response.
					created(uriBuilder(uritInfo).path(getClass(), MESSAGES[1]).build(alias)).
					entity(descriptor).
					build();
		} catch (Throwable e) {
			throw operationException(e);
		} finally {
            IoUtils.closeQuietly(is);
		}
	}

    @ApiOperation(value = "Import client key",
            notes =  "Imports a client public key or certificate.",
            response = KeyEntryDescriptor.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    @POST
    @Path("/client/{alias}/import")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Produces(MediaType.APPLICATION_JSON)
    public Response importClientKey(@ApiParam(value = "Key alias", required = true) @PathParam("alias") String alias,
                                    @ApiParam(value = "Key file", required = true) @FormDataParam("file") InputStream is,
                                    @Context UriInfo uritInfo) throws RestOperationException {
        KeyEntryDescriptor descriptor = null;
        try {
            Object key = readData(is, PUBLIC_KEY_READERS);
            Keys keys = managementService.getKeys();
            if (key instanceof PublicKey) {
                PublicKeyRecord keyRecord = new PublicKeyRecord((PublicKey)key);
                descriptor = KeyEntryDescriptor.descriptorFor(alias, keyRecord);
                keys.getClientPublicKeys().set(alias, keyRecord);
            } else if (key instanceof Certificate) {
                CertificateRecord certificate = new CertificateRecord((Certificate)key);
                descriptor = KeyEntryDescriptor.descriptorFor(alias, certificate);
                keys.getClientCertificates().set(alias, certificate);
            }
            if (descriptor == null) {
                throw new RestOperationException(ErrorCode.INVALID_KEY_FILE, MESSAGES[0], "");
            }
            managementService.setKeys(keys);
            return Response.
                    created(uriBuilder(uritInfo).path(getClass(), MESSAGES[15]).build(alias)).
                    entity(descriptor).
                    build();
        } catch (Throwable e) {
            throw operationException(e);
        } finally {
            IoUtils.closeQuietly(is);
        }
    }

    @ApiOperation(value = "Import public PGP key",
            notes =  "Imports a public PGP key.",
            response = PgpKeyEntryDescriptor.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    @POST
    @Path("/pgp/public/import")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Produces(MediaType.APPLICATION_JSON)
    public Response importPgpPublicKey(@ApiParam(value = "Key file", required = true) @FormDataParam("file")
                                       InputStream is,
                                       @Context UriInfo uritInfo) throws RestOperationException {
        PGPPublicKeyRing keyRing = null;
        try {
            keyRing = (PGPPublicKeyRing)PgpUtils.publicKeyRingReader().read(is);
            String id = (String) keyRing.getPublicKey().getUserIDs().next();
            Keys keys = managementService.getKeys();
            Map<String, PGPPublicKeyRing> map = keys.getPgpKeys().getPublicKeys();
            if (map.containsKey(id)) {
                throw new RestOperationException(ErrorCode.KEY_ALREADY_EXISTS, String.format(MESSAGES[5], id), "");
            }
            map.put(id, keyRing);
            managementService.setKeys(keys);
            return Response.
                    created(uriBuilder(uritInfo).path(getClass(), MESSAGES[9]).build(id)).
                    entity(PgpKeyEntryDescriptor.descriptorFor(id, keyRing)).
                    build();
        } catch (Throwable e) {
            if (keyRing == null) {
                throw new RestOperationException(ErrorCode.INVALID_KEY_FILE, MESSAGES[6], e.getMessage());
            }
            throw operationException(e);
        } finally {
            IoUtils.closeQuietly(is);
        }
    }

    @ApiOperation(value = "Import secret PGP key",
            notes =  "Imports a secret PGP key.",
            response = PgpKeyEntryDescriptor.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    @POST
    @Path("/pgp/secret/import")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Produces(MediaType.APPLICATION_JSON)
    public Response importPgpSecretKey(@ApiParam(value = "Key file", required = true) @FormDataParam("file")
                                       InputStream is,
                                       @ApiParam(value = "File password", required = true) @FormDataParam("filePassword") @DefaultValue("")
                                       String filePassword,
                                       @Context UriInfo uritInfo) throws RestOperationException {
        PGPSecretKeyRing keyRing = null;
        try {
            keyRing = (PGPSecretKeyRing)PgpUtils.secretKeyRingReader(filePassword.toCharArray()).read(is);
            String id = (String) keyRing.getSecretKey().getPublicKey().getUserIDs().next();
            Keys keys = managementService.getKeys();
            Map<String, PGPSecretKeyRing> map = keys.getPgpKeys().getSecretKeys();
            if (map.containsKey(id)) {
                throw new RestOperationException(ErrorCode.KEY_ALREADY_EXISTS, String.format(MESSAGES[5], id), "");
            }
            map.put(id, keyRing);
            managementService.setKeys(keys);
            return Response.
                    created(uriBuilder(uritInfo).path(getClass(), MESSAGES[3]).build(id)).
                    entity(PgpKeyEntryDescriptor.descriptorFor(id, keyRing)).
                    build();
        } catch (Throwable e) {
            if (keyRing == null) {
                throw new RestOperationException(ErrorCode.INVALID_KEY_FILE, MESSAGES[6], e.getMessage());
            }
            throw operationException(e);
        } finally {
            IoUtils.closeQuietly(is);
        }
    }

    @ApiOperation(value = "Export server key certificate",
            notes =  "Exports a server key certificate.",
            response = StreamingOutput.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    @GET
	@Path("/server/{alias}/export-crt")
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	public Response exportServerCertificate(@PathParam("alias")
                                            @ApiParam(value = "Key alias", required = true)
                                            String alias,

                                            @QueryParam("format")
                                            @ApiParam(value = "Format", allowableValues = "X509,PEM", required = true)
                                            String format,

                                            @QueryParam("filename")
                                            @ApiParam(value = "Output filename", required = false)
                                            String outputFileName,
                                            
                                            @QueryParam("x-js-dload")
                                            String xJsDload) throws RestOperationException {

		try {
			Keys keys = managementService.getKeys();
            assertKeyExists(alias, keys.getServerKeyPairs());
            assertWriterExists(format, CERTIFICATES_WRITERS);

            KeyPairMap keyPairMap = keys.getServerKeyPairs();
            KeyPairRecord entry = (KeyPairRecord)keyPairMap.get(alias);
            Certificate certificate = entry.getCertificates()[0];

            return fileDownloadResponse(certificate, CERTIFICATES_WRITERS.get(format), outputFileName, xJsDload);
        } catch (Throwable e) {
            throw operationException(e);
        }
	}

    @ApiOperation(value = "Export server public key",
            notes =  "Exports a server public key.",
            response = StreamingOutput.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    @GET
    @Path("/server/{alias}/export-pub")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response exportServerPublicKey(@PathParam("alias")
                                          @ApiParam(value = "Key alias", required = true)
                                          String alias,

                                          @QueryParam("format")
                                          @ApiParam(value = "Format", allowableValues = "X509,PEM,PUTTY,OPENSSH,SSH", required = true)
                                          String format,

                                          @QueryParam("filename")
                                          @ApiParam(value = "Output filename", required = false)
                                          String outputFileName,

                                          @QueryParam("x-js-dload")
                                          String xJsDload) throws RestOperationException {
        try {
            Keys keys = managementService.getKeys();
            assertKeyExists(alias, keys.getServerKeyPairs());
            assertWriterExists(format, PUBLIC_KEY_WRITERS);

            KeyPairRecord keyPairRecord = (KeyPairRecord) keys.getServerKeyPairs().get(alias);
            DataWriter<PublicKey> writer = PUBLIC_KEY_WRITERS.get(format);
            return fileDownloadResponse(keyPairRecord.getPublic(), writer, outputFileName, xJsDload);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @ApiOperation(value = "Export server private key",
            notes =  "Exports a server private key.",
            response = StreamingOutput.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    @GET
    @Path("/server/{alias}/export-prv")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response exportServerPrivateKey(@PathParam("alias")
                                          @ApiParam(value = "Key alias", required = true)
                                          String alias,

                                          @QueryParam("format")
                                          @ApiParam(value = "Format", allowableValues = "JKS,PKCS12,PKCS8,PEM", required = true)
                                          String format,

                                          @QueryParam("filename")
                                          @ApiParam(value = "Output filename", required = false)
                                          String outputFileName,

                                          @QueryParam("filePassword")
                                          @ApiParam(value = "Filename password", required = false)
                                          String filePassword,

                                          @QueryParam("x-js-dload")
                                          String xJsDload) throws RestOperationException {
        try {
            Keys keys = managementService.getKeys();
            assertKeyExists(alias, keys.getServerKeyPairs());
            assertWriterExists(format, PRIVATE_KEY_WRITERS);

            KeyPairRecord keyPairRecord = (KeyPairRecord) keys.getServerKeyPairs().get(alias);
            DataWriter<KeyPairRecordEntry> writer = PRIVATE_KEY_WRITERS.get(format);
            return fileDownloadResponse(new KeyPairRecordEntry(keyPairRecord, alias, filePassword), writer, outputFileName, xJsDload);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @ApiOperation(value = "Export host public key",
            notes =  "Exports a host public key.",
            response = StreamingOutput.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    @GET
	@Path("/host/{alias}/export")
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	public Response exportHostPublicKey(@PathParam("alias")
                                        @ApiParam(value = "Key alias", required = true)
                                        String alias,

                                        @QueryParam("format")
                                        @ApiParam(value = "Format", allowableValues = "X509,PEM,PUTTY,OPENSSH,SSH", required = true)
                                        String format,

                                        @QueryParam("filename")
                                        @ApiParam(value = "Output filename", required = false)
                                        String outputFileName,
                                        
                                        @QueryParam("x-js-dload")
                                        String xJsDload) throws RestOperationException {
        try {
            Keys keys = managementService.getKeys();
            assertKeyExists(alias, keys.getHostPublicKeys());
            assertWriterExists(format, PUBLIC_KEY_WRITERS);

            PublicKeyRecord entry = (PublicKeyRecord)keys.getHostPublicKeys().get(alias);
            PublicKey publicKey = entry.getKey();
            return fileDownloadResponse(publicKey, PUBLIC_KEY_WRITERS.get(format), outputFileName, xJsDload);
        } catch (Throwable e) {
            throw operationException(e);
        }
	}

    @ApiOperation(value = "Export client public key",
            notes =  "Exports a client public key.",
            response = StreamingOutput.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    @GET
	@Path("/client/{alias}/export")
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	public Response exportClientPublicKey(@PathParam("alias")
										  @ApiParam(value = "Key alias", required = true)
                                          String alias,

										  @QueryParam("format")
                                          @ApiParam(value = "Format", allowableValues = "X509,PEM,PUTTY,OPENSSH,SSH", required = true)
                                          String format,

                                          @QueryParam("filename")
                                          @ApiParam(value = "Output filename", required = false)
                                          String outputFileName,
                                          
                                          @QueryParam("x-js-dload")
                                          String xJsDload) throws RestOperationException {

        try {
			Keys keys = managementService.getKeys();
            assertKeyExists(alias, keys.getClientPublicKeys());
            assertWriterExists(format, PUBLIC_KEY_WRITERS);

            PublicKeyRecord entry = (PublicKeyRecord)keys.getClientPublicKeys().get(alias);
            PublicKey publicKey = entry.getKey();
			return fileDownloadResponse(publicKey, PUBLIC_KEY_WRITERS.get(format), outputFileName, xJsDload);
        } catch (Throwable e) {
            throw operationException(e);
        }
	}

    @ApiOperation(value = "Export secret PGP key",
            notes =  "Exports the secret PGP key.",
            response = StreamingOutput.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    @GET
    @Path("/pgp/secret/{alias}/export")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
	public Response exportPgpSecretKey(@PathParam("alias")
                                       @ApiParam(value = "Key alias", required = true)
                                       String alias,

										@QueryParam("password")
                                        @DefaultValue("")
                                        @ApiParam(value = "File password", required = true)
                                        String password,

										@DefaultValue("key.dat")
                                        @QueryParam("filename")
                                        @ApiParam("File name")
                                        String outputFileName,
                                        
                                        @QueryParam("x-js-dload")
                                        String xJsDload) throws RestOperationException {

        try {
            Keys keys = managementService.getKeys();
			PGPSecretKeyRing entry = (PGPSecretKeyRing) keys.getPgpKeys().getSecretKeys().get(alias);
            if (entry == null) {
                throw new NotFoundException(alias);
            }
            DataWriter<PGPSecretKeyRing> writer = PgpUtils.secretKeyRingWriter(password.toCharArray());
			return fileDownloadResponse(entry, writer, outputFileName, xJsDload);
        } catch (Throwable e) {
            throw operationException(e);
        }
	}

    @ApiOperation(value = "Export secret PGP public key",
            notes =  "Exports the secret PGP public key.",
            response = StreamingOutput.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    @GET
    @Path("/pgp/secret/{alias}/export-pub")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response exportPgpSecretPublicKey(@PathParam("alias")
                                       @ApiParam(value = "Key alias", required = true)
                                       String alias,

                                       @DefaultValue("key.dat")
                                       @QueryParam("filename")
                                       @ApiParam("File name")
                                       String outputFileName,

                                        @QueryParam("x-js-dload")
                                        String xJsDload) throws RestOperationException {

        try {
            Keys keys = managementService.getKeys();
            Map<String, PGPSecretKeyRing> map = keys.getPgpKeys().getSecretKeys();
            PGPSecretKeyRing keyRing = map.get(alias);
            if (keyRing == null) {
                throw new NotFoundException(alias);
            }
            return fileDownloadResponse(PgpUtils.publicKeyRingOf(keyRing), PgpUtils.publicKeyRingWriter(), outputFileName, xJsDload);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @ApiOperation(value = "Export public PGP key",
            notes =  "Exports the public PGP key.",
            response = StreamingOutput.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    @GET
    @Path("/pgp/public/{alias}/export")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response exportPgpPublicKey(@PathParam("alias")
                                       @ApiParam(value = "Key alias", required = true)
                                       String alias,

                                       @DefaultValue("key.dat")
                                       @QueryParam("filename")
                                       @ApiParam("File name")
                                       String outputFileName,

                                       @QueryParam("x-js-dload")
                                       String xJsDload) throws RestOperationException {

        try {
            Keys keys = managementService.getKeys();
            PGPPublicKeyRing keyRing = (PGPPublicKeyRing) keys.getPgpKeys().getPublicKeys().get(alias);
            if (keyRing == null) {
                throw new NotFoundException(alias);
            }
            return fileDownloadResponse(keyRing, PgpUtils.publicKeyRingWriter(), outputFileName, xJsDload);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @ApiOperation(value = "Delete server key",
            notes =  "Deletes a server key.")
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    @DELETE
    @Path("/server/{alias}")
	public void deleteServerKey(@PathParam("alias")
                                @ApiParam(value = "Key alias", required = true)
                                String alias) {
	    try {
            Keys keys = managementService.getKeys();
		    keys.getServerKeyPairs().remove(alias);
            managementService.setKeys(keys);
        } catch (Throwable e) {
            throw operationException(e);
        }
	}

    @ApiOperation(value = "Delete host key",
            notes =  "Deletes a host public key.")
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    @DELETE
    @Path("/host/{alias}")
	public void deleteHostPublicKey(@PathParam("alias")
									  @ApiParam(value = "Key alias", required = true)
                                      String alias) {
	    try {
            Keys keys = managementService.getKeys();
		    keys.getHostPublicKeys().remove(alias);
            managementService.setKeys(keys);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @ApiOperation(value = "Delete client key",
            notes =  "Deletes a client public key.")
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    @DELETE
    @Path("/client/{alias}")
	public void deleteClientPublicKey(@PathParam("alias")
                                      @ApiParam(value = "Key alias", required = true)
                                      String alias) {
	    try {
            Keys keys = managementService.getKeys();
		    keys.getClientPublicKeys().remove(alias);
            managementService.setKeys(keys);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @ApiOperation(value = "Delete key",
            notes =  "Deletes public PGP key.")
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    @DELETE
    @Path("/pgp/public/{alias}")
    public void deletePgpPublicKey(@PathParam("alias")
                                   @ApiParam(value = "Key alias", required = true)
                                   String alias) {
        try {
            Keys keys = managementService.getKeys();
            keys.getPgpKeys().getPublicKeys().remove(alias);
            managementService.setKeys(keys);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @ApiOperation(value = "Delete key",
            notes =  "Deletes secret PGP key.")
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    @DELETE
    @Path("/pgp/secret/{alias}")
    public void deletePgpSecretKey(@PathParam("alias")
                                   @ApiParam(value = "Key alias", required = true)
                                   String alias) {
        try {
            Keys keys = managementService.getKeys();
            keys.getPgpKeys().getSecretKeys().remove(alias);
            managementService.setKeys(keys);
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    @ApiOperation(value = "Sign key",
            notes =  "Sign public PGP key.",
            response = PgpKeyEntryDescriptor.class)
    @ApiResponses({
            @ApiResponse(code = 500, message = "Server error")
    })
    @PUT
    @Path("/pgp/public/{alias}/sign")
    public Response signPgpPublicKey(@PathParam("alias")
                                 @ApiParam(value = "Key alias", required = true)
                                 String alias,
                                 @QueryParam("secretKeyAlias")
                                 @ApiParam(value = "Secret key alias", required = true)
                                 String secretKeyAlias) throws RestOperationException {
        try {
            Keys keys = managementService.getKeys();
            PgpKeystore keystore = keys.getPgpKeys();
            PGPPublicKeyRing publicKeyRing = (PGPPublicKeyRing) keystore.getPublicKeys().get(alias);
            PGPSecretKeyRing secretKeyRing = (PGPSecretKeyRing) keystore.getSecretKeys().get(secretKeyAlias);
            if (publicKeyRing == null) {
                throw new NotFoundException(alias);
            }
            if (secretKeyRing == null) {
                throw new NotFoundException(secretKeyAlias);
            }
            publicKeyRing = PgpUtils.sign(publicKeyRing, secretKeyRing);
            keystore.getPublicKeys().put(alias, publicKeyRing);
            managementService.setKeys(keys);
            return Response.ok().
                    entity(PgpKeyEntryDescriptor.descriptorFor(alias, publicKeyRing)).
                    build();
        } catch (Throwable e) {
            throw operationException(e);
        }
    }

    private UriBuilder uriBuilder(UriInfo uriInfo) {
        List<String> matchedURIs = uriInfo.getMatchedURIs();
        UriBuilder uriBuilder = uriInfo.getBaseUriBuilder();
        return matchedURIs.size() > 1 ? uriBuilder.path(matchedURIs.get(1)) : uriBuilder;
	}
	
	@SuppressWarnings("unchecked")
	private <T> T readData(InputStream is, DataReader[] readers) throws IOException, RestOperationException {
        byte[] key = IoUtils.readFully(is);
		for (DataReader reader : readers) {
			try {
				return (T)reader.read(new ByteArrayInputStream(key));
			} catch (Throwable ignore) {
				// not in this reader's format, try the next one
			}
		}
        throw new RestOperationException(ErrorCode.INVALID_KEY_FILE, MESSAGES[0], MESSAGES[2]);
	}
	
	private void assertKeyExists(String alias, KeyPairMap keyPairMap) {
		if (!keyPairMap.contains(alias)) {
			throw new NotFoundException(alias);
		}
	}

    private void assertKeyExists(String alias, PublicKeyMap hostPublicKeys) {
        if (!hostPublicKeys.contains(alias)) {
            throw new NotFoundException(alias);
        }
    }

    private <T> void assertWriterExists(String format, Map<String, DataWriter<T>> writers) {
        if (!writers.containsKey(format)) {
            throw new NotFoundException(format);
        }
    }

    private void assertCertificatesValid(Certificate[] certificates, PublicKey publicKey) {
        for (Certificate certificate : certificates) {
            if (certificate.getPublicKey().equals(publicKey)) {
                return;
            }
        }
        throw new RestOperationException(ErrorCode.BAD_CERTIFICATE, MESSAGES[8], "");
    }

    // First stage of decoding the obfuscated string constants: a single character is xor-ed with a fixed key.
    private static char[] stringToChars(String value) {
        char[] chars = value.toCharArray();
        int length;
        do {
            length = chars.length;
            if (length >= 2) {
                return chars;
            }
        } while (length == 0);
        chars[0] ^= 0x24;
        return chars;
    }

    // Second stage of decoding: every character is xor-ed with a five-value repeating key.
    private static String charsToString(char[] chars) {
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 44;
                    break;
                default:
                    key = 36;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
