package com.elrorio.inet.as2.protocol.smime;

import com.elrorio.inet.as2.protocol.messages.Disposition;
import com.elrorio.inet.as2.protocol.messages.MdnMessage;
import com.elrorio.inet.as2.protocol.messages.Message2;
import com.elrorio.inet.as2.protocol.messages.MessageConfig;
import com.elrorio.inet.as2.protocol.messages.MessagePart;
import com.elrorio.inet.as2.protocol.messages.MicResult;
import com.elrorio.util.IoUtils;
import com.elrorio.util.MapBuilder;
import com.elrorio.util.StringUtils;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.activation.DataHandler;
import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

public class MdnMime {

	public static MimeBodyPart buildMimePart(Message2 message) throws Exception {

		MimeBodyPart mpart = new MimeBodyPart();

		if (message.parts.length > 1) {
			MimeMultipart txt = new MimeMultipart(String.format(strings[7], message.parts[0].contentType));

			for (MessagePart entry : message.parts) {
				MimeBodyPart part = new MimeBodyPart();
				fillPart(entry, part);
				txt.addBodyPart(part);
			}

			String contentType = txt.getContentType();
			mpart.setContent(txt, contentType);
			HeaderField.CONTENT_TYPE.set(mpart, MimeUtility.unfold(contentType));
		} else
			fillPart(message.parts[0], mpart);

		return mpart;
	}

	public static Message2 messageFromPart(String sAs2From, Date dtReceived, String sAs2To, String sMessageId, String sRecipientAddress, String sSubject, MessageConfig config, MimeBodyPart part) throws Exception {
		MessagePart bodyPart = messageFromPart(part);
		return new Message2(sAs2From, dtReceived, sAs2To, sMessageId, sRecipientAddress, sSubject, config, bodyPart);
	}

	public static Message2 messageFromMultipart(String sAs2From, Date dtReceived, String sAs2To, String sMessageId, String sRecipientAddress, String sSubject, MessageConfig config, MimeMultipart multipart) throws Exception {
		MessagePart[] bodyParts = new MessagePart[multipart.getCount()];
		for (int i = 0; i < bodyParts.length; i++)
			bodyParts[i] = messageFromPart((MimeBodyPart) multipart.getBodyPart(i));
		return new Message2(sAs2From, dtReceived, sAs2To, sMessageId, sRecipientAddress, sSubject, config, bodyParts);
	}

	public static MimeBodyPart buildReport(MdnMessage message) throws Exception {
		MimeBodyPart part = new MimeBodyPart();
		MimeMultipart subpart = new MimeMultipart(strings[9]);
		subpart.addBodyPart(buildTextPart(message));
		subpart.addBodyPart(buildDispositionPart(message));
		part.setContent(subpart, subpart.getContentType());
		HeaderField.CONTENT_TYPE.set(part, MimeUtility.unfold(subpart.getContentType()));
		return part;
	}

	public static MdnMessage parseReport(String sAs2From, Date dtReceived, String sAs2To, String msgId, String sRecipientAddress, String sSubject, MimeMultipart mmessage) throws Exception {
		String sText = (String) ((MimeBodyPart) mmessage.getBodyPart(0)).getContent();

		byte[] b = com.elrorio.util.IoUtils.readFully(((MimeBodyPart) mmessage.getBodyPart(1)).getInputStream());

		Report2 report = ReportCodec.parse(new String(b, StandardCharsets.UTF_8));
		String reportingUa = HeaderField.REPORTING_UA.of(report);
		String mdnGateway = HeaderField.MDN_GATEWAY.of(report);
		String origRecipient = decodeAddress(HeaderField.ORIGINAL_RECIPIENT.of(report));
		String finalRecipient = decodeAddress(HeaderField.FINAL_RECIPIENT.of(report));
		String origMessageId = HeaderField.ORIGINAL_MESSAGE_ID.of(report);
		Disposition disposition = DispositionCodec.parse(HeaderField.DISPOSITION.of(report));
		List<String> failures = HeaderField.FAILURE.in(report) ? HeaderField.FAILURE.listOf(report) : Collections.<String> emptyList();
		List<String> errors = HeaderField.ERROR.in(report) ? HeaderField.ERROR.listOf(report) : Collections.<String> emptyList();
		List<String> warnings = HeaderField.WARNING.in(report) ? HeaderField.WARNING.listOf(report) : Collections.<String> emptyList();
		MicResult mic = HeaderField.RECEIVED_CONTENT_MIC.in(report) ? Application2.parse(HeaderField.RECEIVED_CONTENT_MIC.of(report)) : null;

		MdnMessage mdn = new MdnMessage(sAs2From, dtReceived, sAs2To, msgId, sRecipientAddress, sSubject, sText, reportingUa, mdnGateway, origRecipient, finalRecipient, origMessageId, disposition, failures.toArray(new String[failures.size()]), errors.toArray(new String[errors.size()]),
				warnings.toArray(new String[warnings.size()]), mic);
		return mdn;
	}

	public static MimeBodyPart buildTextPart(MdnMessage message) throws Exception {
		MimeBodyPart part = new MimeBodyPart();

		part.setContent(message.text, strings[0]);
		HeaderField.CONTENT_TYPE.set(part, strings[8]);

		return part;
	}

	public static MimeBodyPart buildDispositionPart(MdnMessage message) throws Exception {
		Report2 report = new Report2();

		if (message.reportingUa != null)
			HeaderField.REPORTING_UA.set(report, message.reportingUa);
		if (message.mdnGateway != null)
			HeaderField.MDN_GATEWAY.set(report, message.mdnGateway);
		if (message.originalRecipient != null)
			HeaderField.ORIGINAL_RECIPIENT.set(report, encodeAddress(message.originalRecipient));
		HeaderField.FINAL_RECIPIENT.set(report, encodeAddress(message.finalRecipient));
		if (message.originalMessageId != null)
			HeaderField.ORIGINAL_MESSAGE_ID.set(report, message.originalMessageId);
		HeaderField.DISPOSITION.set(report, DispositionCodec.format(message.disposition));
		HeaderField.FAILURE.set(report, MapBuilder.fromArray(message.failures));
		HeaderField.ERROR.set(report, MapBuilder.fromArray(message.errors));
		HeaderField.WARNING.set(report, MapBuilder.fromArray(message.warnings));
		if (message.receivedContentMic != null)
			HeaderField.RECEIVED_CONTENT_MIC.set(report, Application2.format(message.receivedContentMic));

		MimeBodyPart part = new MimeBodyPart();
		part.setContent(ReportCodec.format(report), strings[12]);
		HeaderField.CONTENT_TYPE.set(part, strings[10]);

		return part;
	}

	public static String encodeAddress(String addr) {
		return addr != null && !addr.startsWith(strings[11]) ? String.format(strings[3], strings[4], addr) : addr;
	}

	public static String decodeAddress(String addr) {
		return addr != null && addr.startsWith(strings[4]) ? addr.substring(strings[4].length() + 1).trim() : addr;
	}

	public static void fillPart(MessagePart mp, MimeBodyPart part) throws Exception {
		part.setDataHandler(new DataHandler(new PartByteSource(mp)));
		HeaderField.CONTENT_TYPE.set(part, mp.contentType);
		HeaderField.CONTENT_TRANSFER_ENCODING.set(part, strings[1]);
		HeaderField.CONTENT_DISPOSITION.set(part, String.format(strings[2], MimeUtility.encodeText(mp.fileName)));
	}

	public static MessagePart messageFromPart(MimeBodyPart part) throws Exception {
		return new MessagePart(fileNameOf(part), null, null, null, null, contentTypeOf(part), new MimePartDataSource(part));
	}

	public static String contentTypeOf(MimeBodyPart part) {
		try {
			return part.getContentType();
		} catch (MessagingException e) {
			return strings[5];
		}
	}

	public static String fileNameOf(MimeBodyPart part) {
		try {
			String disposition = HeaderField.CONTENT_DISPOSITION.of(part);
			String find = strings[6];
			int fINameIndex = disposition.indexOf(find);
			if (fINameIndex == -1)
				return null;

			int scIndex = disposition.indexOf(';', fINameIndex);

			int startIndex = fINameIndex + find.length();
			int endIndex = scIndex != -1 ? scIndex : disposition.length();

			return MimeUtility.decodeText(StringUtils.replace(disposition.substring(startIndex, endIndex), "", "").trim());
		} catch (Exception e) {
			return null;
		}
	}

	private MdnMime() {
	}
	
	private static final String[] strings;
	// Decodes the packed string constants: a first block with key 35, then a second block with key 112.
	static {
		String[] decoded = new String[13];
		int decodedCount = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = '\u0019';
		int key = 35;
		int charIndex = -1;
		while (true) {
			charIndex++;
			char[] current = packed.substring(charIndex, charIndex + partLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
					case 0:
						mask = 101;
						break;
					case 1:
						mask = 34;
						break;
					case 2:
						mask = 33;
						break;
					case 3:
						mask = 82;
						break;
					case 4:
						mask = 93;
						break;
					case 5:
						mask = 72;
						break;
					default:
						mask = 27;
						break;
				}
				current[i] = (char) (current[i] ^ (key ^ mask));
				i++;
			} while (i < current.length);
			decoded[decodedCount++] = new String(current).intern();
			charIndex += partLength;
			if (charIndex < packedLength) {
				partLength = packed.charAt(charIndex);
			} else if (key == 35) {
				packed = "";
				packedLength = packed.length();
				partLength = '\u0007';
				key = 112;
				charIndex = -1;
			} else {
				break;
			}
		}
		strings = decoded;
	}
}
