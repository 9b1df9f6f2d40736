package com.elrorio.inet.mftserver;

import com.elrorio.inet.as2.protocol.processing.DecryptionCredentials;
import com.elrorio.inet.as2.protocol.processing.DefaultMessageDecompressor;
import com.elrorio.inet.as2.protocol.processing.DefaultMessageDecryptor;
import com.elrorio.inet.as2.protocol.processing.MessageDecompressor;
import com.elrorio.inet.as2.protocol.processing.MessageDecryptor;
import com.elrorio.inet.as2.protocol.processing.MessageFileProvider;
import com.elrorio.inet.filetransfer.AS2ServiceConfiguration;
import com.elrorio.inet.filetransfer.ServerKeyProvider;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.ConfigurationProperties;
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
import com.elrorio.util.io.XmlDataReader;
import com.elrorio.util.io.XmlDataWriter;
import com.elrorio.util.keystore.BinaryKeyPairCodec;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.CertificateMapCodec;
import com.elrorio.util.keystore.CertificateRecord;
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
import java.util.Map;
import java.util.Set;

import javax.mail.internet.ContentType;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

import org.bouncycastle.cms.SignerId;
import org.bouncycastle.mail.smime.SMIMESignedParser;
import org.bouncycastle.mail.smime.util.SharedFileInputStream;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

@ApplicationMarker
public class As2MessageToolApplication {

    private static final String ENVELOPED_TYPE;
    private static final String MULTIPART_SIGNED_TYPE;

    private final ToolConfiguration configuration;
    private final Console console;
    private final MessageFileProvider fileProvider;
    private final MessageDecryptor decryptor;
    private final MessageDecompressor decompressor;
    private final CertificateMap certificates;

    private static final String[] strings;

    static {
        // Decodes the string table: two encoded blocks of length-prefixed chunks,
        // each character XORed with a block key and a repeating seven-value mask.
        String[] decoded = new String[34];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0013';
        int key = 2;
        boolean lastBlock = false;
        int index = -1;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 56;
                        break;
                    case 1:
                        mask = 34;
                        break;
                    case 2:
                        mask = 58;
                        break;
                    case 3:
                        mask = 94;
                        break;
                    case 4:
                        mask = 83;
                        break;
                    case 5:
                        mask = 3;
                        break;
                    default:
                        mask = 9;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < length) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            length = encoded.length();
            chunkLength = '\b';
            key = 12;
            lastBlock = true;
            index = -1;
        }
        strings = decoded;
        MULTIPART_SIGNED_TYPE = strings[20];
        ENVELOPED_TYPE = strings[27];
    }

    public static void main(String[] args) {
        LogTools.suppressLogging();

        Parameters[] parameters = ServerComponents.getParameters();
        Console console = Console.systemConsole();
        console.printf(strings[10], strings[11]);

        try {
            if (ToolConfiguration.isHelpRequested(args)) {
                showUsage(console);
                if (parameters != null) {
                    applicationFor(ToolConfiguration.fromArguments(args), console).run();
                }
            } else {
                applicationFor(ToolConfiguration.fromArguments(args), console).run();
            }

            System.exit(0);
        } catch (InvalidArgumentsException x) {
            showConfigurationError(console, x);
            showUsage(console);
            System.exit(1);
        } catch (ConfigurationProperties.UnsupportedValueException x) {
            showConfigurationError(console, x);
            System.exit(1);
        } catch (Throwable x) {
            showError(console, x);
            System.exit(1);
        }
    }

    private static void showUsage(Console console) {
        console.printf(strings[31]);
    }

    private static void showConfigurationError(Console console, Exception x) {
        String message = x.getMessage() != null ? x.getMessage() : strings[23];
        console.printf(strings[7], message);
    }

    private static void showError(Console console, Throwable x) {
        console.print(x);
    }

    private static As2MessageToolApplication applicationFor(ToolConfiguration configuration, Console console) throws Exception {
        MessageFileProvider fileProvider = new MessageFileProvider(Paths.get(strings[21]));
        MessageDecryptor decryptor = decryptionService(configuration);
        MessageDecompressor decompressor = new DefaultMessageDecompressor();
        CertificateMap certificates = hostCertificates(configuration);

        return new As2MessageToolApplication(configuration, console,
                fileProvider, decryptor, decompressor, certificates);
    }

    private static MessageDecryptor decryptionService(ToolConfiguration configuration) throws Exception {
        if (!configuration.decrypt) {
            return new DefaultMessageDecryptor();
        }

        ComponentFile<KeyPairMap> decryptionKeyMapFile = new ComponentFile<>(
                EncipheredSource.fromHex(new FileSource(strings[32]), strings[9]), new KeyPairMapCodec(
                BinaryKeyPairCodec.create()));
        KeyPairMap decryptionKeyMap = decryptionKeyMapFile.read();
        String keyAlias = configuration.keyAlias != null ? configuration.keyAlias : currentAs2ConfigurationKeyAlias();
        KeyPairRecord decryptionKey = decryptionKeyMap.get(keyAlias);

        return new DefaultMessageDecryptor(new DecryptionCredentials("",
                decryptionKey.getPrivate(), decryptionKey.certificate()));
    }

    private static String currentAs2ConfigurationKeyAlias() throws Exception {
        DataFile as2ServiceConfigurationFile = new ComponentFile<>(new FileSource(strings[0]), new ComponentCodec(
                new XmlDataReader<>(), new XmlDataWriter<>()));

        if (!as2ServiceConfigurationFile.isReadable()) {
            throw new Exception(String.format(strings[8], strings[30]));
        }

        AS2ServiceConfiguration as2ServiceConfiguration = (AS2ServiceConfiguration) as2ServiceConfigurationFile.read();
        ServerKeyProvider decryptionKeyProvider = (ServerKeyProvider) as2ServiceConfiguration.getDecryptionKeyProvider();

        if (decryptionKeyProvider == null) {
            throw new Exception(strings[33]);
        }

        return decryptionKeyProvider.getKeyAlias();
    }

    private static CertificateMap hostCertificates(ToolConfiguration configuration) throws Exception {
        if (!configuration.verify) {
            return new CertificateMap();
        }

        ComponentFile<CertificateMap> certificatesFile = new ComponentFile<>(
                EncipheredSource.fromHex(new FileSource(strings[19]), strings[12]), new CertificateMapCodec());

        if (!certificatesFile.isReadable()) {
            throw new Exception(String.format(strings[3], strings[5]));
        }

        return certificatesFile.read();
    }

    public As2MessageToolApplication(ToolConfiguration configuration, Console console, MessageFileProvider fileProvider,
                                     MessageDecryptor decryptor, MessageDecompressor decompressor,
                                     CertificateMap certificates) {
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
        Path messageFile = fileProvider.resolve(configuration.messagePath);

        if (Files.notExists(messageFile)) {
            console.printf(strings[29], configuration.messagePath);
            return;
        }

        console.printf(strings[14], configuration.messagePath);
        MimeBodyPart messagePart = new MimeBodyPart(new SharedFileInputStream(messageFile.toFile()));

        if (!(configuration.decrypt || configuration.verify)) {
            dump(messagePart);
            console.println(strings[1]);
            return;
        }

        if (encrypted(messagePart)) {
            console.print(strings[6]);
            messagePart = decryptor.decrypt(messagePart).part;
            console.println(strings[16]);
        }

        if (compressed(messagePart)) {
            console.print(strings[4]);
            messagePart = decompressor.decompress(messagePart);
            console.println(strings[16]);
        }

        dump(messagePart);
        if (configuration.verify) {
            showSigningCertificateInfo(messagePart);
        }

        console.println(strings[16]);
    }

    private boolean encrypted(MimeBodyPart part) throws Exception {
        ContentType contentType = new ContentType(part.getContentType());
        String baseType = contentType.getBaseType().toLowerCase();
        if (!baseType.equalsIgnoreCase(ENVELOPED_TYPE)) {
            return false;
        }

        String smimeType = contentType.getParameter(strings[18]);
        return smimeType != null && smimeType.equalsIgnoreCase(strings[22]);
    }

    private boolean compressed(MimeBodyPart part) throws Exception {
        ContentType contentType = new ContentType(part.getContentType());
        String baseType = contentType.getBaseType().toLowerCase();
        if (!baseType.equalsIgnoreCase(strings[26])) {
            return false;
        }

        String compressType = contentType.getParameter(strings[2]);
        return compressType != null && compressType.equalsIgnoreCase(strings[28]);
    }

    private void dump(MimeBodyPart part) throws Exception {
        if (configuration.outputFile == null) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            part.writeTo(bytes);
            console.println(bytes.toString(StandardCharsets.US_ASCII));
            return;
        }

        FileOutputStream output = new FileOutputStream(configuration.outputFile);
        try {
            part.writeTo(output);
            console.printf(strings[24], configuration.outputFile);
        } finally {
            StreamUtils.closeQuietly(output);
        }
    }

    private void showSigningCertificateInfo(MimeBodyPart part) throws Exception {
        Parameters[] parameters = ServerComponents.getParameters();

        if (!part.isMimeType(strings[13])) {
            console.println(strings[25]);
            return;
        }

        MimeMultipart signedData = (MimeMultipart) part.getContent();
        SMIMESignedParser signedParser = new SMIMESignedParser(new JcaDigestCalculatorProviderBuilder().setProvider(
                SecurityProviders.provider()).build(), signedData);
        SignerId signerId = signedParser.getSignerInfos().getSigners().iterator().next().getSID();
        Collection<Map.Entry<String, CertificateRecord>> signerCertificates = certificatesFor(signerId);

        if (!signerCertificates.isEmpty()) {
            for (Map.Entry<String, CertificateRecord> certificate : signerCertificates) {
                console.printf(strings[15], certificate.getKey(), signerId.getSerialNumber());
                if (parameters != null) {
                    return;
                }
                if (parameters != null) {
                    break;
                }
            }

            if (parameters == null) {
                return;
            }
        }

        console.printf(strings[17], "", signerId.getSerialNumber());
    }

    private Collection<Map.Entry<String, CertificateRecord>> certificatesFor(SignerId signerId) throws Exception {
        List<Map.Entry<String, CertificateRecord>> signerCertificates = new ArrayList<>();

        Parameters[] parameters = ServerComponents.getParameters();
        Set<Map.Entry<String, CertificateRecord>> entries = certificates.getEntries().entrySet();
        for (Map.Entry<String, CertificateRecord> entry : entries) {
            X509Certificate certificate = (X509Certificate) entry.getValue().getCertificate();
            if (signerId.getSerialNumber().equals(certificate.getSerialNumber())) {
                signerCertificates.add(entry);
            }
            if (parameters != null) {
                break;
            }
        }

        return signerCertificates;
    }
}
