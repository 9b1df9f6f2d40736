package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.pgp.bc.BCPgpFactory;
import com.elrorio.pgp.impl.PgpOutputStream;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.FileUtils;
import com.elrorio.util.ProviderSource;
import com.elrorio.util.TextUtil;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.PathField;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.Locale;

import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.operator.PBESecretKeyDecryptor;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPDigestCalculatorProviderBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPKeyConverter;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyDecryptorBuilder;

/**
 * <p>Action to encrypt a file using PGP keys</p>
 */
public class PGPEncryptFileAction
		extends PGPAction {

	protected static final String DESCRIPTION;
	protected static final PropertyDescriptor[] DESCRIPTORS;

	protected String file,
			destination,
			fileExtension,
			publicEncryptionKey,
			encryptionAlgorithm,
			privateSigningKey,
			signingAlgorithm;
	protected boolean compress,
			usePemFormat,
			deleteSource;

	private static final String[] STRINGS;

	static {
		// decodes the encoded string table, block by block
		String[] strings = new String[20];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char partLength = '\u0011';
		int key = 8;
		boolean lastBlock = false;
		int index = -1;
		while (true) {
			index++;
			char[] chars = data.substring(index, index + partLength).toCharArray();
			int position = 0;
			do {
				int mask;
				switch (position % 7) {
					case 0:
						mask = 30;
						break;
					case 1:
						mask = 127;
						break;
					case 2:
						mask = 59;
						break;
					case 3:
						mask = 71;
						break;
					case 4:
						mask = 109;
						break;
					case 5:
						mask = 72;
						break;
					default:
						mask = 55;
						break;
				}
				chars[position] = (char) (chars[position] ^ (key ^ mask));
				position++;
			} while (position < chars.length);
			strings[count++] = new String(chars).intern();
			if ((index += partLength) < dataLength) {
				partLength = data.charAt(index);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = data.length();
			partLength = '(';
			key = 113;
			lastBlock = true;
			index = -1;
		}
		STRINGS = strings;
		DESCRIPTION = STRINGS[3];
		DESCRIPTORS = new PropertyDescriptor[]{
				new PropertyDescriptor(STRINGS[5], new FileField(), true, false, STRINGS[13]),
				new PropertyDescriptor(STRINGS[15], new PathField(), false, false, STRINGS[16]),
				new PropertyDescriptor(STRINGS[9], new ChoiceField(false, FILE_EXTENSIONS), false, false, STRINGS[16]),
				new PropertyDescriptor(STRINGS[8], new PgpPublicKeyField(), true, false, STRINGS[16]),
				new PropertyDescriptor(STRINGS[14], new ChoiceField(BCPgpFactory.EncryptionAlgorithm.names()), false, false, STRINGS[16]),
				new PropertyDescriptor(STRINGS[0], new PgpSecretKeyField(), false, false, STRINGS[16]),
				new PropertyDescriptor(STRINGS[12], new ChoiceField(BCPgpFactory.SignatureAlgorithm.names()), false, false, STRINGS[16]),
				new PropertyDescriptor(STRINGS[1], new BooleanField(true), false, false, STRINGS[16]),
				new PropertyDescriptor(STRINGS[11], new BooleanField(true), false, false, STRINGS[16]),
				new PropertyDescriptor(STRINGS[2], new BooleanField(false), false, false, STRINGS[16]),
				FAIL_IF_KEY_EXPIRED_DESCRIPTOR,
				ACTION_PRIORITY_DESCRIPTOR,
				TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
				LOG_ACTION_DESCRIPTOR
		};
	}

	public PGPEncryptFileAction() {
		super(STRINGS[10]);
		this.encryptionAlgorithm = STRINGS[6];
		this.signingAlgorithm = STRINGS[19];
		this.fileExtension = STRINGS[17];
	}

	@Override
	public String getGroup() {
		return STRINGS[4];
	}

	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		return DESCRIPTORS;
	}

	@Override
	public String getDescription() {
		return STRINGS[7];
	}

	public void setFile(String file) {
		this.file = file;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public void setFileExtension(String fileExtension) {
		this.fileExtension = fileExtension;
	}

	public void setPublicEncryptionKey(String publicEncryptionKey) {
		this.publicEncryptionKey = publicEncryptionKey;
	}

	public void setEncryptionAlgorithm(String encryptionAlgorithm) {
		this.encryptionAlgorithm = encryptionAlgorithm;
	}

	public void setPrivateSigningKey(String privateSigningKey) {
		this.privateSigningKey = privateSigningKey;
	}

	public void setSigningAlgorithm(String signingAlgorithm) {
		this.signingAlgorithm = signingAlgorithm;
	}

	public void setCompress(boolean compress) {
		this.compress = compress;
	}

	public void setUsePemFormat(boolean usePemFormat) {
		this.usePemFormat = usePemFormat;
	}

	public void setDeleteSource(boolean deleteSource) {
		this.deleteSource = deleteSource;
	}

	/**
	 * <p>Encrypts the file with the public encryption key and, when a private signing key is set, signs it.</p>
	 *
	 * @throws Exception if any exception occurs during encryption
	 */
	@Override
	protected void execute()
			throws Exception {
		Path file = Paths.get(this.file),
				destinationPath = destinationPath(file);
		PGPPublicKey publicEncryptionKey = findEncryptionKey(this.publicEncryptionKey);
		assertKeyNotExpired(publicEncryptionKey);
		PGPSecretKey privateSigningKey = findSigningKey(this.privateSigningKey);
		assertKeyNotExpired(privateSigningKey);
		String privateSigningKeyUser = privateSigningKey != null ? getUserId(privateSigningKey.getPublicKey()) : "";
		PBESecretKeyDecryptor secretKeyDecryptor = new JcePBESecretKeyDecryptorBuilder(new JcaPGPDigestCalculatorProviderBuilder()
				.setProvider(ProviderSource.getProvider())
				.build())
				.setProvider(ProviderSource.getProvider())
				.build(PASSWORD);
		PGPPrivateKey pgpPrivateKey = privateSigningKey != null ? privateSigningKey.extractPrivateKey(secretKeyDecryptor) : null;
		int privateSigningKeyAlgorithm = pgpPrivateKey != null ? BCPgpFactory.convertAlgorithm(new JcaPGPKeyConverter().setProvider(ProviderSource.getProvider())
				.getPrivateKey(pgpPrivateKey)
				.getAlgorithm()
				.toUpperCase(Locale.ENGLISH)) : 0;
		int encryptionAlgorithm = BCPgpFactory.EncryptionAlgorithm.algorithmFor(this.encryptionAlgorithm).tag,
				signingAlgorithm = BCPgpFactory.SignatureAlgorithm.algorithmFor(this.signingAlgorithm).tag;
		try (
				InputStream input = Files.newInputStream(file);
				OutputStream output = Files.newOutputStream(destinationPath);
				OutputStream encryptedOutput = PgpOutputStream.openWithPublicKey(output,
						publicEncryptionKey,
						encryptionAlgorithm,
						pgpPrivateKey,
						privateSigningKeyAlgorithm,
						signingAlgorithm,
						privateSigningKeyUser,
						file.getFileName().toString(),
						Files.size(file),
						new Date(Files.getLastModifiedTime(file).toMillis()),
						true,
						compress,
						usePemFormat)
		) {
			StreamUtils.copy(input, encryptedOutput);
		}
		if (deleteSource) {
			FileUtils.delete(file);
		}
		resultMessage =
				String.format(STRINGS[18],
						file, destinationPath);
	}

	protected Path destinationPath(Path sourceFile) {
		if (!TextUtil.isNotBlank(destination)) {
			String fileName = sourceFile.getFileName() + this.fileExtension;
			return sourceFile.getParent().resolve(fileName);
		} else {
			Path destination = Paths.get(this.destination);
			return Files.isDirectory(destination) ?
					destination.resolve(sourceFile.getFileName() + this.fileExtension) :
					destination;
		}
	}
}
