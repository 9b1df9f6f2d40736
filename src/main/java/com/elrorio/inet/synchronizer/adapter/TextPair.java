package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.PathUtils;
import com.elrorio.util.Preconditions;

import java.util.Scanner;

public class TextPair
{
  public final String name;
  public final String description;
  
  public TextPair(String paramString1, String paramString2)
  {
    Preconditions.requireNonNull(paramString1);
    this.name = paramString1;
    Preconditions.requireNonNull(paramString2);
    this.description = paramString2;
  }
  
  public static TextPair parse(String paramString)
  {
    if (PathUtils.isRoot(paramString)) {
      return new TextPair("", "");
    }
    Scanner localScanner = new Scanner(paramString).useDelimiter(PathUtils.getSeparator());
    String str1 = localScanner.next();
    String str2 = localScanner.hasNext() ? localScanner.skip(PathUtils.getSeparator()).nextLine() : "";
    return new TextPair(str1, str2);
  }
  
  public boolean hasNoName()
  {
    return this.name.isEmpty();
  }
  
  public boolean hasNoDescription()
  {
    return this.description.isEmpty();
  }
  
  public boolean endsWithSeparator()
  {
    return (hasNoDescription()) || (this.description.endsWith(PathUtils.getSeparator()));
  }
  
  public boolean equals(Object paramObject)
  {
    if (this == paramObject) {
      return true;
    }
    if ((paramObject == null) || (getClass() != paramObject.getClass())) {
      return false;
    }
    TextPair localTextPair = (TextPair)paramObject;
    if (!this.name.equals(localTextPair.name)) {
      return false;
    }
    return this.description.equals(localTextPair.description);
  }
  
  public int hashCode()
  {
    int i = this.name.hashCode();
    i = 31 * i + this.description.hashCode();
    return i;
  }
  
  private static final String[] formats;
  
  // decodes the length-prefixed, XOR-masked format strings
  static
  {
    String[] arrayOfString = new String[2];
    int count = 0;
    String str = "";
    int length = "".length();
    char chunkLength = '\006';
    int pos = -1;
    while (true)
    {
      pos++;
      char[] chars = str.substring(pos, pos + chunkLength).toCharArray();
      int i = 0;
      do
      {
        int mask;
        switch (i % 7)
        {
        case 0: 
          mask = 94;
          break;
        case 1: 
          mask = 123;
          break;
        case 2: 
          mask = 114;
          break;
        case 3: 
          mask = 31;
          break;
        case 4: 
          mask = 97;
          break;
        case 5: 
          mask = 6;
          break;
        default: 
          mask = 40;
          break;
        }
        chars[i] = (char)(chars[i] ^ (63 ^ mask));
        i++;
      } while (i < chars.length);
      arrayOfString[count++] = new String(chars).intern();
      if ((pos += chunkLength) >= length) {
        break;
      }
      chunkLength = str.charAt(pos);
    }
    formats = arrayOfString;
  }
  
  public String toString()
  {
    if (!hasNoName())
    {
      if (!hasNoDescription()) {
        return String.format(formats[0], new Object[] {this.name, this.description });
      }
      return String.format(formats[1], new Object[] { this.name });
    }
    return PathUtils.getSeparator();
  }
}
