package com.elrorio.inet.as2.protocol.mime;

import com.elrorio.inet.as2.protocol.messages.DigestHeader;
import com.elrorio.util.Parameters;

import javax.mail.internet.MimeBodyPart;

/**
 * Maintains the decoded version of a body part and the reconstructed external
 * message digest (if available).
 */
public class DecodedPart
{
  // the decoded body part
  public final MimeBodyPart bodyPart;
  
  // the external message digest
  public final DigestHeader receipt;


  /**
   * Creates an instance for the given elements.
   *
   * @param part          the decoded body part
   * @param decodedRecept the external message digest
   */
  public DecodedPart(final MimeBodyPart part,
                             final DigestHeader decodedRecept)
  {
    Parameters.assertNotNull(part);
    bodyPart = part;
    
    receipt = decodedRecept;
  }

  @Override
  public String toString()
  {
    final StringBuilder builder = new StringBuilder();

    builder.append(LABELS[1]).append(bodyPart)
      .append(LABELS[0]).append(receipt)
      .append('}');

    return builder.toString();
  }
  
  // the per-position values mixed into the key when decoding
  private static final int[] MASK = {25, 125, 37, 72, 118, 4, 12};
  
  private static final String[] LABELS ;
  
  static {
    String[] labels = new String[2];
    int count = 0;
    String encoded = "";
    int length = encoded.length();
    int chunkLength = 13;
    int offset = -1;
    while (true) {
      offset++;
      labels[count++] = decode(encoded.substring(offset, offset + chunkLength), 101);
      offset += chunkLength;
      if (offset < length) {
        // each chunk is preceded by its length
        chunkLength = encoded.charAt(offset);
        continue;
      }
      break;
    }
    LABELS = labels;
  }
  
  private static String decode(final String chunk, final int key)
  {
    final char[] chars = chunk.toCharArray();
    int position = 0;
    do {
      chars[position] = (char) (chars[position] ^ (key ^ MASK[position % 7]));
      position++;
    } while (position < chars.length);
    return new String(chars).intern();
  }
}
