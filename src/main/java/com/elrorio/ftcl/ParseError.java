package com.elrorio.ftcl;

/**
 * Error raised while reading a script. It carries a message and an error
 * code.
 */
public class ParseError extends Error
{
  static final int KIND_NONE = 0;
  static final int KIND_UNEXPECTED = 1;
  static final int KIND_MISSING = 2;
  static final int KIND_INVALID = 3;

  /**
   * Optionally holds an error code.
   */
  int errorCode;

    private static final String[] strings = new String[]
    {
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
    };

  // Escapes control and non-printable characters; NUL characters are dropped.
  protected static final String escape(String s)
  {
    StringBuffer retval = new StringBuffer();

    for(int i = 0 ; i < s.length() ; ++i)
      switch(s.charAt(i))
      {
        case 0 :
          break;
        case '"' :
          retval.append(strings[7]);
          break;
        case '\'' :
          retval.append(strings[1]);
          break;
        case '\\' :
          retval.append(strings[8]);
          break;
        case 0x08:
          retval.append(strings[0]);
          break;
        case 0x09:
          retval.append(strings[5]);
          break;
        case 0x0c:
          retval.append(strings[9]);
          break;
        case 0x0a:
               retval.append(strings[6]);
               break;
        case 0x0d:
          retval.append(strings[2]);
          break;
        default :
        {
          char ch = s.charAt(i);

          if ((ch < 0x20) || (ch > 0x7e))
          {
            String ss = strings[4] + Integer.toString(ch, 16);
            retval.append(strings[3] + ss.substring(ss.length() - 4, ss.length()));
          }
          else
            retval.append(ch);

          break;
        }
      }

    return retval.toString();
  }

  protected static String formatMessage(boolean requiresEscaping,
                                        int  ordinalValue,
                                        int  beginLine,
                                        int  beginColumn,
                                        String image,
                                        char currentChar)
  {
	  return strings[11] + beginLine + strings[16] + beginColumn
		   + strings[13] + (requiresEscaping
                ? strings[15]
                : ("" + escape(String.valueOf(currentChar)) + ""
                + strings[14]
                + (int)currentChar
                + strings[10])
                )
                + strings[12] + escape(image)
                + "";
  }

@Override
public String getMessage()
{
	return super.getMessage();
}

  /**
   * Constructs a new ParseError object.
   */
  public ParseError()
  {
  }

  public ParseError(String message, int errorCode0)
  {
    super(message);
    this.errorCode = errorCode0;
  }

  public ParseError(boolean requiresEscaping,
                    int ordinalValue,
                    int beginLine,
                    int beginColumn,
                    String image,
                    char currentChar,
                    int errorCode0)
  {
    this(formatMessage(requiresEscaping, ordinalValue, beginLine, beginColumn, image, currentChar), errorCode0);
  }

    private static char[] xorChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] = (char)(chars[0] ^ 125);
            return chars;
        }
        else
            return chars;
    }

    private static String xorDecode(char[] chars)
    {
        int n = 0;
        int len = chars.length;

        while(n < len)
        {
            chars[n] = (char)(chars[n] ^ ((n % 5 == 0) ? 92 : ((n % 5 == 1) ? 56 : ((n % 5 == 2) ? 77 : ((n % 5 == 3) ? 117 : 125)))));
            n++;
        }

        return new String(chars).intern();
    }
}
