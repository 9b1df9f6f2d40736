package com.elrorio.inet.mftserver;

import com.elrorio.inet.as2.protocol.mime.Decompressor;
import com.elrorio.inet.as2.protocol.mime.DefaultDecompressor;
import com.elrorio.inet.as2.protocol.mime.DefaultDecryptor;
import com.elrorio.inet.as2.protocol.mime.DecryptionKey;
import com.elrorio.inet.as2.protocol.mime.Decryptor;
import com.elrorio.inet.as2.protocol.mime.FileStore;
import com.elrorio.inet.mft.AS2ServiceConfiguration;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.CryptoProviders;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;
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
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.KeyPairMapCodec;
import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.keystore.KeyStoreFormats;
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

@ClassMarker
public class As2MessageToolApplication {
    private static final String ENVELOPED_TYPE;
    private static final String MULTIPART_SIGNED_TYPE;

    private final ToolArguments configuration;
    private final Console console;
    private final FileStore fileProvider;
    private final Decryptor decryptor;
    private final Decompressor decompressor;
    private final CertificateMap certificates;

    private static final String[] strings;

    // decodes the string table from two length-prefixed blocks
    static {
        String[] decoded = new String[36];
        int count = 0;
        String data = "";
        int length = data.length();
        char size = '%';
        int index = -1;
        int key = 41;
        boolean secondBlock = false;
        while (true) {
            String segment = data.substring(++index, index + size);
            decoded[count++] = decode(segment, key);
            if ((index += size) < length) {
                size = data.charAt(index);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            length = data.length();
            size = '\n';
            index = -1;
            key = 19;
            secondBlock = true;
        }
        strings = decoded;
        ENVELOPED_TYPE = strings[29];
        MULTIPART_SIGNED_TYPE = strings[32];
    }

    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        int position = 0;
        do {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 88;
                    break;
                case 1:
                    mask = 40;
                    break;
                case 2:
                    mask = 35;
                    break;
                case 3:
                    mask = 108;
                    break;
                case 4:
                    mask = 72;
                    break;
                case 5:
                    mask = 74;
                    break;
                default:
                    mask = 113;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (key ^ mask));
        } while (++position < chars.length);
        return new String(chars).intern();
    }

    public static void main(String[] args) {
        LogTools.suppressLogging();
        boolean flag = ControlFlags.check();

        Console console = Console.systemConsole();
        printHeader(console);

        try {
            if (ToolArguments.isHelpRequested(args)) {
                showUsage(console);

                if (flag) {
                    applicationFor(ToolArguments.parse(args), console).run();
                }
            } else {
                applicationFor(ToolArguments.parse(args), console).run();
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


    private static void printHeader(Console console) {
        console.printf(strings[10], strings[20], strings[22], strings[9]);
    }

    private static void showUsage(Console console) {
        console.printf(strings[1]);
    }

    private static void showConfigurationError(Console console, Exception e) {
        console.printf(strings[4], e.getMessage() != null ? e.getMessage() : strings[15]);
    }

    private static void showError(Console console, Throwable e) {
        console.print(e);
    }

    private static As2MessageToolApplication applicationFor(ToolArguments arguments, Console console) throws Exception {
        FileStore store = FileStore.open(Paths.get(strings[19]));

        Decryptor decryptor = decryptionService(arguments);
        Decompressor decompressor = new DefaultDecompressor();

        CertificateMap certificates = hostCertificates(arguments);

        return new As2MessageToolApplication(arguments, console, store, decryptor, decompressor, certificates);
    }

    private static Decryptor decryptionService(ToolArguments arguments) throws Exception {
        if (!arguments.decrypt) {
            return new DefaultDecryptor();
        }

        KeyPairMap clients = (KeyPairMap) new ComponentFile<>(keyStorageFor(new FileSource(strings[2]), strings[31]), new KeyPairMapCodec(KeyStoreFormats.standard())).read();

        String key = arguments.keyAlias != null ? arguments.keyAlias : currentAs2ConfigurationKeyAlias();

        KeyPairRecord decryptionKey = clients.get(key);

        return new DefaultDecryptor(new DecryptionKey("", decryptionKey.getPrivate(), decryptionKey.certificate()));
    }

    private static String currentAs2ConfigurationKeyAlias() throws Exception {
        DataFile file = new ComponentFile<>(new FileSource(strings[27]), new ComponentCodec(new XMLDataReader<AS2ServiceConfiguration>(), new XMLDataWriter<AS2ServiceConfiguration>()));

        if (!file.readAllowed()) {
            throw new Exception(String.format(strings[17], strings[21]));
        }

        ServerKeyProvider provider = ((ServerKeyProvider) (((AS2ServiceConfiguration)file.read()).getDecryptionKeyProvider()));
        if (provider == null) {
            throw new Exception(strings[33]);
        }

        return provider.getKeyAlias();
    }

    private static CertificateMap hostCertificates(ToolArguments arguments) throws Exception {
        if (!arguments.showCertificates) {
            return new CertificateMap();
        }

        DataFile file = new ComponentFile<>(keyStorageFor(new FileSource(strings[30]), strings[3]), new CertificateMapCodec());

        if (!file.readAllowed()) {
            throw new Exception(String.format(strings[35], strings[23]));

        }

        return (CertificateMap) file.read();
    }

    private static EncipheredSource keyStorageFor(FileSource source, String tab) {
        return EncipheredSource.blowfishSourceFor(source, tab);
    }

    public As2MessageToolApplication(ToolArguments configuration, Console console, FileStore fileProvider, Decryptor decryptor, Decompressor decompressor, CertificateMap certificates) {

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
        Path path = fileProvider.resolve(configuration.inputPath);
        if (Files.notExists(path)) {
            console.printf(strings[0], configuration.inputPath);
            return;
        }

        console.printf(strings[7], configuration.inputPath);
        MimeBodyPart part = new MimeBodyPart(new SharedFileInputStream(path.toFile()));

        if (!configuration.decrypt && !configuration.showCertificates) {
            dump(part);
            console.println(strings[5]);
            return;
        }

        if (encrypted(part)) {
            console.print(strings[14]);
            part = decryptor.decrypt(part).part;
            console.println(strings[16]);
        }

        if (compressed(part)) {
            console.print(strings[8]);
            part = decompressor.decompress(part);
            console.println(strings[16]);
        }

        dump(part);

        if (configuration.showCertificates) {
            showSigningCertificateInfo(part);
        }

        console.println(strings[16]);
    }

    private boolean encrypted(MimeBodyPart part) throws Exception {
        ContentType type = new ContentType(part.getContentType());

        String baseType = type.getBaseType().toLowerCase(Locale.ENGLISH);
        if (!baseType.equalsIgnoreCase(strings[6])) {
            return false;
        }

        String smimeType = type.getParameter(strings[25]);
        return smimeType != null && smimeType.equalsIgnoreCase(strings[12]);
    }

    private boolean compressed(MimeBodyPart part) throws Exception {
        ContentType type = new ContentType(part.getContentType());

        String baseType = type.getBaseType().toLowerCase(Locale.ENGLISH);
        if (!baseType.equalsIgnoreCase(ENVELOPED_TYPE)) {
            return false;
        }

        String smimeType = type.getParameter(strings[34]);
        return smimeType != null && smimeType.equalsIgnoreCase(strings[24]);
    }

    private void dump(MimeBodyPart part) throws Exception {
        if (configuration.outputPath == null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            part.writeTo(stream);

            console.println(stream.toString(StandardCharsets.US_ASCII));
            return;
        }

        FileOutputStream stream = new FileOutputStream(configuration.outputPath);
        try {
            part.writeTo(stream);
            console.printf(strings[13], configuration.outputPath);
        } finally {
            IoUtils.close(stream);
        }
    }

    private void showSigningCertificateInfo(MimeBodyPart part) throws Exception {
        boolean flag = ControlFlags.check();
        if (!part.isMimeType(strings[26])) {
            console.println(strings[11]);
            return;
        }

        MimeMultipart multipart = ((MimeMultipart)part.getContent());

        SMIMESignedParser signature = new SMIMESignedParser(new JcaDigestCalculatorProviderBuilder().setProvider(CryptoProviders.provider()).build(), multipart);
        SignerId signer = ((SignerInformation) signature.getSignerInfos().getSigners().iterator().next()).getSID();

        Collection<Map.Entry<String, CertificateRecord>> hostCertificates = certificatesFor(signer);
        if (hostCertificates.isEmpty()) {
            console.printf(strings[28], "", signer.getSerialNumber());
            return;
        }

        for (Map.Entry<String, CertificateRecord> hostCertificate : hostCertificates) {
            console.printf(strings[18], hostCertificate.getKey(), signer.getSerialNumber());

            if (flag) {
                break;
            }
        }
    }

    private Collection<Map.Entry<String, CertificateRecord>> certificatesFor(SignerId id) throws Exception {
        List<Map.Entry<String, CertificateRecord>> certificatesFor = new ArrayList<>();
        boolean flag = ControlFlags.check();

        for (Map.Entry<String, CertificateRecord> certificateRecord : certificates.getEntries().entrySet()) {
            X509Certificate certificate = (X509Certificate) certificateRecord.getValue().getCertificate();
            if (id.getSerialNumber().equals(certificate.getSerialNumber())) {
                certificatesFor.add(certificateRecord);
            }

            if (flag) {
                break;
            }
        }

        return certificatesFor;
    }
}
