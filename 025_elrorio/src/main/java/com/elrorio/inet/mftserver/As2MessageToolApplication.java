package com.elrorio.inet.mftserver;

import com.elrorio.inet.as2.protocol.mime.Decompressor;
import com.elrorio.inet.as2.protocol.mime.Decryptor;
import com.elrorio.inet.as2.protocol.mime.KeyPairProvider;
import com.elrorio.inet.as2.protocol.a.SessionContext;
import com.elrorio.inet.as2.protocol.mime.SmimeDecompressor;
import com.elrorio.inet.as2.protocol.mime.SmimeDecryptor;
import com.elrorio.inet.mft.AS2ServiceConfiguration;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.CryptoProviders;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.ComponentCodec;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.EncipheredSource;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.io.xml.XMLDataReader;
import com.elrorio.util.io.xml.XMLDataWriter;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.CertificateMapCodec;
import com.elrorio.util.keystore.CertificateRecord;
import com.elrorio.util.keystore.KeyPairCodec;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.KeyPairMapCodec;
import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.log.LogTools;

import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.mail.internet.ContentType;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

import org.bouncycastle.cms.SignerId;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.mail.smime.SMIMESignedParser;
import org.bouncycastle.mail.smime.util.SharedFileInputStream;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

/**
 * Command-line tool that reads a stored AS2 message, optionally decrypts and decompresses it,
 * prints or writes it out and optionally shows the signing certificate.
 */
@ApplicationMarker
public class As2MessageToolApplication {

    private static final String ENVELOPED_TYPE;
    private static final String MULTIPART_SIGNED_TYPE;

    private final PurgeOptions configuration;
    private final Console console;
    private final SessionContext fileProvider;
    private final Decryptor decryptor;
    private final Decompressor decompressor;
    private final CertificateMap certificates;

    public static void main(String[] arguments) {
        LogTools.suppressLogging();
        String initializer = AdminSession.marker();
        Console console = Console.systemConsole();
        console.printf(strings[27], strings[33], strings[12]);

        try {
            if (PurgeOptions.helpRequested(arguments)) {
                showUsage(console);
                if (initializer != null) {
                    PurgeOptions options = PurgeOptions.parse(arguments);
                    As2MessageToolApplication application = applicationFor(options, console);
                    application.run();
                }
            } else {
                PurgeOptions options = PurgeOptions.parse(arguments);
                As2MessageToolApplication application = applicationFor(options, console);
                application.run();
            }
            System.exit(0);
        } catch (InvalidArgumentsException e) {
            showConfigurationError(console, e);
            showUsage(console);
            System.exit(1);
        } catch (ConfigurationProperties.UnsupportedValueException e) {
            showConfigurationError(console, e);
            System.exit(1);
        } catch (Throwable e) {
            showError(console, e);
            System.exit(1);
        }
    }

    private static void showUsage(Console console) {
        console.printf(strings[30]);
    }

    private static void showConfigurationError(Console console, Exception e) {
        console.printf(strings[29], (e.getMessage() != null ? e.getMessage() : strings[21]));
    }

    private static void showError(Console console, Throwable e) {
        console.print(e);
    }

    private static As2MessageToolApplication applicationFor(PurgeOptions options, Console console) throws Exception {
        SessionContext fileProvider = SessionContext.of(Paths.get(strings[15]));
        Decryptor decryptor = decryptionService(options);
        Decompressor decompressor = new SmimeDecompressor();
        CertificateMap certificates = hostCertificates(options);
        return new As2MessageToolApplication(options, console, fileProvider, decryptor, decompressor, certificates);
    }

    private static Decryptor decryptionService(PurgeOptions options) throws Exception {
        Decryptor decryptor;
        if (options.ssl) {
            DataFile store = new ComponentFile<>(
                    EncipheredSource.blowfishSourceFor(new FileSource(strings[24]), strings[25]),
                    new KeyPairMapCodec(KeyPairCodec.create()));
            KeyPairMap keyPairMap = (KeyPairMap) store.read();

            String alias = options.password != null
                    ? options.password
                    : currentAs2ConfigurationKeyAlias();
            KeyPairRecord keyPairRecord = keyPairMap.get(alias);
            KeyPairProvider signingKeyPairProvider = new KeyPairProvider("", keyPairRecord.getPrivate(), keyPairRecord.certificate());
            decryptor = new SmimeDecryptor(signingKeyPairProvider);
        } else {
            decryptor = new SmimeDecryptor();
        }

        return decryptor;
    }

    private static String currentAs2ConfigurationKeyAlias() throws Exception {
        ComponentCodec configurationComponentCodec = new ComponentCodec(new XMLDataReader(), new XMLDataWriter());
        ComponentFile<AS2ServiceConfiguration> configurationComponentFile = new ComponentFile<>(
                new FileSource(strings[13]),
                configurationComponentCodec
        );
        if (!configurationComponentFile.readAllowed()) {
            throw new Exception(String.format(strings[7], strings[19]));
        }
        AS2ServiceConfiguration configuration = configurationComponentFile.read();

        ServerKeyProvider keyProvider = (ServerKeyProvider) configuration.getDecryptionKeyProvider();
        if (keyProvider == null) {
            throw new Exception(strings[6]);
        }

        return keyProvider.getKeyAlias();
    }

    private static CertificateMap hostCertificates(PurgeOptions options) throws Exception {
        if (options.verbose) {
            CertificateMapCodec certificateComponentCodec = new CertificateMapCodec();
            DataFile dataFile = new ComponentFile<>(
                    EncipheredSource.blowfishSourceFor(
                            new FileSource(strings[8]),
                            strings[20]
                    ),
                    certificateComponentCodec);
            if (!dataFile.readAllowed()) {
                throw new Exception(String.format(strings[16], strings[31]));
            }
            return (CertificateMap) dataFile.read();
        }
        return new CertificateMap();
    }

    public As2MessageToolApplication(
            PurgeOptions configuration,
            Console console,
            SessionContext fileProvider,
            Decryptor decryptor,
            Decompressor decompressor,
            CertificateMap certificates
    ) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(console);
        this.console = console;
        Parameters.assertNotNull(fileProvider);
        this.fileProvider = fileProvider;
        Parameters.assertNotNull(decryptor);
        this.decryptor = decryptor;
        Parameters.assertNotNull(decompressor);
        this.decompressor = decompressor;
        Parameters.assertNotNull(certificates);
        this.certificates = certificates;
    }

    public void run() throws Exception {
        Path path = fileProvider.pathFor(configuration.configFile);
        if (Files.notExists(path)) {
            console.printf(strings[1], configuration.configFile);
            return;
        }

        console.printf(strings[28], configuration.configFile);
        MimeBodyPart message = new MimeBodyPart(new SharedFileInputStream(path.toFile()));
        if (configuration.ssl || configuration.verbose) {
            if (encrypted(message)) {
                console.print(strings[32]);
                message = decryptor.decrypt(message).part;
                console.println(strings[4]);
            }
            if (compressed(message)) {
                console.print(strings[2]);
                message = decompressor.decompress(message);
                console.println(strings[4]);
            }
            dump(message);
            if (configuration.verbose) {
                showSigningCertificateInfo(message);
            }
        } else {
            dump(message);
            console.println(strings[11]);
            return;
        }
        console.println(strings[4]);
    }

    private boolean encrypted(MimeBodyPart message) throws Exception {
        ContentType contentType = new ContentType(message.getContentType());
        String baseType = contentType.getBaseType().toLowerCase(Locale.ENGLISH);
        if (baseType.equalsIgnoreCase(strings[0])) {
            String smimeType = contentType.getParameter(strings[5]);
            return (smimeType != null && smimeType.equalsIgnoreCase(strings[26]));
        }
        return false;
    }

    private boolean compressed(MimeBodyPart message) throws Exception {
        ContentType contentType = new ContentType(message.getContentType());
        String baseType = contentType.getBaseType().toLowerCase(Locale.ENGLISH);
        if (baseType.equalsIgnoreCase(ENVELOPED_TYPE)) {
            String smimeType = contentType.getParameter(strings[22]);
            return (smimeType != null && smimeType.equalsIgnoreCase(strings[10]));
        }
        return false;
    }

    private void dump(MimeBodyPart message) throws Exception {
        if (configuration.username == null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            message.writeTo(stream);
            console.println(stream.toString(StandardCharsets.US_ASCII));
        } else {
            FileOutputStream outputStream = new FileOutputStream(configuration.username);
            try {
                message.writeTo(outputStream);
                console.printf(strings[23], configuration.username);
            } finally {
                StreamUtils.closeQuietly(outputStream);
            }
        }
    }

    private void showSigningCertificateInfo(MimeBodyPart message) throws Exception {
        String marker = AdminSession.marker();
        if (!message.isMimeType(strings[14])) {
            console.println(strings[17]);
            return;
        }
        MimeMultipart multipart = (MimeMultipart) message.getContent();
        SMIMESignedParser signedParser = new SMIMESignedParser(
                new JcaDigestCalculatorProviderBuilder().setProvider(CryptoProviders.provider()).build(), multipart);
        SignerInformationStore signerInformationStore = signedParser.getSignerInfos();
        Collection signers = signerInformationStore.getSigners();
        SignerInformation signerInformation = (SignerInformation) signers.iterator().next();
        SignerId signerId = signerInformation.getSID();
        Collection<Map.Entry<String, CertificateRecord>> keyCertEntries = certificatesFor(signerId);

        boolean noCertificationRecord = keyCertEntries.isEmpty();
        if (noCertificationRecord) {
            console.printf(strings[18], "", signerId.getSerialNumber());
        } else {
            for (Map.Entry<String, CertificateRecord> entry : keyCertEntries) {
                String keyName = entry.getKey();
                BigInteger certificateSN = signerId.getSerialNumber();

                console.printf(strings[34], keyName, certificateSN);
                if (marker != null) {
                    return;
                }
            }
        }
    }

    private Collection<Map.Entry<String, CertificateRecord>> certificatesFor(SignerId signerId) throws Exception {
        List<Map.Entry<String, CertificateRecord>> certMapEntries = new ArrayList<>();
        String marker = AdminSession.marker();

        Map<String, CertificateRecord> certificateEntries = certificates.getEntries();
        Iterator iterator = certificateEntries.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, CertificateRecord> entry = (Map.Entry<String, CertificateRecord>) iterator.next();
            X509Certificate certificate = (X509Certificate) entry.getValue().getCertificate();
            if (signerId.getSerialNumber().equals(certificate.getSerialNumber())) {
                certMapEntries.add(entry);
            }
            if (marker != null) {
                break;
            }
        }

        return certMapEntries;
    }

    private static final String[] strings;

    // Decodes the string table: two encoded blocks of length-prefixed segments, each block with its own key.
    static {
        String[] decoded = new String[35];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char segmentLength = 22;
        int offset = -1;
        int key = 109;
        boolean secondBlock = false;
        while (true) {
            String segment = encoded.substring(++offset, offset + segmentLength);
            char[] chars = segment.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 25;
                        break;
                    case 1:
                        mask = 8;
                        break;
                    case 2:
                        mask = 45;
                        break;
                    case 3:
                        mask = 97;
                        break;
                    case 4:
                        mask = 103;
                        break;
                    case 5:
                        mask = 35;
                        break;
                    default:
                        mask = 60;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            segmentLength = 11;
            offset = -1;
            key = 78;
            secondBlock = true;
        }
        strings = decoded;
        ENVELOPED_TYPE = strings[3];
        MULTIPART_SIGNED_TYPE = strings[9];
    }
}
