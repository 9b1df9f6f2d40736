package com.elrorio.inet.mftserver.domain.lang.syntax.expression;

public class ParseException extends Exception {
	private static final long serialVersionUID = 1L;

public Token currentToken;

   public int[][] expectedTokenSequences;

   public String[] tokenImage;

   protected String lineSeparator;

   private static final String[] messages;

   public ParseException(Token cur, int[][] seq, String[] img) {
      super(formatMessage(cur, seq, img));
      this.lineSeparator = System.getProperty(messages[5], "\n");
      this.currentToken = cur;
      this.expectedTokenSequences = seq;
      this.tokenImage = img;
   }

   public ParseException() {
      this.lineSeparator = System.getProperty(messages[5], "\n");
   }

   public ParseException(String message) {
      super(message);
      this.lineSeparator = System.getProperty(messages[15], "\n");
   }

   private static String formatMessage(Token cur, int[][] seq, String[] img) {
      String eol = System.getProperty(messages[5], "\n");
      boolean shortFormat = ConditionExpressionFactory.isShortFormat();
      StringBuffer expected = new StringBuffer();
      int maxSize = 0;

      sequences:
      for(int i = 0; i < seq.length; ++i) {
         if (maxSize < seq[i].length) {
            maxSize = seq[i].length;
         }

         for(int j = 0; j < seq[i].length; ++j) {
            expected.append(img[seq[i][j]]).append(' ');
            if (shortFormat) {
               break sequences;
            }
         }

         if (seq[i][seq[i].length - 1] != 0) {
            expected.append(messages[20]);
         }

         expected.append(eol).append(messages[0]);
         if (shortFormat) {
            break;
         }
      }

      String retval = messages[1];
      Token tok = cur.next;
      int sequenceCount = 0;
      boolean stopped = false;

      for(int l = 0; l < maxSize; ++l) {
         if (shortFormat) {
            stopped = true;
            break;
         }

         if (l != 0) {
            retval = retval + " ";
         }

         if (tok.kind == 0) {
            retval = retval + img[0];
            if (!shortFormat) {
               break;
            }
         }

         retval = retval + " " + img[tok.kind];
         retval = retval + messages[3];
         retval = retval + escapeString(tok.image);
         retval = retval + messages[11];
         tok = tok.next;
      }

      if (!stopped) {
         retval = retval + messages[14] + cur.next.beginLine + messages[4] + cur.next.beginColumn + "" + eol;
         sequenceCount = seq.length;
      }
      if (sequenceCount == 1) {
         retval = retval + messages[13] + eol + messages[21];
         if (shortFormat) {
            retval = retval + messages[2] + eol + messages[21];
         }
      } else {
         retval = retval + messages[2] + eol + messages[21];
      }

      retval += expected.toString();
      return retval;
   }

   static String escapeString(String s) {
      StringBuffer buf = new StringBuffer();
      boolean escapeEnabled = ConditionExpressionFactory.isEscapeEnabled();

      for(int i = 0; i < s.length(); ++i) {
         if (!escapeEnabled) {
            return s;
         }

         handled: {
             switch (s.charAt(i)) {
                 case '\0':
                     if (escapeEnabled) {
                         break handled;
                     }
                     break;
                 case '\b':
                     buf.append(messages[10]);
                     if (escapeEnabled) {
                         break handled;
                     }
                     break;
                 case '\t':
                     buf.append(messages[16]);
                     if (escapeEnabled) {
                         break handled;
                     }
                     break;
                 case '\n':
                     buf.append(messages[17]);
                     if (escapeEnabled) {
                         break handled;
                     }
                     break;
                 case '\f':
                     buf.append(messages[8]);
                     if (escapeEnabled) {
                         break handled;
                     }
                     break;
                 case '\r':
                     buf.append(messages[18]);
                     if (escapeEnabled) {
                         break handled;
                     }
                     break;
                 case '"':
                     buf.append(messages[12]);
                     if (escapeEnabled) {
                         break handled;
                     }
                     break;
                 case '\'':
                     buf.append(messages[19]);
                     if (escapeEnabled) {
                         break handled;
                     }
                     break;
                 case '\\':
                     buf.append(messages[9]);
                     if (escapeEnabled) {
                         break handled;
                     }
                     break;
             }

            char ch;
            if ((ch = s.charAt(i)) >= ' ' && ch <= '~') {
               buf.append(ch);
            } else {
               String hex = messages[6] + Integer.toString(ch, 16);
               buf.append(messages[7] + hex.substring(hex.length() - 4, hex.length()));
               if (!escapeEnabled) {
                  buf.append(ch);
               }
            }
         }

         if (!escapeEnabled) {
            break;
         }
      }

      String result = buf.toString();
      return result;
   }

   static {
      // Each packed string holds length-prefixed segments; the first segment's length is given separately.
      String[] decoded = new String[22];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char segmentLength = '\u0004';
      int position = -1;
      int key = 78;
      boolean lastPart = false;

      while (true) {
         position++;
         char[] chars = packed.substring(position, position + segmentLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
            case 0:
               mask = 56;
               break;
            case 1:
               mask = 113;
               break;
            case 2:
               mask = 87;
               break;
            case 3:
               mask = 72;
               break;
            case 4:
               mask = 44;
               break;
            case 5:
               mask = 99;
               break;
            default:
               mask = 122;
               break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         decoded[count++] = new String(chars).intern();

         if ((position += segmentLength) < packedLength) {
            segmentLength = packed.charAt(position);
            continue;
         }
         if (lastPart) {
            break;
         }
         packed = "";
         packedLength = "".length();
         segmentLength = '\u0003';
         position = -1;
         key = 73;
         lastPart = true;
      }
      messages = decoded;
   }
}
