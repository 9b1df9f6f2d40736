package com.elrorio.inet.as2.protocol.mime;

import com.elrorio.inet.as2.protocol.messages.DigestHeader;
import com.elrorio.inet.as2.protocol.messages.Message;
import com.elrorio.util.Parameters;

/**
 * Provides inbound message meta information.
 */
public class MessageInfo {
  
  /** the message */
  public final Message message;
  
  /**
   * true if the message is signed,
   * false otherwise
   */
  public final boolean signed;
  
  /** the message content type */
  public final String contentType;
  
  /**
   * the name of the file corresponding
   * to the message
   */
  public final String fileName;
  
  /** the signature */
  public String signature;
  
  /** the message digest */
  public DigestHeader receipt;
  
  
  /**
   * Creates an instance with the given elements.
   * 
   * @param anMessage the message
   * @param isSigned true if the message is signed,
   * false otherwise
   * @param aContentType the content type
   * @param aFileName the name of the file
   * corresponding to the message
   * @param aSignature the signature
   * @param aReceipt the message digest
   */
  public MessageInfo(
    final Message anMessage,
    final boolean isSigned,
    final String aContentType,
    final String aFileName,
    final String aSignature,
    final DigestHeader aReceipt) {
    Parameters.assertNotNull(anMessage);
    message = anMessage;
    
    signed = isSigned;
    contentType = aContentType;
    fileName = aFileName;
    signature = aSignature;
    
    receipt = aReceipt;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    final  StringBuilder builder = new  StringBuilder();
    
    builder.append( LABELS[2])
      .append(message)
      .append( LABELS[0])
        .append(signed)
      .append( LABELS[4])
        .append(contentType)
        .append('\'')
      .append( LABELS[3])
        .append(fileName)
        .append('\'')
      .append( LABELS[5])
        .append(signature)
        .append('\'')
      .append( LABELS[1])
        .append(receipt)
      .append('}');
        
    return builder.toString();
  }
  
  /** the per-position values mixed into the key when decoding */
  private static final int[] MASK = {123, 52, 92, 4, 103, 9, 19};
  
  private static final String[] LABELS ;
  
  static {
    String[] labels = new String[6];
    int count = 0;
    String encoded = "";
    int length = encoded.length();
    int chunkLength = 13;
    int offset = -1;
    int key = 116;
    boolean lastBlock = false;
    while (true) {
      offset++;
      labels[count++] = decode(encoded.substring(offset, offset + chunkLength), key);
      offset += chunkLength;
      if (offset < length) {
        // each chunk is preceded by its length
        chunkLength = encoded.charAt(offset);
        continue;
      }
      if (lastBlock) {
        break;
      }
      // the remaining labels come from a second block with its own key
      lastBlock = true;
      encoded = "";
      length = encoded.length();
      chunkLength = 23;
      offset = -1;
      key = 24;
    }
    LABELS = labels;
  }
  
  private static String decode(final String chunk, final int key) {
    final char[] chars = chunk.toCharArray();
    int position = 0;
    do {
      chars[position] = (char) (chars[position] ^ (key ^ MASK[position % 7]));
      position++;
    } while (position < chars.length);
    return new String(chars).intern();
  }
}
