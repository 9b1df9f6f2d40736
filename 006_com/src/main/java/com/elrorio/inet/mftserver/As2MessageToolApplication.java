package com.elrorio.inet.mftserver;

import com.elrorio.inet.as2.protocol.processing.Decompressor;
import com.elrorio.inet.as2.protocol.processing.Decryptor;
import com.elrorio.inet.as2.protocol.processing.DefaultDecompressor;
import com.elrorio.inet.as2.protocol.processing.DefaultDecryptor;
import com.elrorio.inet.as2.protocol.processing.FileProvider;
import com.elrorio.inet.as2.protocol.processing.KeyCredentials;
import com.elrorio.inet.mft.AS2ServiceConfiguration;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.IOTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.ProviderSource;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.ComponentCodec;
import com.elrorio.util.io.ComponentFile;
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
import java.util.Iterator;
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

/**
 * A command line tool to decrypt, decompress and verify the signature of AS2 MIME message files.
 */
@ApplicationMarker
public class As2MessageToolApplication {
  
  private static final String ENVELOPED_TYPE;
  private static final String MULTIPART_SIGNED_TYPE;
  
  private final CommandLineArguments configuration;
  private final Console console;
  private final FileProvider fileProvider;
  private final Decryptor decryptor;
  private final Decompressor decompressor;
  private final CertificateMap certificates;
  
  private static final String[] messages;
  
  static {
    // Decodes the string table, stored as two blocks of length-prefixed segments with their own keys.
    String[] strings = new String[36];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    int segmentLength = 16;
    int offset = -1;
    int key = 23;
    boolean lastBlock = false;
    while (true) {
      offset++;
      strings[count++] = decode(data.substring(offset, offset + segmentLength), key);
      offset += segmentLength;
      if (offset < dataLength) {
        segmentLength = data.charAt(offset);
      } else if (!lastBlock) {
        data = "";
        dataLength = data.length();
        segmentLength = 10;
        offset = -1;
        key = 70;
        lastBlock = true;
      } else {
        break;
      }
    }
    messages = strings;
    ENVELOPED_TYPE = messages[25];
    MULTIPART_SIGNED_TYPE = messages[12];
  }
  
  private static String decode(String segment, int key) {
    int[] masks = {42, 79, 103, 66, 17, 35, 44};
    char[] chars = segment.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char) (chars[i] ^ (key ^ masks[i % 7]));
    }
    return new String(chars).intern();
  }
  
  /**
   * Program entry point. Main execution point for decrypting, decompressing and verifying signature tool.
   * <p>
   * Prints a header, usage help, configuration errors and unexpected exceptions to the system console.
   *
   * @param args user supplied command line arguments
   */
  public static void main(String[] args) {
    LogTools.suppressLogging();
    
    Console console = Console.systemConsole();
    console.printf(messages[31], messages[33], messages[27], messages[23]);
    
    try {
      if (CommandLineArguments.isHelpRequested(args)) {
        showUsage(console);
      } else {
        applicationFor(CommandLineArguments.parse(args), console).run();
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
    console.printf(messages[21]);
  }
  
  private static void showConfigurationError(Console console, Exception e) {
    console.printf(messages[19], (e.getMessage() != null) ? e.getMessage() : messages[1]);
  }
  
  private static void showError(Console console, Throwable e) {
    console.print(e);
  }
  
  private static As2MessageToolApplication applicationFor(CommandLineArguments arguments, Console console) throws Exception {
    FileProvider fileProvider = FileProvider.of(Paths.get(messages[10]));
    Decryptor decryptor = decryptionService(arguments);
    Decompressor decompressor = new DefaultDecompressor();
    CertificateMap hostCertificates = hostCertificates(arguments);
    
    return new As2MessageToolApplication(arguments, console, fileProvider, decryptor, decompressor, hostCertificates);
  }
  
  private static Decryptor decryptionService(CommandLineArguments arguments) throws Exception {
    Decryptor decryptor;
    
    if (!arguments.decrypt) {
      decryptor = new DefaultDecryptor();
    } else {
      KeyPairMap keyPairMap = (KeyPairMap) new ComponentFile<>(EncipheredSource.blowfishSourceFor(new FileSource(messages[6]), messages[8]), new KeyPairMapCodec(KeyPairCodec.createWithDefaultProvider())).read();
      String keyAlias = (arguments.keyAlias == null) ? currentAs2ConfigurationKeyAlias() : arguments.keyAlias;
      
      KeyPairRecord keyPair = keyPairMap.get(keyAlias);
      decryptor = new DefaultDecryptor(new KeyCredentials("", keyPair.getPrivate(), keyPair.certificate()));
    }
    
    return decryptor;
  }
  
  private static String currentAs2ConfigurationKeyAlias() throws Exception {
    ComponentFile<AS2ServiceConfiguration> configurationFile = new ComponentFile<>(new FileSource(messages[4]), new ComponentCodec<>(new XMLDataReader<>(), new XMLDataWriter<>()));
    if (!configurationFile.readAllowed())
      throw new Exception(String.format(messages[15], messages[18]));
    AS2ServiceConfiguration configuration = configurationFile.read();
    
    ServerKeyProvider decryptionKeyProvider = (ServerKeyProvider) configuration.getDecryptionKeyProvider();
    if (decryptionKeyProvider == null)
      throw new Exception(messages[7]);
    
    return decryptionKeyProvider.getKeyAlias();
  }
  
  private static CertificateMap hostCertificates(CommandLineArguments arguments) throws Exception {
    CertificateMap map;
    
    if (!arguments.verify) {
      map = new CertificateMap();
    } else {
      ComponentFile<CertificateMap> componentFile = new ComponentFile<>(EncipheredSource.blowfishSourceFor(new FileSource(messages[9]), messages[28]), new CertificateMapCodec());
      if (!componentFile.readAllowed())
        throw new Exception(String.format(messages[32], messages[14]));
      map = componentFile.read();
    }
    
    return map;
  }
  
  /**
   * Constructs a new As2MessageToolApplication object with supplied command line arguments and console to print on.
   *
   * @param configuration command line arguments configuring tool behaviour
   * @param console       console to be used for any output generated by tool
   * @param fileProvider  resolves the input file path
   * @param decryptor     decrypts enveloped messages
   * @param decompressor  decompresses compressed messages
   * @param certificates  certificate map used for signature verification
   */
  public As2MessageToolApplication(CommandLineArguments configuration, Console console, FileProvider fileProvider, Decryptor decryptor, Decompressor decompressor, CertificateMap certificates) {
    super();
    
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
  
  /**
   * Runs the tool on the configured input file.
   * <p>
   * If the file does not exist, a message is printed and nothing else is done.
   * <br>Without decryption or verification requested, the file is dumped as is.
   * <br>Otherwise the file is decrypted and decompressed where needed, dumped and, if verification is requested,
   * the signing certificate is shown.
   *
   * @throws Exception if the file cannot be read or processed
   */
  public void run() throws Exception {
    Path path = fileProvider.resolve(configuration.inputFile);
    if (Files.notExists(path)) {
      console.printf(messages[29], configuration.inputFile);
      return;
    }
    
    console.printf(messages[22], configuration.inputFile);
    
    SharedFileInputStream fileInputStream = new SharedFileInputStream(path.toFile());
    MimeBodyPart bodyPart = new MimeBodyPart(fileInputStream);
    
    if (!configuration.decrypt && !configuration.verify) {
      dump(bodyPart);
      console.println(messages[2]);
      return;
    }
    
    if (encrypted(bodyPart)) {
      console.print(messages[5]);
      
      bodyPart = decryptor.decrypt(bodyPart).body;
      console.println(messages[16]);
    }
    
    if (compressed(bodyPart)) {
      console.print(messages[35]);
      
      bodyPart = decompressor.decompress(bodyPart);
      console.println(messages[16]);
    }
    
    dump(bodyPart);
    if (configuration.verify)
      showSigningCertificateInfo(bodyPart);
    
    console.println(messages[16]);
  }
  
  private boolean encrypted(MimeBodyPart part) throws Exception {
    ContentType contentType = new ContentType(part.getContentType());
    String baseType = contentType.getBaseType().toLowerCase(Locale.ENGLISH);
    
    if (baseType.equalsIgnoreCase(ENVELOPED_TYPE)) {
      String smimeTypeParameter = contentType.getParameter(messages[11]);
      return (smimeTypeParameter != null) && smimeTypeParameter.equalsIgnoreCase(messages[13]);
    }
    return false;
  }
  
  private boolean compressed(MimeBodyPart part) throws Exception {
    ContentType contentType = new ContentType(part.getContentType());
    
    String baseType = contentType.getBaseType().toLowerCase(Locale.ENGLISH);
    if (baseType.equalsIgnoreCase(messages[17])) {
      String smimeTypeParameter = contentType.getParameter(messages[34]);
      return (smimeTypeParameter != null) && smimeTypeParameter.equalsIgnoreCase(messages[20]);
    }
    return false;
  }
  
  private void dump(MimeBodyPart part) throws Exception {
    if (configuration.outputFile == null) {
      ByteArrayOutputStream output = new ByteArrayOutputStream();
      part.writeTo(output);
      console.println(output.toString(StandardCharsets.US_ASCII));
    } else {
      FileOutputStream output = new FileOutputStream(configuration.outputFile);
      try {
        part.writeTo(output);
        console.printf(messages[24], configuration.outputFile);
      } finally {
        IOTools.closeQuietly(output);
      }
    }
  }
  
  private void showSigningCertificateInfo(MimeBodyPart part) throws Exception {
    if (!part.isMimeType(messages[0])) {
      console.println(messages[3]);
      return;
    }
    
    MimeMultipart multipart = (MimeMultipart) part.getContent();
    JcaDigestCalculatorProviderBuilder bld = new JcaDigestCalculatorProviderBuilder().setProvider(ProviderSource.provider());
    SMIMESignedParser spr = new SMIMESignedParser(bld.build(), multipart);
    
    Iterator<?> itr = spr.getSignerInfos().getSigners().iterator();
    SignerInformation signer = (SignerInformation) itr.next();
    SignerId sid = signer.getSID();
    
    Collection<Map.Entry<String, CertificateRecord>> certificates = certificatesFor(sid);
    
    if (certificates.isEmpty()) {
      console.printf(messages[26], "", sid.getSerialNumber());
    } else {
      for (Map.Entry<String, CertificateRecord> entry : certificates) {
        console.printf(messages[30], entry.getKey(), sid.getSerialNumber());
      }
    }
  }
  
  private Collection<Map.Entry<String, CertificateRecord>> certificatesFor(SignerId sid) throws Exception {
    List<Map.Entry<String, CertificateRecord>> matched = new ArrayList<>();
    
    for (Map.Entry<String, CertificateRecord> entry : certificates.getEntries().entrySet()) {
      X509Certificate certificate = (X509Certificate) entry.getValue().getCertificate();
      if (sid.getSerialNumber().equals(certificate.getSerialNumber()))
        matched.add(entry);
    }
    
    return matched;
  }
}
