package com.elrorio.inet.mftserver.domain.lang.syntax.expression;

/** Token Manager Error. */
public class TokenMgrError extends Error
{

   /*
    * Ordinals for various reasons why an Error of this type can be thrown.
    */

   static final int ERROR_KIND_LEXICAL = 0;

   static final int ERROR_KIND_STATIC_LEXICAL = 1;

   static final int ERROR_KIND_INVALID_STATE = 2;

   static final int ERROR_KIND_LOOP = 3;

   /**
    * Indicates the reason why the exception is thrown.
    */
   int errorCode;

     /**
    * Serialization.
    */
   private static final long serialVersionUID = 1L;

  private static final String[] messageTable;

  // Decodes the encoded string table
  static
  {
    String[] table = new String[17];
    int count = 0;
    String encoded = "";
    int encodedLength = "".length();
    char chunkLength = '\u0006';
    int offset = -1;
    outer: while (true)
    {
      int key = 3;
      offset++;
      String chunk = encoded.substring(offset, offset + chunkLength);
      int stage = -1;
      while (true)
      {
        int currentStage = stage;
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int pos = 0;
        int currentKey = key;
        boolean checkEnd = charCount > 1;
        while (true)
        {
          if (checkEnd)
          {
            if (charCount <= pos)
            {
              String decoded = new String(chars).intern();
              switch (currentStage)
              {
              case 0:
                table[count++] = decoded;
                if ((offset += chunkLength) < encodedLength)
                {
                  chunkLength = encoded.charAt(offset);
                  break;
                }
                messageTable = table;
                break outer;
              default:
                table[count++] = decoded;
                if ((offset += chunkLength) < encodedLength)
                {
                  chunkLength = encoded.charAt(offset);
                  continue outer;
                }
                encoded = "";
                encodedLength = "".length();
                chunkLength = '\t';
                offset = -1;
                break;
              }
              key = 12;
              offset++;
              chunk = encoded.substring(offset, offset + chunkLength);
              stage = 0;
              break;
            }
            checkEnd = false;
            continue;
          }
          int xorKey = currentKey;
          char[] target = chars;
          int index = pos;
          while (true)
          {
            char ch = target[index];
            int mask;
            switch (pos % 7)
            {
            case 0:
              mask = 109;
              break;
            case 1:
              mask = 51;
              break;
            case 2:
              mask = 16;
              break;
            case 3:
              mask = 102;
              break;
            case 4:
              mask = 42;
              break;
            case 5:
              mask = 42;
              break;
            default:
              mask = 22;
              break;
            }
            target[index] = (char) (ch ^ (xorKey ^ mask));
            pos++;
            if (currentKey != 0)
            {
              checkEnd = true;
              break;
            }
            xorKey = currentKey;
            target = chars;
            index = currentKey;
          }
        }
      }
    }
  }

   /** No args constructor. */
   public TokenMgrError()
   {
   }

   /** Constructor with message and reason. */
   public TokenMgrError(String message, int reason)
   {
      super(message);
      errorCode = reason;
   }

  public TokenMgrError(boolean EOFSeen, int lexState, int errorLine, int errorColumn, String errorAfter, char curChar, int reason)
  {
    this(buildMessage(EOFSeen, lexState, errorLine, errorColumn, errorAfter, curChar), reason);
  }

  protected static final String escapeString(String s)
  {
    StringBuffer buffer = new StringBuffer();
    boolean flag = ConditionExpressionFactory.isFlagSet();
    for (int i = 0; i < s.length(); i++) {
      // without the flag the input is returned unescaped
      if (!flag) {
        return s;
      }
      switch (s.charAt(i))
      {
      case '\000': 
        break;
      case '\b': 
        buffer.append(messageTable[14]);
        break;
      case '\t': 
        buffer.append(messageTable[10]);
        break;
      case '\n': 
        buffer.append(messageTable[1]);
        break;
      case '\f': 
        buffer.append(messageTable[2]);
        break;
      case '\r': 
        buffer.append(messageTable[4]);
        break;
      case '"': 
        buffer.append(messageTable[12]);
        break;
      case '\'': 
        buffer.append(messageTable[9]);
        break;
      case '\\': 
        buffer.append(messageTable[8]);
        break;
      default: 
        char ch;
        if ((ch = s.charAt(i)) < ' ' || ch > '~')
        {
          String hex = messageTable[16] + Integer.toString(ch, 16);
          buffer.append(messageTable[13] + hex.substring(hex.length() - 4, hex.length()));
        }
        else {
          buffer.append(ch);
        }
      }
    }
    String ret = buffer.toString();
    return ret;
  }

  protected static String buildMessage(boolean EOFSeen, int lexState, int errorLine, int errorColumn, String errorAfter, char curChar)
  {
    return messageTable[5] + errorLine + messageTable[15] + errorColumn + messageTable[6] + (EOFSeen ? messageTable[0] : "" + escapeString(String.valueOf(curChar)) + "" + messageTable[3] + (int)curChar + messageTable[7]) + messageTable[11] + escapeString(errorAfter) + "";
  }

   public String getMessage()
   {
      return super.getMessage();
   }
}
