package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;

/**
 * FTP Entry Type implementation.
 *
 */
public final class MLSEntry$Type
{

   private String osName;
   private String name;

   public MLSEntry$Type(String osName, String name)
   {
      Assert.notNull(osName);
      Assert.isValidString(name);
      this.osName = osName;
      this.name = name;
   }

    public String getOsName()
   {
      return osName;
   }

    public String getName()
   {
      return name;
   }

    public static final MLSEntry$Type FILE;
    public static final MLSEntry$Type CURRENT_DIRECTORY;
    public static final MLSEntry$Type PARENT_DIRECTORY;
    public static final MLSEntry$Type DIRECTORY;

    static {
        FILE = new MLSEntry$Type(decodeToString(toMaskedChars("")));
        CURRENT_DIRECTORY = new MLSEntry$Type(decodeToString(toMaskedChars("")));
        PARENT_DIRECTORY = new MLSEntry$Type(decodeToString(toMaskedChars("")));
        DIRECTORY = new MLSEntry$Type(decodeToString(toMaskedChars("")));
    }

     private MLSEntry$Type(String name)
    {
       this("", name);
    }

    private static char[] toMaskedChars(String command) {
        char[] result = command.toCharArray();

        if (result.length < 2) {
            result[0] = (char) (result[0] ^ 0x63);
        }

        return result;
    }

    private static String decodeToString(char[] data) {
        for (int i = 0, length = data.length; i < length; i++) {
            char chr = data[i];

            switch(i % 5){
                case 0: {
                    chr = (char) (chr ^ 0x6a);
                    break;
                }
                case 1: {
                    chr = (char) (chr ^ 0x3b);
                    break;
                }
                case 2: {
                    chr = (char) (chr ^ 0x7c);
                    break;
                }
                case 3: {
                    chr = (char) (chr ^ 0x70);
                    break;
                }
                default: {
                    chr = (char) (chr ^ 0x63);
                }
            }

            data[i] = chr;
        }

        return (new String(data)).intern();
    }
}
