package com.elrorio.inet.mftserver;

import com.elrorio.inet.as2.protocol.mime.DefaultDecompressor;
import com.elrorio.inet.as2.protocol.mime.DefaultDecryptor;
import com.elrorio.inet.as2.protocol.mime.Decompressor;
import com.elrorio.inet.as2.protocol.mime.Decryptor;
import com.elrorio.inet.as2.protocol.mime.FileStorage;
import com.elrorio.inet.as2.protocol.mime.KeyCredentials;
import com.elrorio.inet.mft.AS2ServiceConfiguration;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.Parameters;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.SourceMarker;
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.mail.internet.ContentType;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

import org.bouncycastle.cms.SignerId;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.mail.smime.SMIMESignedParser;
import org.bouncycastle.mail.smime.util.SharedFileInputStream;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

@SourceMarker
public class As2MessageToolApplication {

    private static final String[] messages = messages();

    private static final String MULTIPART_SIGNED_TYPE = messages[20];
    private static final String ENVELOPED_TYPE = messages[0];

    private final ToolConfiguration configuration;
    private final Console console;
    private final FileStorage fileProvider;
    private final Decryptor decryptor;
    private final Decompressor decompressor;
    private final CertificateMap certificates;

    public static void main(String[] args) {
        LogTools.suppressLogging();
        Console console = Console.systemConsole();
        console.printf(messages[27], messages[29], messages[31]);
        try {
            if (ToolConfiguration.isHelpRequested(args)) {
                showUsage(console);
            } else {
                applicationFor(ToolConfiguration.fromArguments(args), console).run();
            }
            System.exit(0);
        } catch (InvalidArgumentsException e) {
            showConfigurationError(console, e);
            showUsage(console);
            System.exit(1);
        } catch (ConfigurationProperties.UnsupportedValueException e) {
            showConfigurationError(console, e);
            System.exit(1);
        } catch (Throwable t) {
            showError(console, t);
            System.exit(1);
        }
    }

    private static void showUsage(Console console) {
        console.printf(messages[1]);
    }

    private static void showConfigurationError(Console console, Exception e) {
        console.printf(messages[17], e.getMessage() != null ? e.getMessage() : messages[9]);
    }

    private static void showError(Console console, Throwable t) {
        console.print(t);
    }

    private static As2MessageToolApplication applicationFor(ToolConfiguration configuration, Console console) throws Exception {
        FileStorage fileStorage = FileStorage.create(Paths.get(messages[15]));
        Decryptor decryptor = decryptionService(configuration);
        Decompressor decompressor = new DefaultDecompressor();
        CertificateMap certificates = hostCertificates(configuration);
        return new As2MessageToolApplication(configuration, console, fileStorage, decryptor, decompressor, certificates);
    }

    private static Decryptor decryptionService(ToolConfiguration configuration) throws Exception {
        if (!configuration.decryptionEnabled) {
            return new DefaultDecryptor();
        }
        DataFile<KeyPairMap> file = new ComponentFile<>(
            EncipheredSource.blowfishSourceFor(new FileSource(messages[18]), messages[14]),
            new KeyPairMapCodec(KeyPairCodec.createWithDefaultProvider())
        );
        KeyPairMap keyPairs = file.read();
        String keyAlias = configuration.keyAlias != null ? configuration.keyAlias : currentAs2ConfigurationKeyAlias();
        KeyPairRecord keyPair = keyPairs.get(keyAlias);
        return new DefaultDecryptor(new KeyCredentials("", keyPair.getPrivate(), keyPair.certificate()));
    }

    private static String currentAs2ConfigurationKeyAlias() throws Exception {
        DataFile<AS2ServiceConfiguration> file = new ComponentFile<>(
            new FileSource(messages[2]),
            new ComponentCodec<>(new XMLDataReader<>(), new XMLDataWriter<>())
        );
        if (!file.readAllowed()) {
            throw new Exception(String.format(messages[11], messages[24]));
        }
        AS2ServiceConfiguration configuration = file.read();
        ServerKeyProvider keyProvider = (ServerKeyProvider) configuration.getDecryptionKeyProvider();
        if (keyProvider == null) {
            throw new Exception(messages[30]);
        }
        return keyProvider.getKeyAlias();
    }

    private static CertificateMap hostCertificates(ToolConfiguration configuration) throws Exception {
        if (!configuration.signatureCheckEnabled) {
            return new CertificateMap();
        }
        DataFile<CertificateMap> file = new ComponentFile<>(
            EncipheredSource.blowfishSourceFor(new FileSource(messages[28]), messages[19]),
            new CertificateMapCodec()
        );
        if (!file.readAllowed()) {
            throw new Exception(String.format(messages[26], messages[8]));
        }
        return file.read();
    }

    public As2MessageToolApplication(ToolConfiguration configuration, Console console, FileStorage fileProvider,
                                     Decryptor decryptor, Decompressor decompressor, CertificateMap certificates) {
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
        Path file = fileProvider.resolve(configuration.messageId);
        if (Files.notExists(file)) {
            console.printf(messages[6], configuration.messageId);
            return;
        }
        console.printf(messages[34], configuration.messageId);
        MimeBodyPart body = new MimeBodyPart(new SharedFileInputStream(file.toFile()));
        if (configuration.decryptionEnabled || configuration.signatureCheckEnabled) {
            if (encrypted(body)) {
                console.print(messages[21]);
                body = decryptor.decrypt(body).content;
                console.println(messages[7]);
            }
            if (compressed(body)) {
                console.print(messages[33]);
                body = decompressor.decompress(body);
                console.println(messages[7]);
            }
            dump(body);
            if (configuration.signatureCheckEnabled) {
                showSigningCertificateInfo(body);
            }
            console.println(messages[7]);
        } else {
            dump(body);
            console.println(messages[32]);
        }
    }

    private boolean encrypted(MimeBodyPart body) throws Exception {
        ContentType type = new ContentType(body.getContentType());
        String baseType = type.getBaseType().toLowerCase(Locale.ENGLISH);
        if (baseType.equalsIgnoreCase(messages[3])) {
            String smimeType = type.getParameter(messages[13]);
            return smimeType != null && smimeType.equalsIgnoreCase(messages[4]);
        } else {
            return false;
        }
    }

    private boolean compressed(MimeBodyPart body) throws Exception {
        ContentType type = new ContentType(body.getContentType());
        String baseType = type.getBaseType().toLowerCase(Locale.ENGLISH);
        if (baseType.equalsIgnoreCase(ENVELOPED_TYPE)) {
            String smimeType = type.getParameter(messages[23]);
            return smimeType != null && smimeType.equalsIgnoreCase(messages[12]);
        } else {
            return false;
        }
    }

    private void dump(MimeBodyPart body) throws Exception {
        if (configuration.outputFile == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            body.writeTo(out);
            console.println(out.toString(StandardCharsets.US_ASCII));
        } else {
            FileOutputStream out = new FileOutputStream(configuration.outputFile);
            try {
                body.writeTo(out);
                console.printf(messages[22], configuration.outputFile);
            } finally {
                StreamUtils.closeQuietly(out);
            }
        }
    }

    private void showSigningCertificateInfo(MimeBodyPart body) throws Exception {
        if (!body.isMimeType(messages[25])) {
            console.println(messages[5]);
            return;
        }
        Object rawContent = body.getContent();
        MimeMultipart content = (MimeMultipart) rawContent;
        SMIMESignedParser signed = new SMIMESignedParser(new JcaDigestCalculatorProviderBuilder()
                .setProvider(SecurityProviders.current())
                .build(), content);
        SignerId signerId = ((SignerInformation) signed.getSignerInfos().getSigners().iterator().next()).getSID();
        Collection<Map.Entry<String, CertificateRecord>> entries = certificatesFor(signerId);
        if (!entries.isEmpty()) {
            for (Map.Entry<String, CertificateRecord> entry : entries) {
                console.printf(messages[16], entry.getKey(), signerId.getSerialNumber());
            }
        } else {
            console.printf(messages[10], "", signerId.getSerialNumber());
        }
    }

    private Collection<Map.Entry<String, CertificateRecord>> certificatesFor(SignerId signerId) throws Exception {
        List<Map.Entry<String, CertificateRecord>> entries = new ArrayList<>();
        for (Map.Entry<String, CertificateRecord> each : certificates.getEntries().entrySet()) {
            X509Certificate rawCertificate = (X509Certificate) each.getValue().getCertificate();
            if (signerId.getSerialNumber().equals(rawCertificate.getSerialNumber())) {
                entries.add(each);
            }
        }
        return entries;
    }

    // Decodes the message table: two packed strings made of length-prefixed chunks,
    // each chunk XOR-masked with a per-string key and a 7-step mask cycle.
    private static String[] messages() {
        String[] decoded = new String[35];
        int n = 0;
        String packed = "";
        int length = packed.length();
        char chunkLength = '\u0016';
        int key = 35;
        boolean second = false;
        int i = -1;
        while (true) {
            String chunk = packed.substring(++i, i + chunkLength);
            char[] chars = chunk.toCharArray();
            for (int m = 0; m < chars.length; m++) {
                int mask;
                switch (m % 7) {
                    case 0:
                        mask = 90;
                        break;
                    case 1:
                        mask = 71;
                        break;
                    case 2:
                        mask = 57;
                        break;
                    case 3:
                        mask = 98;
                        break;
                    case 4:
                        mask = 39;
                        break;
                    case 5:
                        mask = 58;
                        break;
                    default:
                        mask = 58;
                        break;
                }
                chars[m] = (char) (chars[m] ^ (key ^ mask));
            }
            decoded[n++] = new String(chars).intern();
            if ((i += chunkLength) < length) {
                chunkLength = packed.charAt(i);
                continue;
            }
            if (second) {
                return decoded;
            }
            second = true;
            packed = "";
            length = packed.length();
            chunkLength = '\u0019';
            key = 11;
            i = -1;
        }
    }
}
