package com.elrorio.inet.mftserver.domain.lang.syntax.expression;

public class ParseException extends Exception
{
  /**
   * The version identifier for this Serializable class.
   */
  private static final long serialVersionUID = 1L;
   /**
    * Creates the exception for the given current token, expected
    * token sequences and token images, and builds its message from them.
    */
   public ParseException(Token currentTokenVal,
                        int[][] expectedTokenSequencesVal,
                        String[] tokenImageVal
                       )
   {
      super(buildMessage(currentTokenVal, expectedTokenSequencesVal, tokenImageVal));
      lineSeparator = System.getProperty(messageTable[7], "\n");
      currentToken = currentTokenVal;
      expectedTokenSequences = expectedTokenSequencesVal;
      tokenImage = tokenImageVal;
   }

   /**
    * Creates the exception without a message.  The fields
    * "currentToken", "expectedTokenSequences" and "tokenImage"
    * stay unset.
    */

   public ParseException() {
      super();
      lineSeparator = System.getProperty(messageTable[7], "\n");
   }

   /** Constructor with message. */
   public ParseException(String message) {
      super(message);
      lineSeparator = System.getProperty(messageTable[20], "\n");
   }


   /**
    * This is the last token that has been consumed successfully.  If
    * this object has been created due to a parse error, the token
    * following this token will (therefore) be the first error token.
    */
   public Token currentToken;

   /**
    * Each entry in this array is an array of integers.  Each array
    * of integers represents a sequence of tokens (by their ordinal
    * values) that is expected at this point of the parse.
    */
   public int[][] expectedTokenSequences;

   /**
    * This is a reference to the "tokenImage" array of the parser
    * within which the parse error occurred.
    */
   public String[] tokenImage;

   /**
    * Builds the error message from the current token, the expected
    * token sequences and the token images.
    */

   private static String buildMessage(Token currentToken, int[][] expectedTokenSequences, String[] tokenImage) {
      String eol = System.getProperty(messageTable[7], "\n");
      StringBuffer expected = new StringBuffer();
      int maxSize = 0;
      boolean parserStarted = ConditionExpressionFactory.isMessageFlagSet();
      outer:
      for (int i = 0; i < expectedTokenSequences.length; i++) {
         if (maxSize < expectedTokenSequences[i].length) {
            maxSize = expectedTokenSequences[i].length;
         }
         for (int j = 0; j < expectedTokenSequences[i].length; j++) {
            expected.append(tokenImage[expectedTokenSequences[i][j]]).append(' ');
            // without the flag only the first expected token is listed
            if (!parserStarted) {
               break outer;
            }
         }
         if (expectedTokenSequences[i][expectedTokenSequences[i].length - 1] != 0) {
            expected.append(messageTable[8]);
         }
         expected.append(eol).append(messageTable[13]);
         if (!parserStarted) {
            break;
         }
      }
      String retval = messageTable[11];
      Token tok = currentToken.next;
      boolean withPosition = true;
      for (int i = 0; i < maxSize; i++) {
         // without the flag the encountered tokens and their position are left out
         if (!parserStarted) {
            withPosition = false;
            break;
         }
         if (i != 0) retval += " ";
         if (tok.kind == 0) {
            retval += tokenImage[0];
            break;
         }
         retval += " " + tokenImage[tok.kind];
         retval += messageTable[1];
         retval += addEscapes(tok.image);
         retval += messageTable[21];
         tok = tok.next;
      }
      if (withPosition) {
         retval += messageTable[4] + currentToken.next.beginLine + messageTable[2] + currentToken.next.beginColumn;
         retval += "" + eol;
      }
      boolean singleSequence = withPosition && expectedTokenSequences.length == 1;
      if (singleSequence) {
         retval += messageTable[6] + eol + messageTable[10];
      }
      // without the flag a single sequence gets both headings
      if (!singleSequence || !parserStarted) {
         retval += messageTable[17] + eol + messageTable[10];
      }
      retval += expected.toString();
      return retval;
  }

   /**
    * The end of line string for this machine.
    */
   protected String lineSeparator;

   /**
    * Used to convert raw characters to their escaped version
    * when these raw version cannot be used as part of an ASCII
    * string literal.
    */

   static String addEscapes(String str) {
      StringBuffer retval = new StringBuffer();
      boolean parserStarted = ConditionExpressionFactory.isEscapeFlagSet();
      char ch;
      for (int i = 0; i < str.length(); i++) {
        // with the flag set the string is returned unescaped
        if (parserStarted) {
           return str;
        }
        switch (str.charAt(i))
        {
           case 0:
              continue;
           case '\b':
              retval.append(messageTable[14]);
              continue;
           case '\t':
              retval.append(messageTable[19]);
              continue;
           case '\n':
              retval.append(messageTable[12]);
              continue;
           case '\f':
              retval.append(messageTable[9]);
              continue;
           case '\r':
              retval.append(messageTable[5]);
              continue;
           case '\"':
              retval.append(messageTable[15]);
              continue;
           case '\'':
              retval.append(messageTable[18]);
              continue;
           case '\\':
              retval.append(messageTable[0]);
              continue;
           default:
              if ((ch = str.charAt(i)) < 0x20 || ch > 0x7e) {
                 String s = messageTable[3] + Integer.toString(ch, 16);
                 retval.append(messageTable[16] + s.substring(s.length() - 4, s.length()));
              } else {
                 retval.append(ch);
              }
              continue;
        }
      }
      return retval.toString();
   }
   private static final String[] messageTable;

   // Decodes the message table from its encoded sources.
   static {
      String[] table = new String[22];
      int count = 0;
      String source = "";
      int sourceLength = source.length();
      int chunkLength = 2;
      int position = -1;
      int key = 83;
      boolean secondSource = false;
      while (true) {
         position++;
         char[] chars = source.substring(position, position + chunkLength).toCharArray();
         int j = 0;
         do {
            int mask;
            switch (j % 7) {
               case 0:
                  mask = 61;
                  break;
               case 1:
                  mask = 88;
                  break;
               case 2:
                  mask = 118;
                  break;
               case 3:
                  mask = 97;
                  break;
               case 4:
                  mask = 106;
                  break;
               case 5:
                  mask = 6;
                  break;
               default:
                  mask = 6;
                  break;
            }
            chars[j] = (char) (chars[j] ^ (key ^ mask));
            j++;
         } while (j < chars.length);
         table[count++] = new String(chars).intern();
         position += chunkLength;
         if (position < sourceLength) {
            chunkLength = source.charAt(position);
            continue;
         }
         if (secondSource) {
            break;
         }
         source = "";
         sourceLength = source.length();
         chunkLength = 14;
         position = -1;
         key = 101;
         secondSource = true;
      }
      messageTable = table;
   }
}
