package com.elrorio.inet.ftp;

public final class DescriptorTransformer
{

  public final static DescriptorTransformer KIND_A = new DescriptorTransformer("");

  public final static DescriptorTransformer KIND_B = new DescriptorTransformer("");

  public final static DescriptorTransformer KIND_C = new DescriptorTransformer("");

  public final static DescriptorTransformer KIND_D = new DescriptorTransformer("");

  public final static DescriptorTransformer KIND_E = new DescriptorTransformer("");

  public final static DescriptorTransformer KIND_F = new DescriptorTransformer("");

  public final static DescriptorTransformer KIND_G = new DescriptorTransformer(decodeString(toXorChars("")));

  private final static String unknownValueMessage = decodeString(toXorChars(""));

  public static DescriptorTransformer fromString(String value)
  {
    if (KIND_A.value.equals(value))
    {
      return KIND_A;
    }
    else if (KIND_B.value.equals(value))
    {
      return KIND_B;
    }
    else if (KIND_C.value.equals(value))
    {
      return KIND_C;
    }
    else if (KIND_D.value.equals(value))
    {
      return KIND_D;
    }
    else if (KIND_E.value.equals(value))
    {
      return KIND_E;
    }
    else if (KIND_F.value.equals(value))
    {
      return KIND_F;
    }
    else if (KIND_G.value.equals(value))
    {
      return KIND_G;
    }
    else
    {
      throw new IllegalArgumentException(unknownValueMessage);
    }
  }

  private final String value;

  private DescriptorTransformer(String value)
  {
    this.value = value;
  }

  public String getValue()
  {
    return value;
  }

  public boolean equals(Object obj)
  {
    if (this == obj)
    {
      return true;
    }
    if (obj == null || getClass() != obj.getClass())
    {
      return false;
    }
 
    DescriptorTransformer that = (DescriptorTransformer) obj;
    return value.equals(that.value);
  }

  public int hashCode()
  {
    return value.hashCode();
  }

  public String toString()
  {
    return value;
  }




  private static char[] toXorChars(String string)
  {
    char[] chars = string.toCharArray();
    if (chars.length < 2) chars[0] ^= 64;
    return chars;
  }

  // Decodes an obfuscated string constant with a repeating XOR key.
  private static String decodeString(char[] chars)
  {
    char[] xor = "P\u0019\u0004n@".toCharArray();
    for (int i = 0, l = chars.length;i < l ; i++)
    {
      chars[i] = (char)(chars[i] ^ xor[i % xor.length]);
    }
    return new String(chars).intern();
  }

}
