package com.elrorio.inet.as2.protocol.mime;

import static com.elrorio.inet.as2.protocol.mime.MessageHeaders.CONTENT_DISPOSITION;
import static com.elrorio.inet.as2.protocol.mime.MessageHeaders.CONTENT_TRANSFER_ENCODING;
import static com.elrorio.inet.as2.protocol.mime.MessageHeaders.CONTENT_TYPE;
import static com.elrorio.inet.as2.protocol.mime.MessageHeaders.DISPOSITION;
import static com.elrorio.inet.as2.protocol.mime.MessageHeaders.ERROR;
import static com.elrorio.inet.as2.protocol.mime.MessageHeaders.FAILURE;
import static com.elrorio.inet.as2.protocol.mime.MessageHeaders.FINAL_RECIPIENT;
import static com.elrorio.inet.as2.protocol.mime.MessageHeaders.MDN_GATEWAY;
import static com.elrorio.inet.as2.protocol.mime.MessageHeaders.ORIGINAL_MESSAGE_ID;
import static com.elrorio.inet.as2.protocol.mime.MessageHeaders.ORIGINAL_RECIPIENT;
import static com.elrorio.inet.as2.protocol.mime.MessageHeaders.RECEIVED_CONTENT_MIC;
import static com.elrorio.inet.as2.protocol.mime.MessageHeaders.REPORTING_UA;
import static com.elrorio.inet.as2.protocol.mime.MessageHeaders.WARNING;

import com.elrorio.util.StringUtil;
import com.elrorio.util.IoUtils;
import com.elrorio.util.CollectionFactory;

import com.elrorio.inet.as2.protocol.mdn.HeaderCodec;
import com.elrorio.inet.as2.protocol.mdn.Headers;
import com.elrorio.inet.as2.protocol.messages.Digest;
import com.elrorio.inet.as2.protocol.messages.Disposition;
import com.elrorio.inet.as2.protocol.messages.MessagePart;
import com.elrorio.inet.as2.protocol.messages.OutboundMessageSpec;
import com.elrorio.inet.as2.protocol.messages.OutgoingMessage;
import com.elrorio.inet.as2.protocol.messages.StoredMessageSpec;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.activation.DataHandler;
import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

public class MimeMessages {
   
   private MimeMessages() {
   }
   
   public static MimeBodyPart toMimeBodyPart(OutboundMessageSpec message) throws Exception {
       MimeBodyPart internalBp = new MimeBodyPart();
       

       if(message.parts.length > 1) {
           MimeMultipart multipart = null;
           
           try {
               multipart = new MimeMultipart(String.format(strings[6], message.parts[0].contentType)); 
           } catch (Exception e) {
               throw toException(e);
           } 
           
           
           for(MessagePart part : message.parts) {
               MimeBodyPart internal = new MimeBodyPart();
               try {
                 
                   fillMimeBodyPart(part, internal);
               
                   multipart.addBodyPart(internal);
             
               } catch (Exception e) {
                   throw toException(e);
               }
            
           }
           
           String contentType = multipart.getContentType();
           try {
               internalBp.setContent(multipart, contentType);
               CONTENT_TYPE.set(internalBp, MimeUtility.unfold(contentType));
           } catch (Exception e) {
               throw toException(e);
           }
       } else {
           try {
               fillMimeBodyPart(message.parts[0], internalBp);
           } catch (Exception e) {
               throw toException(e);
           }
           
       }
       
       return internalBp;
            
   }

   public static OutboundMessageSpec fromMimeBodyPart(String senderId, Date timestamp, String sender, String recipient, String contentType, String originalMessageId, OutgoingMessage receipt, MimeBodyPart body) throws Exception {
       
       MessagePart part = toMessagePart(body);
       
       return new OutboundMessageSpec(senderId, timestamp, sender, recipient, contentType, originalMessageId, receipt, part);
   }

   public static OutboundMessageSpec fromMimeMultipart
      (String senderId,Date timestamp,String sender,String recipient,String contentType,
       String originalMessageId,OutgoingMessage ack,MimeMultipart content)
      throws Exception
   {
       MessagePart[] parts = new MessagePart[content.getCount()];
       
       for (int i = 0; i < parts.length; i++) {
           parts[i] = toMessagePart((MimeBodyPart) content.getBodyPart(i));
      }
       
       return new OutboundMessageSpec(senderId, timestamp, sender, recipient, contentType, originalMessageId, ack, parts);
   }
   
   public static MimeBodyPart toMdnMimeBodyPart(StoredMessageSpec message) throws Exception {
       MimeMultipart mdnMultipart = new MimeMultipart(strings[7]);
       MimeBodyPart mdnBp = new MimeBodyPart();
       
       mdnMultipart.addBodyPart(buildMdnTextPart(message));
       mdnMultipart.addBodyPart(buildDispositionPart(message));
       mdnBp.setContent(mdnMultipart, mdnMultipart.getContentType());
       CONTENT_TYPE.set(mdnBp, MimeUtility.unfold(mdnMultipart.getContentType()));
       return mdnBp;
   }
   
   public static StoredMessageSpec fromMdnMimeMultipart
      (String senderId,Date timestamp,String sender,String recipient,String contentType,
       String originalMessageId,MimeMultipart content)
      throws Exception
   {
       String decoratedText = (String) ((MimeBodyPart)content.getBodyPart(0)).getContent();
       InputStream input = ((MimeBodyPart)content.getBodyPart(1)).getInputStream();
       String buffer = new String(IoUtils.readAll(input), StandardCharsets.UTF_8);
       Headers headers = HeaderCodec.parse(buffer);
       
       String reportingUa = REPORTING_UA.of(headers);
       String mdnGateway = MDN_GATEWAY.of(headers);
       
       String originalRecipient = decodeRecipient(ORIGINAL_RECIPIENT.of(headers));
       String finalRecipient = decodeRecipient(FINAL_RECIPIENT.of(headers));
       String originalMid = ORIGINAL_MESSAGE_ID.of(headers);

       Disposition disposition = DispositionCodec.parse(DISPOSITION.of(headers));
       
       List failures;
       try {
           failures = FAILURE.in(headers) ? FAILURE.listOf(headers) : Collections.emptyList();
       } catch (Exception e1) {
           throw toException(e1);
       }
       List errors;
       try {
           errors = ERROR.in(headers) ? ERROR.listOf(headers) : Collections.emptyList();
       } catch (Exception e1) {
           throw toException(e1);
       }
       List warnings;
       try {
           warnings = WARNING.in(headers) ? WARNING.listOf(headers) : Collections.emptyList();
       } catch (Exception e1) {
           throw toException(e1);
       }
       
       Digest receivedContentMic = null;
       try {
           if(RECEIVED_CONTENT_MIC.in(headers)) {
               receivedContentMic = RequestContext.parse(RECEIVED_CONTENT_MIC.of(headers));
           }
       } catch (Exception e) {
           throw toException(e);
       }
    
       return new StoredMessageSpec(
               senderId, timestamp, sender, recipient, contentType, originalMessageId, decoratedText, reportingUa, mdnGateway, originalRecipient, finalRecipient, originalMid, disposition, 
               (String[])failures.toArray(new String[failures.size()]), (String[])errors.toArray(new String[errors.size()]),(String[])warnings.toArray(new String[warnings.size()]), receivedContentMic);
   }
   
   public static MimeBodyPart buildMdnTextPart(StoredMessageSpec message) throws Exception {
       MimeBodyPart part = new MimeBodyPart();
       try {
           part.setContent(message.text, strings[8]);
           
           CONTENT_TYPE.set(part, strings[0]);
       } catch (Exception e) {
           throw toException(e);
       }
       
       return part;
   }
   
   public static MimeBodyPart buildDispositionPart(StoredMessageSpec message) throws Exception {
       Headers headers = new Headers(); 
       
       try {
           if(message.reportingUa != null){
               REPORTING_UA.set(headers, message.reportingUa);
           }
       } catch (Exception e) {
           throw toException(e);
       }
       
       try {
           if(message.mdnGateway != null){
               MDN_GATEWAY.set(headers, message.mdnGateway);
           }
       } catch (Exception e) {
           throw toException(e);
       }
       
       try {
           if(message.originalRecipient != null){
               ORIGINAL_RECIPIENT.set(headers, encodeRecipient(message.originalRecipient));
           }
       } catch (Exception e) {
           throw toException(e);
       }
       
       try {
           FINAL_RECIPIENT.set(headers, encodeRecipient(message.finalRecipient));
           if(message.originalMessageId != null){
               ORIGINAL_MESSAGE_ID.set(headers, message.originalMessageId);
           }
       } catch (Exception e) {
           throw toException(e);
       }
       
       try {
           DISPOSITION.set(headers, DispositionCodec.format(message.disposition));
       
           FAILURE.set(headers, CollectionFactory.copyToLinkedList(message.failures));
       
           ERROR.set(headers, CollectionFactory.copyToLinkedList(message.errors));   
       
           WARNING.set(headers, CollectionFactory.copyToLinkedList(message.warnings));
           
           if(message.receivedContentMic != null) {
               RECEIVED_CONTENT_MIC.set(headers, RequestContext.format(message.receivedContentMic));
           }
        
       }  catch (Exception e) {
           throw toException(e);
       }
       
       MimeBodyPart part = new MimeBodyPart();
       String formatted = HeaderCodec.serialize(headers);
       try {
           part.setContent(formatted, strings[9]);
        
           CONTENT_TYPE.set(part, strings[10]);
       } catch (Exception e) {
           throw toException(e);
       }
       
       return part;   
   }
   
   public static String encodeRecipient(String value) {
       if(value != null && !value.startsWith(strings[5])) {
           return String.format(strings[4], strings[3], value); 
       }
       
       return value;
   }
   
   public static String decodeRecipient(String value) {
       if(value != null && value.startsWith(strings[3])) {
           int openingBrackets = strings[3].length() + 1;
           
           value = value.substring(openingBrackets).trim();
       }
       
       return value;
   }
   
   public static void fillMimeBodyPart(MessagePart part, MimeBodyPart mimeBodyPart) throws Exception {
       
       DataHandler dh = new DataHandler(new MessagePartDataSource(part));
       
       mimeBodyPart.setDataHandler(dh);
       
       CONTENT_TYPE.set(mimeBodyPart, part.contentType);
       
       CONTENT_TRANSFER_ENCODING.set(mimeBodyPart, strings[11]);
       CONTENT_DISPOSITION.set(mimeBodyPart, String.format(strings[12], MimeUtility.encodeText(part.filename)));
           
   }
   
   public static MessagePart toMessagePart(MimeBodyPart part) throws Exception {
       String filename = filenameOf(part);
       String contentType = contentTypeOf(part);
       
       return new MessagePart(
               filename, 
               (String) null, 
               (String) null, 
               (String) null, 
               (String) null, 
               contentType, 
               new MimePartDataSource(part));
   }
   
   public static String contentTypeOf(MimeBodyPart part) {
       try {
           return part.getContentType();
       } catch (MessagingException e) {
           return strings[1];
       }
   }
   
   public static String filenameOf(MimeBodyPart part) {
       String disposition;
       try {
           disposition = MessageHeaders.CONTENT_DISPOSITION.of(part);
           String marker = strings[2];
           
           int fnIndex = disposition.indexOf(marker);
           
           if (fnIndex == -1) {
               return null;
           } else {
               int end = disposition.indexOf(';', fnIndex);
      
               try {
                   String encodedFilename = disposition.substring(fnIndex + marker.length(), end == -1 ? disposition.length() : end);
                   encodedFilename = StringUtil.removeEnclosing(encodedFilename,  "", "").trim();
                   
                   return MimeUtility.decodeText(encodedFilename);
                    
               } catch (Exception e) {
                   throw toException(e);
               }
           }
       } catch (Exception e) {
           return null;
       }
       
   }
   
// -----------------------------------------------------------------------------------------
// Exception Guarding Methods
// -----------------------------------------------------------------------------------------
      
   private static Exception toException(Exception e){
       return e;
   }
   
   private static final String[] strings;
   
   // Decodes the packed string table: a first block of parts keyed with 82, then a second block keyed with 114.
   static {
       String[] decoded = new String[13];
       int count = 0;
       String packed = "";
       int packedLength = packed.length();
       int partLength = 25;
       int key = 82;
       boolean lastBlock = false;
       int position = -1;
       while (true) {
           position++;
           char[] chars = packed.substring(position, position + partLength).toCharArray();
           int i = 0;
           do {
               int mask;
               switch(i % 7) {
               case 0:
                   mask = 81;
                   break;
                   
               case 1:
                   mask = 25;
                   break;
                   
               case 2:
                   mask = 56;
                   break;
               
               case 3:
                   mask = 35;
                   break;
                   
               case 4:
                   mask = 13;
                   break;
                   
               case 5:
                   mask = 41;
                   break;
                   
               default:
                   mask = 114;
                   break;
               }
               
               chars[i] = (char) (chars[i] ^ (key ^ mask));
               i++;
           } while (i < chars.length);
           decoded[count++] = new String(chars).intern();
           
           position += partLength;
           if (position < packedLength) {
               partLength = packed.charAt(position);
               continue;
           }
           if (lastBlock) {
               break;
           }
           packed = "";
           packedLength = packed.length();
           partLength = 6;
           position = -1;
           key = 114;
           lastBlock = true;
       }
       strings = decoded;
   }
}
