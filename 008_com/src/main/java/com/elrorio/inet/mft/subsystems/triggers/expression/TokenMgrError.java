package com.elrorio.inet.mft.subsystems.triggers.expression;

/** Token Manager Error. */
public class TokenMgrError extends Error
{

   /*
    * Ordinals for various reasons why an Error of this type can be thrown.
    */

   /** Lexical error occurred. */
   static final int LEXICAL_ERROR = 0;

   /** Static lexer error. */
   static final int STATIC_LEXER_ERROR = 1;

   /** Invalid lexical state. */
   static final int INVALID_LEXICAL_STATE = 2;

   /** Loop detected. */
   static final int LOOP_DETECTED = 3;

   /**
    * Indicates the reason why the exception is thrown. It will have one of the above 4 values.
    */
   int errorCode;

   private static final long serialVersionUID = 1L;


   @Override
   public String getMessage()
   {
      return super.getMessage();
   }

   private static final String[] STRINGS = {
      decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
      decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
      decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
      decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
      decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
      decodeString(toCharArray("")), decodeString(toCharArray(""))
   };
   /**
    * Replaces unprintable characters by their escaped (or unicode escaped) equivalents in the given
    * string
    */
   protected static final String addEscapes(final String str)
   {
      final int flag = ConditionExpression.controlFlag;
      final StringBuffer retval = new StringBuffer();
      char ch;
      int __i = 0;
      while( __i < str.length()) {
         charDone:
         {
            plain:
            {
               backslash:
               {
                  singleQuote:
                  {
                     doubleQuote:
                     {
                        carriageReturn:
                        {
                           formFeed:
                           {
                              newline:
                              {
                                 tab:
                                 {
                                    switch (str.charAt(__i))
                                    {
                                       case 0:
                                          if (flag != 0) {
                                             break;
                                          }
                                          break charDone;
                                       case 8:
                                          break;
                                       case 9:
                                          break tab;
                                       case 10:
                                          break newline;
                                       case 12:
                                          break formFeed;
                                       case 13:
                                          break carriageReturn;
                                       case 34:
                                          break doubleQuote;
                                       case 39:
                                          break singleQuote;
                                       case 92:
                                          break backslash;
                                       default:
                                          break plain;
                                    }
                                    retval.append(STRINGS[4]);
                                    if (flag == 0) {
                                       break charDone;
                                    }
                                 }
                                 retval.append(STRINGS[5]);
                                 if (flag == 0) {
                                    break charDone;
                                 }
                              }
                              retval.append(STRINGS[6]);
                              if (flag == 0) {
                                 break charDone;
                              }
                           }
                           retval.append(STRINGS[7]);
                           if (flag == 0) {
                              break charDone;
                           }
                        }
                        retval.append(STRINGS[1]);
                        if (flag == 0) {
                           break charDone;
                        }
                     }
                     retval.append(STRINGS[8]);
                     if (flag == 0) {
                        break charDone;
                     }
                  }
                  retval.append(STRINGS[2]);
                  if (flag == 0) {
                     break charDone;
                  }
               }
               retval.append(STRINGS[9]);
               if (flag == 0) {
                  break charDone;
               }
            }
            if ((ch = str.charAt(__i)) < 0x20 || ch > 0x7e)
            {
               final String s = STRINGS[3] + Integer.toString(ch, 16);
               retval.append(STRINGS[0] + s.substring(s.length() - 4, s.length()));
               if (flag != 0)
                  retval.append(ch);
            }
            else
            {
               retval.append(ch);
            }
         }
         __i++;
         if (flag != 0) {
            break;
         }
      }
      return retval.toString();
   }

   /**
    * Returns a detailed message for the Error when it is thrown by the token manager to indicate a
    * lexical error. Parameters : EOFSeen : indicates if EOF caused the lexical error curLexState :
    * lexical state in which this error occurred errorLine : line number when the error occurred
    * errorColumn : column number when the error occurred errorAfter : prefix that was seen before
    * this error occurred curchar : the offending character
    */
   protected static String LexicalError(final boolean EOFSeen, final int curLexState, final int errorLine, final int errorColumn, final String errorAfter, final char curChar)
   {
      return (STRINGS[14]
         + errorLine + STRINGS[10]
         + errorColumn + STRINGS[15]
         + (EOFSeen ? STRINGS[13]
            : "" + addEscapes(String.valueOf(curChar)) + "" + STRINGS[11] + (int) curChar + STRINGS[16])
         + STRINGS[12] + addEscapes(errorAfter) + "");
   }

   /** No arg constructor. */
   public TokenMgrError()
   {
      super();
   }

   /** Constructor with message and reason. */
   public TokenMgrError(final String message, final int reason)
   {
      super(message);
      this.errorCode = reason;
   }

   /** Full Constructor. */
   public TokenMgrError(final boolean EOFSeen, final int lexState, final int errorLine,
                        final int errorColumn, final String errorAfter, final char curChar, final int reason)
   {
      this(LexicalError(EOFSeen, lexState, errorLine, errorColumn, errorAfter, curChar), reason);
   }
    // First step of the string table decoding: XORs a single-character entry.
    private static char[] toCharArray(String in) {
      char[] retval = in.toCharArray();
      if (retval.length < 2) retval[0] ^= 'o';
      return retval;
    }
    // Second step of the string table decoding: XORs each character with a rotating key.
    private static String decodeString(final char[] in) {
      char[] retval = in;
      for (int i1 = 0, sz=retval.length; i1 < sz; i1++) {
        retval[i1] ^= (char)(i1%5==0?0x74:i1%5==1?0x5f:i1%5==2?0x68:i1%5==3?0x5c:0x6f);
      }
      return new String(retval).intern();
    }
}
