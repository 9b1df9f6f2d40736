package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.DataSource;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Collection;

public class LineDataFile
  implements DataFile<String[]>
{
  private static final String ENCODING;
  private final DataSource source;
  public static int state;
  private static final String PREFIX = decode(prepare(""));
  
  static
  {
    ENCODING = decode(prepare(""));
  }
  
  public LineDataFile(DataSource source)
  {
    Assert.notNull(source);
    this.source = source;
  }
  
  public boolean writeAllowed()
  {
    return source.writeAllowed();
  }
  
  public boolean readAllowed()
  {
    return source.readAllowed();
  }
  
  public void write(String[] lines)
    throws IOException
  {
    int i = state;
    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(source.getOutputStream(), ENCODING));
    try
    {
      int j = 0;
      for (String str : lines)
      {
        if (j++ > 0) {
          writer.newLine();
        }
        writer.write(str);
        if (i != 0) {
          break;
        }
      }
    }
    finally
    {
      IOTools.close(writer);
    }
    if (AbstractEvent.flag)
    {
      i++;
      state = i;
    }
  }
  
  public String[] read()
    throws IOException
  {
    int i = state;
    BufferedReader reader = new BufferedReader(new InputStreamReader(source.getInputStream(), ENCODING));
    Collection lines = CollectionTools.newLinkedList();
    try
    {
      String str;
      while ((str = reader.readLine()) != null)
      {
        lines.add(str);
        if (i != 0)
        {
          AbstractEvent.flag = !AbstractEvent.flag;
          break;
        }
      }
      return (String[])lines.toArray(new String[lines.size()]);
    }
    finally
    {
      IOTools.close(reader);
    }
  }
  
  @Override
  public String toString()
  {
    return PREFIX + source + '}';
  }
  
  // First step of decoding an obfuscated string literal.
  private static char[] prepare(String value)
  {
    char[] chars = value.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x23;
    }
    return chars;
  }
  
  // Decodes an obfuscated string literal with a rotating XOR key.
  private static String decode(char[] chars)
  {
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
      case 0: 
        key = 20;
        break;
      case 1: 
        key = 53;
        break;
      case 2: 
        key = 126;
        break;
      case 3: 
        key = 28;
        break;
      default: 
        key = 35;
      }
      chars[i] = ((char)(chars[i] ^ key));
    }
    return new String(chars).intern();
  }
}
