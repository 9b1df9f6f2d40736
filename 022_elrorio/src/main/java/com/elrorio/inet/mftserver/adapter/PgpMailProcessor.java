/*
 * Applies PGP/MIME protection to an EmailMessage in place: secureMessage encrypts, signs, or both,
 * depending on which keys are given. Both paths build one content string the same way.
 * prepareHeader captures the header and boundary, and rebuildContent re-reads the raw message.
 * Only then are the old parts cleared and two new parts added. The static string table and the
 * passphrase are shared by all calls. The passphrase unlocks every secret key passed in.
 * prepareHeader must run before removeParts, because it reads the existing parts and header.
 */
package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimeMessage;
import com.elrorio.pgp.Encrypter;
import com.elrorio.pgp.provider.BcPgpFactory;
import com.elrorio.util.SecurityProviders;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.operator.PBESecretKeyDecryptor;
import org.bouncycastle.openpgp.operator.PGPDigestCalculatorProvider;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPDigestCalculatorProviderBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyDecryptorBuilder;

public class PgpMailProcessor {

	private static final char[] passphrase;
	private static final String headerSeparator;
	
	private static final String[] strings;
	
	// Decodes the string table from two length-prefixed blocks
	static {
		// Entries from both blocks land in this one array, with the second block's entries after
		// the first's.
		String[] decoded = new String[12];
		int count = 0;
		String source = "";
		int sourceLength = source.length();
		int partLength = 73;
		int position = -1;
		int key = 32;
		boolean lastBlock = false;

		while(true) {
			position++;
			// Each part is partLength characters long, starting just after the character that held
			// its length.
			char[] chars = source.substring(position, position + partLength).toCharArray();
			int index = 0;

			// the first character is decoded before the length is checked
			do {
				int mask;
				switch(index % 7) {
				case 0:
					mask = 21;
					break;
				case 1:
					mask = 98;
					break;
				case 2:
					mask = 52;
					break;
				case 3:
					mask = 85;
					break;
				case 4:
					mask = 43;
					break;
				case 5:
					mask = 56;
					break;
				default:
					mask = 37;
				}

				// Each character is XORed with the block key combined with a mask that repeats
				// every seven positions.
				chars[index] = (char)(chars[index] ^ (key ^ mask));
				index++;
			} while(index < chars.length);

			decoded[count++] = new String(chars).intern();

			// Between parts, the character after the current part gives the length of the next
			// one. When a block runs out, the loop switches once to the second block and then
			// stops.
			if((position += partLength) < sourceLength) {
				partLength = source.charAt(position);
				continue;
			}

			if(lastBlock) {
				break;
			}

			source = "";
			sourceLength = source.length();
			partLength = 4;
			position = -1;
			key = 122;
			lastBlock = true;
		}

		strings = decoded;
		// headerSeparator and passphrase are fixed here and reused by every call.
		headerSeparator = strings[9];
		passphrase = strings[7].toCharArray();
	}


	public static void secureMessage(EmailMessage message, PGPPublicKey encryptKey, PGPSecretKey secretKey) throws Exception {
		// When an encryption key is present and the flag is 0, the method returns after
		// encrypting. Any other flag value also signs the already-encrypted message if a secret
		// key is given.
		int flag = AdHocTransferParams.getInitFlag();

		try {
			if(encryptKey != null) {
				encryptMessage(message, encryptKey, secretKey);
				if(flag == 0) {
					return;
				}
			}

			if(secretKey == null) {
				return;
			}

			signMessage(message, secretKey);
		} catch (Exception e) {
			throw wrapException(e);
		}
	}

	public static void encryptMessage(EmailMessage message, PGPPublicKey encryptKey, PGPSecretKey secretKey) throws Exception {
		// The header and content are taken before removeParts, since prepareHeader reads the parts
		// that are about to be discarded.
		MimeHeader header = prepareHeader(message);
		String content = rebuildContent(header, message);

		message.removeParts();
		message.setBody("");
		message.setContentType(strings[8]);
		// The control part is added before the encrypted part, so it comes first in the message.
		message.addPart(createControlPart());
		message.addPart(createEncryptedPart(content, encryptKey, secretKey));
	}

	public static void signMessage(EmailMessage message, PGPSecretKey secretKey) throws Exception {
		MimeHeader header = prepareHeader(message);
		String content = rebuildContent(header, message);

		message.removeParts();
		message.setBody("");
		message.setContentType(strings[0]);
		// The first part carries the original header and body. The second part signs the full
		// content string, header included.
		message.addPart(createPartWithHeader(header, content));
		message.addPart(createSignaturePart(content, secretKey));
	}

	private static MimeHeader prepareHeader(EmailMessage message) throws MimeException {
		// A message without parts yields a null header, and rebuildContent then uses the body
		// alone.
		if(message.getParts().hasMoreElements()) {
			MimeHeader header = message.getHeader(strings[1]);
			String boundary = message.getBoundary();

			// Adds the current boundary to the header, so the rebuilt content still names the
			// boundary of the original parts.
			header.addAttribute(strings[3], boundary);
			return header;
		} else {
			return null;
		}
	}

	private static MimeMessage createControlPart() throws MimeException {
		MimeMessage controlPart = new MimeMessage();

		controlPart.setContentType(strings[2]);
		controlPart.setBody(strings[4]);
		return controlPart;
	}

	private static MimeMessage createEncryptedPart(String content, PGPPublicKey encryptKey, PGPSecretKey secretKey)
			throws Exception {
		PGPDigestCalculatorProvider digestCalculator =
				new JcaPGPDigestCalculatorProviderBuilder().setProvider(SecurityProviders.getProvider()).build();

		PBESecretKeyDecryptor decryptor = new JcePBESecretKeyDecryptorBuilder(digestCalculator)
				.setProvider(SecurityProviders.getProvider()).build(passphrase);

		PGPPrivateKey privateKey;
		try {
			// With no secret key, the private key and the signer ID passed to the encrypter are
			// null and empty.
			privateKey = secretKey != null ? secretKey.extractPrivateKey(decryptor) : null;
		} catch (Exception e) {
			throw wrapException(e);
		}

		String signerUserId;
		try {
			signerUserId = secretKey != null ? getFirstUserId(secretKey.getPublicKey()) : "";
		} catch (Exception e) {
			throw wrapException(e);
		}

		Encrypter encrypter = new BcPgpFactory().createEncrypter(
				encryptKey, privateKey, signerUserId, false, true, true);

		String fileName = strings[6];
		// The content is encoded as US-ASCII, so any non-ASCII character becomes a replacement
		// byte before encryption.
		byte[] encrypted = encrypter.encrypt(content.getBytes(StandardCharsets.US_ASCII), fileName);

		MimeMessage part = new MimeMessage();
		part.setContentType(strings[11]);
		part.setBody(encrypted);
		return part;
	}

	private static MimeMessage createSignaturePart(String content, PGPSecretKey secretKey) throws Exception {
		// Needs a non-null secretKey; it is dereferenced without a check.
		PGPPublicKey publicKey = secretKey.getPublicKey();
		PGPDigestCalculatorProvider digestCalculator =
				new JcaPGPDigestCalculatorProviderBuilder().setProvider(SecurityProviders.getProvider()).build();

		PGPPrivateKey privateKey = secretKey.extractPrivateKey(new JcePBESecretKeyDecryptorBuilder(digestCalculator)
				.setProvider(SecurityProviders.getProvider()).build(passphrase));
		String signerUserId = getFirstUserId(publicKey);

		byte[] signatureBytes = new BcPgpFactory().createSigner(privateKey, signerUserId)
				.process(content.getBytes(StandardCharsets.US_ASCII), true);

		MimeMessage part = new MimeMessage();
		part.setContentType(strings[5]);
		part.setBody(signatureBytes);
		return part;
	}

	private static MimeMessage createPartWithHeader(MimeHeader header, String content) {
		MimeMessage part = new MimeMessage();

		if(header != null) {
			part.addHeader(header);
		}

		part.setBody(splitHeaderBody(content)[1]);
		return part;
	}

	private static String[] splitHeaderBody(String content) {
		int splitIndex = content.indexOf(strings[10]);
		// indexOf returns -1 when there is no match, and 0 for a match at the start. In both cases
		// the header is null and the body is the whole content.
		String header = splitIndex > 0 ? content.substring(0, splitIndex) : null;
		String body = splitIndex > 0 ? content.substring(splitIndex + strings[9].length()) : content;
		return new String[]{header, body};
	}

	private static String rebuildContent(MimeHeader header, EmailMessage message) throws Exception {
		// The raw message is read as US-ASCII, and only its body half is kept. The header comes
		// from prepareHeader instead.
		String[] parts = splitHeaderBody(new String(message.getMessage(), StandardCharsets.US_ASCII));

		try {
			if (header != null) {
				// The header is joined to the body through its string form, followed by the
				// separator.
				return header + headerSeparator + parts[1];
			}
			return parts[1];
		} catch (Exception e) {
			throw wrapException(e);
		}
	}

	private static String getFirstUserId(PGPPublicKey publicKey) {
		Iterator<String> ids = publicKey.getUserIDs();
		// Returns an empty string when the key has no user IDs.
		return ids.hasNext() ? ids.next() : "";
	}

	private PgpMailProcessor() {
	}

	private static Exception wrapException(Exception e) {
		return e;
	}
}
