package com.elrorio.inet.nntp;

import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeMessage;

import java.io.Serializable;

/**
 * Base class implementing basic article header functionality and extending the
 * <code>MimeMessage</code> object from the MIME package.
 *
 * @see com.elrorio.inet.mime.MimeMessage
 * @see com.elrorio.inet.nntp.Nntp
 */

public class NntpArticleHeader extends MimeMessage implements Serializable {

   private int id;

   /**
    * Constructs an empty NntpArticleHeader object.
    */
   public NntpArticleHeader() {
   }

   /**
    * Constructs a NntpArticleHeader object from a byte stream.
	 *
	 * @exception MimeException if an i/o exception occurs generating the MimeMessage.
    */
   public NntpArticleHeader(byte[] byteArray) throws MimeException {
      super(byteArray);
   }

   /**
    * Returns the sender header value.
    *
    * @return  the sender header value.
    */
   public String getFrom() {
      return getHeaderValue(decodeText(""));
   }

   /**
    * Returns the subject header value.
    *
    * @return  the subject header value.
    */
   public String getSubject() {
      return getHeaderValue(decodeText(""));
   }

   /**
    * Returns the newsgroups header value.
    *
    * @return  the newsgroups header value.
    */
   public String getNewsgroups() {
      return getHeaderValue(decodeText(""));
   }

   /**
    * Returns the message identifier header value.
    *
    * @return  the message identifier header value.
    */
   public String getMessageID() {
      return getHeaderValue(decodeText(""));
   }

   /* PROTECTED
    * Sets the article identifier.
    */
   protected void setID(int value) {
      id = value;
   }

   /**
    * @return  the article identity.
    */
   public int getID() {
       return id;
   }

   /**
    * @param  subj  the article subject.
    */
   public void setSubject(String subj) throws MimeException {
        addReplaceHeader(decodeText(""), subj);
   }

   /**
    * @param  value the sender header value.
    */
   public void setFrom(String value) throws MimeException {
      addReplaceHeader(decodeText(""), value);
   }

   /**
    * @param  value the date header value.
    */
   public void setDate(String value) throws MimeException {
      addReplaceHeader(decodeText(""), value);
   }

   /**
    * Returns the date header value.
    *
    * @return  the date header value.
    */
   public String getDate() {
      return getHeaderValue(decodeText(""));
   }

   private static String decodeText(String parm){
      char[] cTemp = parm.toCharArray();
      int len = cTemp.length;
     for (int i=0; i <len; i++ ) {
       int iXor=1;
       int iPos=i%5;
       switch(iPos){
          case 0:
            iXor=113;
            break;
          case 1:
            iXor=29;
            break;
          case 2:
           iXor=48;
           break;    
          case 3:
            iXor=41;
            break; 
          case 4:
           default:
           iXor=116;
           break;    
       }
       cTemp[i] ^= iXor;
     }
     return new String(cTemp);
   }
}
