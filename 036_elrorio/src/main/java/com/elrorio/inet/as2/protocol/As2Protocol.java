package com.elrorio.inet.as2.protocol;

import com.elrorio.inet.as2.protocol.messages.EncryptionStatus;
import com.elrorio.inet.as2.protocol.messages.Message2;
import com.elrorio.inet.as2.protocol.messages.MessageConfig;
import com.elrorio.inet.as2.protocol.messages.MessageData;
import com.elrorio.inet.as2.protocol.messages.MicResult;
import com.elrorio.inet.as2.protocol.messages.SignatureStatus;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Preconditions;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.activation.DataHandler;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

public class As2Protocol implements MessageCodec2 {

	private static final String as2Version;
	private static final String pkcs7MimeType;
	private static final String multipartSignedType;
	private static final String compressedMimeType;
	private static final String dateFormat;
	private static final String contentDispositionFormat;

	private final MimePartLoader parser;
	private final MimePartWriter sender;
	private final Compressor compressor;
	private final Decompressor decompressor;
	private final SignatureVerifier2 verifier;
	private final MultipartVerifier signatureChecker;
	private final Encryptor encryptor;
	private final Decryptor decryptor;
	private static final String[] strings;

	static {
		contentDispositionFormat = decode("");
		dateFormat = decode("");
		compressedMimeType = decode("");
		pkcs7MimeType = decode("");
		as2Version = decode("");
		multipartSignedType = decode("");
		strings = new String[] { decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };
	}

	public As2Protocol(MimePartLoader parser, MimePartWriter sender, Compressor compressor, Decompressor decompressor, SignatureVerifier2 verifier, MultipartVerifier signatureChecker, Encryptor encryptor, Decryptor decryptor) {
		Preconditions.checkNotNull(parser);
		this.parser = parser;
		Preconditions.checkNotNull(sender);
		this.sender = sender;
		Preconditions.checkNotNull(decompressor);
		this.decompressor = decompressor;
		Preconditions.checkNotNull(compressor);
		this.compressor = compressor;
		Preconditions.checkNotNull(verifier);
		this.verifier = verifier;
		Preconditions.checkNotNull(signatureChecker);
		this.signatureChecker = signatureChecker;
		Preconditions.checkNotNull(encryptor);
		this.encryptor = encryptor;
		Preconditions.checkNotNull(decryptor);
		this.decryptor = decryptor;
	}

	@Override
	public Message2 read(PartSink sink) throws IOException {
		int mode = ProtocolFlags.mode;
		MessageData message;
		try {
			MimeBodyPart mimePart = parser.toMimePart(sink);
			String messageId = MessageHeader.MESSAGE_ID.of(mimePart);
			requireHeader(MessageHeader.MESSAGE_ID, messageId);
			Date date = parseDate(mimePart);
			String subject = MessageHeader.SUBJECT.of(mimePart);
			String sender = MessageHeader.FROM.of(mimePart);
			String as2From = MessageHeader.AS2_FROM.of(mimePart);
			requireHeader(MessageHeader.AS2_FROM, as2From);
			String recipient = MessageHeader.AS2_TO.of(mimePart);
			requireHeader(MessageHeader.AS2_TO, recipient);
			MessageConfig config = DispositionNotificationParser.readDispositionNotification(mimePart);
			EncryptionStatus encryptionStatus = isEncrypted(mimePart) ? EncryptionStatus.ENCRYPTED :EncryptionStatus.PLAIN;
			MimeBodyPart dataPart = decompressIfNeeded(messageId, date, as2From, recipient, subject, sender, config,
					decryptIfEncrypted(encryptionStatus,
							messageId, date, as2From, recipient, subject, sender, config, mimePart));

			if (dataPart.isMimeType(multipartSignedType)) {
				MimeMultipart multipart = (MimeMultipart)dataPart.getContent();
				SignatureResult result = checkSignature(multipart);
				return buildMessage(messageId, date, as2From, recipient, subject, sender,
						decompressIfNeeded(messageId, date, as2From, recipient, subject, sender, config, (MimeBodyPart) multipart.getBodyPart(0)),
						encryptionStatus,
						result,
						config);
			}
			MicResult micResult = computeMic(dataPart, config);
			message = buildMessage(messageId, date, as2From, recipient, subject, sender,
					decompressIfNeeded(messageId, date, as2From, recipient, subject, sender, config, dataPart),
					encryptionStatus,
					new SignatureResult(SignatureStatus.ABSENT, micResult),
					config);
		} catch (Exception e) {
			throw IoUtils.wrap(e);
		}
		// Counts unsigned reads completed while the mode flag is set.
		if (mode != 0) {
			Preconditions.Flow.counter++;
		}
		return message;
	}

	@Override
	public void write(Message2 message, PartSink sink) throws IOException {
		MessageData data = (MessageData) message;
		try {
			MimeBodyPart mimePart = encrypt(data, verifySignature(data, compress(createPart(data))));
			MessageHeader.MESSAGE_ID.bind(mimePart, data.messageId);
			MessageHeader.DATE.bind(mimePart, new SimpleDateFormat(dateFormat, Locale.ENGLISH).format(data.date).replace(strings[4], strings[5]));
			if (data.subject != null) {
				MessageHeader.SUBJECT.bind(mimePart, data.subject);
			}
			if (data.from != null) {
				MessageHeader.FROM.bind(mimePart, data.from);
			}
			MessageHeader.AS2_VERSION.bind(mimePart, as2Version);
			MessageHeader.AS2_FROM.bind(mimePart, data.as2From);
			MessageHeader.AS2_TO.bind(mimePart, data.as2To);
			DispositionNotificationParser.writeDispositionNotification(data.config, mimePart);
			sender.writeIfUnderLimit(mimePart, data.sizeLimit, sink);
		} catch (Exception e) {
			throw IoUtils.wrap(e);
		}
	}

	private Date parseDate(MimeBodyPart mimePart) {
		Date date;
		try {
			String dateValue = MessageHeader.DATE.of(mimePart);
			date = dateValue != null ?
					new SimpleDateFormat(dateFormat, Locale.ENGLISH).parse(dateValue) :
					new Date();
		} catch (Exception e) {
			date = new Date();
		}
		return date;
	}

	private MimeBodyPart createPart(MessageData message) throws Exception {
		MimeBodyPart mimePart = new MimeBodyPart();
		mimePart.setDataHandler(new DataHandler(message.dataSource));
		MessageHeader.CONTENT_TYPE.bind(mimePart, message.dataSource.getContentType());
		MessageHeader.CONTENT_TRANSFER_ENCODING.bind(mimePart, strings[3]);
		MessageHeader.CONTENT_DISPOSITION.bind(mimePart, String.format(contentDispositionFormat, message.dataSource.getName()));
		return mimePart;
	}

	private MimeBodyPart compress(MimeBodyPart input) throws Exception {
		return compressor.compress(input);
	}

	private MimeBodyPart decompressIfNeeded(String messageId, Date messageDate, String as2From, String as2To, String subject, String sender, MessageConfig config, MimeBodyPart container) throws Exception {
		MimeBodyPart data;
		try {
			data = isCompressed(container) ? decompressor.decompress(container) : container;
		} catch (Exception e) {
			throw new DecompressionException(messageId, messageDate, as2From, as2To, subject, sender, config);
		}
		return data;
	}

	private MimeBodyPart verifySignature(MessageData message, MimeBodyPart data) throws Exception {
		VerifiedPart verifyResult = verifier.sign(data);
		message.mic = verifyResult.mic;
		if (message.mic != null) {
			message.signatureStatus = SignatureStatus.VALID;
		}
		return verifyResult.part;
	}

	private SignatureResult checkSignature(MimeMultipart multipart) {
		return signatureChecker.verify(multipart);
	}

	private MimeBodyPart encrypt(MessageData message, MimeBodyPart data) throws Exception {
		MimeBodyPart result = encryptor.encrypt(data);
		if (isEncrypted(result)) {
			message.encryptionStatus = EncryptionStatus.ENCRYPTED;
		}
		return result;
	}

	private MimeBodyPart decryptIfEncrypted(EncryptionStatus encryptionStatus, String messageId, Date date, String as2From, String as2To, String subject, String sender, MessageConfig config, MimeBodyPart container) throws Exception {
		MimeBodyPart data;
		try {
			data = encryptionStatus == EncryptionStatus.ENCRYPTED ? decryptor.decrypt(container) : container;
		} catch (Exception e) {
			throw new DecryptionFailedException(messageId, date, as2From, as2To, subject, sender, config);
		}
		return data;
	}

	private MessageData buildMessage(String messageId, Date timestamp, String as2From, String as2To, String subject, String sender, MimeBodyPart dataPart, EncryptionStatus encryptionStatus, SignatureResult result, MessageConfig messageConfig) throws Exception {
		return new MessageData(
				messageId,
				timestamp,
				as2From,
				as2To,
				subject,
				sender,
				new MimeBodyPartDataSource(dataPart),
				null,
				encryptionStatus,
				result.status,
				messageConfig,
				result.details
		);
	}

	private boolean isEncrypted(MimeBodyPart input) throws Exception {
		ContentType contentType = new ContentType(input.getContentType());
		if (contentType.getBaseType().toLowerCase().equalsIgnoreCase(pkcs7MimeType)) {
			String smimeType = contentType.getParameter(strings[1]);
			return smimeType != null && smimeType.equalsIgnoreCase(strings[0]);
		}
		return false;
	}

	private boolean isCompressed(MimeBodyPart input) throws Exception {
		ContentType contentType = new ContentType(input.getContentType());
		if (contentType.getBaseType().toLowerCase().equalsIgnoreCase(pkcs7MimeType)) {
			String smimeType = contentType.getParameter(strings[1]);
			return smimeType != null && smimeType.equalsIgnoreCase(strings[2]);
		}
		return false;
	}

	private MicResult computeMic(MimeBodyPart mimePart, MessageConfig config) throws Exception {
		if (config.signingOptions == null) {
			return null;
		}
		for (String algorithm : config.signingOptions.micAlgorithm.values) {
			try {
				return verifier.sign(mimePart, algorithm).mic;
			} catch (VerificationException e) {
				if (ProtocolFlags.mode != 0) {
					break;
				}
			}
		}
		return verifier.sign(mimePart).mic;
	}

	private void requireHeader(MessageHeader header, String value) throws IOException {
		if (value == null || value.isEmpty()) {
			throw new MissingHeaderException(header.name);
		}
	}

	// Restores a string constant that is stored XOR-encoded.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int index = 0;
		do {
			int key;
			switch (index % 5) {
				case 0:
					key = 61;
					break;
				case 1:
					key = 7;
					break;
				case 2:
					key = 34;
					break;
				case 3:
					key = 88;
					break;
				default:
					key = 115;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

}
