package com.elrorio.inet.mftserver;

import com.elrorio.inet.as2.protocol.message.DecryptionCredentials;
import com.elrorio.inet.as2.protocol.message.MessageDecompressor;
import com.elrorio.inet.as2.protocol.message.MessageDecryptor;
import com.elrorio.inet.as2.protocol.message.MessageFileProvider;
import com.elrorio.inet.as2.protocol.message.StandardMessageDecompressor;
import com.elrorio.inet.as2.protocol.message.StandardMessageDecryptor;
import com.elrorio.inet.filetransfer.AS2ServiceConfiguration;
import com.elrorio.inet.filetransfer.ServerKeyProvider;
import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.Parameters;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.StreamCloser;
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
 * Command line tool that dumps a stored AS2 message, optionally decrypting and decompressing it
 * and showing the host certificates that match its signer.
 */
@ComponentAnnotation
public class As2MessageToolApplication {

	private static final String MULTIPART_SIGNED_TYPE;
	private static final String ENVELOPED_TYPE;

	private final CommandLineConfiguration2 configuration;
	private final Console console;
	private final MessageFileProvider fileProvider;
	private final MessageDecryptor decryptor;
	private final MessageDecompressor decompressor;
	private final CertificateMap certificates;

	public static void main(String[] args) {
		LogTools.suppressLogging();
		
		Console console = Console.systemConsole();
		console.printf(stringTable[18], stringTable[16], stringTable[20], stringTable[12]);

		try {
			if (CommandLineConfiguration2.helpRequested(args)) {
				showUsage(console);
				System.exit(0);
			}
			applicationFor(CommandLineConfiguration2.parse(args), console).run();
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
		console.printf(stringTable[5]);
	}

	private static void showConfigurationError(Console console, Exception e) {
		console.printf(stringTable[13], e.getMessage() != null ? e.getMessage() : stringTable[22]);
	}

	private static void showError(Console console, Throwable e) {
		console.print(e);
	}

	private static As2MessageToolApplication applicationFor(CommandLineConfiguration2 configuration, Console console) 
			throws Exception {

    MessageFileProvider fileProvider = MessageFileProvider.forDirectory(Paths.get(stringTable[30]));
		MessageDecryptor decryptor = decryptionService(configuration);
    MessageDecompressor decompressor = new StandardMessageDecompressor();
		CertificateMap certificates = hostCertificates(configuration);
		return new As2MessageToolApplication(
				configuration, 
				console, 
				fileProvider, 
				decryptor, 
				decompressor, 
				certificates);
	}

	private static MessageDecryptor decryptionService(CommandLineConfiguration2 configuration) throws Exception {

		if (!configuration.decrypt) {
			return new StandardMessageDecryptor();
		}

    String keyStorePath = stringTable[34];
    String keypairPassword = stringTable[24];
		DataFile keyFile = new ComponentFile<>(
        EncipheredSource.blowfishSourceFor(new FileSource(keyStorePath), keypairPassword), 
				new KeyPairMapCodec(BinaryKeyPairCodec.instance()));
		KeyPairMap keyPairs = (KeyPairMap) keyFile.read();

		String keyAlias = 
				(configuration.keyAlias != null) ? configuration.keyAlias : currentAs2ConfigurationKeyAlias();
    KeyPairRecord keyPair = keyPairs.get(keyAlias);

    X509Certificate certificate = keyPair.certificate();
    DecryptionCredentials keyCredentialsProvider = new DecryptionCredentials("", keyPair.getPrivate(), certificate);
    return new StandardMessageDecryptor(keyCredentialsProvider);
  }

	private static String currentAs2ConfigurationKeyAlias() throws Exception {
    String configFilePath = stringTable[32];
		DataFile configFile = new ComponentFile<>(
        new FileSource(configFilePath), 
        new ComponentCodec(new XMLDataReader<>(), new XMLDataWriter<>()));

    String message = stringTable[25];
    String template = stringTable[21];
		if (!configFile.readAllowed()) {
			throw new Exception(String.format(template, message));
		}
		AS2ServiceConfiguration as2ServiceConfiguration = (AS2ServiceConfiguration) configFile.read();

    ServerKeyProvider serverKeyProvider = (ServerKeyProvider) as2ServiceConfiguration.getDecryptionKeyProvider();
    if (serverKeyProvider == null) {
      throw new Exception(stringTable[7]);
    }

		return serverKeyProvider.getKeyAlias();
	}

	private static CertificateMap hostCertificates(CommandLineConfiguration2 configuration) throws Exception {
		if (!configuration.showSigningCertificate) {
			return new CertificateMap();
    }
    
    String certsPath = stringTable[4];
    String certsPassword = stringTable[29];
		DataFile certificatesFile = new ComponentFile<>(
          EncipheredSource.blowfishSourceFor(
            new FileSource(certsPath), certsPassword), 
          new CertificateMapCodec());

    String message = stringTable[33];
    String template = stringTable[0];
		if (!certificatesFile.readAllowed()) {
			throw new Exception(String.format(template, message));
		}

		return (CertificateMap) certificatesFile.read();
	}

	public As2MessageToolApplication(
      CommandLineConfiguration2 configuration, 
      Console console,	
      MessageFileProvider fileProvider, 
      MessageDecryptor decryptor, 
      MessageDecompressor decompressor, 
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
		Path fileStoredPath = fileProvider.pathFor(configuration.messageId);
		if (Files.notExists(fileStoredPath)) {
			console.printf(stringTable[11], configuration.messageId);
			return;
		}
		console.printf(stringTable[19], configuration.messageId);

		MimeBodyPart part = new MimeBodyPart(new SharedFileInputStream(fileStoredPath.toFile()));

		if (!configuration.decrypt && !configuration.showSigningCertificate) {
			dump(part);
			console.println(stringTable[23]);
			return;
		}

		if (encrypted(part)) {
			console.print(stringTable[3]);
			part = decryptor.decrypt(part).part;
			console.println(stringTable[17]);
		}

		if (compressed(part)) {
			console.print(stringTable[10]);
			part = decompressor.decompress(part);
			console.println(stringTable[17]);
    }
		dump(part);

		if (configuration.showSigningCertificate) {
      showSigningCertificateInfo(part);
		}
		console.println(stringTable[17]);
	}

	private boolean encrypted(MimeBodyPart part) throws Exception {
		ContentType contentType = new ContentType(part.getContentType());

		if (!contentType.getBaseType().toLowerCase(Locale.ENGLISH).equalsIgnoreCase(ENVELOPED_TYPE)) {
			return false;
    }

		String smimeType = contentType.getParameter(stringTable[6]);
		return (smimeType != null && smimeType.equalsIgnoreCase(stringTable[31]));
	}

	private boolean compressed(MimeBodyPart part) throws Exception {
		ContentType contentType = new ContentType(part.getContentType());

		if (!contentType.getBaseType().toLowerCase(Locale.ENGLISH).equalsIgnoreCase(stringTable[35])) {
			return false;
    }

		String smimeType = contentType.getParameter(stringTable[28]);
		return (smimeType != null && smimeType.equalsIgnoreCase(stringTable[26]));
	}

	private void dump(MimeBodyPart part) throws Exception {
		// dump to the console
		if (configuration.outputFile == null) {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			part.writeTo(buffer);
			console.println(buffer.toString(StandardCharsets.US_ASCII));
			return;
		}
		
		// dump to specific file
		FileOutputStream fileOutputStream = new FileOutputStream(configuration.outputFile);
		try {
			part.writeTo(fileOutputStream);
      console.printf(stringTable[2], configuration.outputFile);
		} finally {
			StreamCloser.close(fileOutputStream);
		}
	}

	private void showSigningCertificateInfo(MimeBodyPart part) throws Exception {
		if (!part.isMimeType(stringTable[9])) {
      console.println(stringTable[1]);
      return;
    }

		MimeMultipart multipart = (MimeMultipart) part.getContent();
		SMIMESignedParser signedPart = new SMIMESignedParser(
				new JcaDigestCalculatorProviderBuilder().setProvider(SecurityProviders.provider()).build(), multipart);

		SignerInformationStore signers = signedPart.getSignerInfos();
		SignerInformation signer = (SignerInformation) signers.getSigners().iterator().next();
		SignerId signerId = signer.getSID();

		Collection<Map.Entry<String, CertificateRecord>> matchingCertificates = certificatesFor(signerId);
		if (!matchingCertificates.isEmpty()) {
			for (Map.Entry<String, CertificateRecord> matchingCertificate : matchingCertificates) {
				console.printf(stringTable[8], matchingCertificate.getKey(), signerId.getSerialNumber());
			}
			return;
		}

		console.printf(stringTable[14], "", signerId.getSerialNumber());
	}

	private Collection<Map.Entry<String, CertificateRecord>> certificatesFor(SignerId signerId) throws Exception {
    List<Map.Entry<String, CertificateRecord>> result = new ArrayList<>();

		for (Map.Entry<String, CertificateRecord> entry : certificates.getEntries().entrySet()) {
			X509Certificate certificate = (X509Certificate) entry.getValue().getCertificate();
			if (signerId.getSerialNumber().equals(certificate.getSerialNumber())) {
				result.add(entry);
			}
		}

		return result;
  }

  private static final String[] stringTable;
  static {
    // Each block holds length-prefixed segments; every segment is XOR-ed with the block key
    // and a mask that repeats every seven characters.
    String[] table = new String[36];
    int i = 0;
    String data = "";
    int dataLength = data.length();
    char segmentLength = '/';
    int index = -1;
    int key = 2;
    boolean lastBlock = false;

    while (true) {
      index++;
      char[] chars = data.substring(index, index + segmentLength).toCharArray();
      int position = 0;
      // the first character is decoded before the length is checked
      do {
        int mask;
        switch (position % 7) {
          case 0:
            mask = 16;
            break;
          case 1:
            mask = 96;
            break;
          case 2:
            mask = 114;
            break;
          case 3:
            mask = 52;
            break;
          case 4:
            mask = 125;
            break;
          case 5:
            mask = 72;
            break;
          default:
            mask = 122;
            break;
        }
        chars[position] = (char) (chars[position] ^ (key ^ mask));
        position++;
      } while (position < chars.length);

      table[i++] = new String(chars).intern();
      index += segmentLength;
      if (index < dataLength) {
        segmentLength = data.charAt(index);
        continue;
      }
      if (lastBlock) {
        break;
      }
      data = "";
      dataLength = data.length();
      segmentLength = '\b';
      index = -1;
      key = 91;
      lastBlock = true;
    }
    stringTable = table;
      
    MULTIPART_SIGNED_TYPE = stringTable[15];
    ENVELOPED_TYPE = stringTable[27];
  }
  
}
