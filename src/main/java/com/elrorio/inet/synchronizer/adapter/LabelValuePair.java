/*
 * Splits a path into its first segment, the name, and the remainder, the description, and renders
 * the pair back through format strings decoded once at class load. The root path maps to two empty
 * strings, which toString turns back into the bare separator. Equality and hashing use both
 * fields.
 */
package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.PathUtils;
import com.elrorio.util.Preconditions;

import java.util.Scanner;

public class LabelValuePair
{
  public final String name;
  public final String description;
  
  public LabelValuePair(String name, String description)
  {
    Preconditions.requireNonNull(name);
    this.name = name;
    Preconditions.requireNonNull(description);
    this.description = description;
  }
  
  /**
   * The separator is the Scanner delimiter, so next() returns the first segment and skips leading
   * separators; skip then consumes the separator after it, and nextLine keeps the rest. With
   * separator "/", "a/b/c" gives name "a" and description "b/c", and "a" alone gives an empty
   * description.
   */
  public static LabelValuePair parse(String path)
  {
    if (PathUtils.isRoot(path)) {
      return new LabelValuePair("", "");
    }
    Scanner scanner = new Scanner(path).useDelimiter(PathUtils.getSeparator());
    String name = scanner.next();
    String description = scanner.hasNext() ? scanner.skip(PathUtils.getSeparator()).nextLine() : "";
    return new LabelValuePair(name, description);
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
    // Also true when there is no description, so a bare name such as "a" counts as ending in a
    // separator.
    return (hasNoDescription()) || (this.description.endsWith(PathUtils.getSeparator()));
  }
  
  public boolean equals(Object other)
  {
    if (this == other) {
      return true;
    }
    // Comparing getClass means an instance of a subclass never equals a LabelValuePair.
    if ((other == null) || (getClass() != other.getClass())) {
      return false;
    }
    LabelValuePair that = (LabelValuePair)other;
    if (!this.name.equals(that.name)) {
      return false;
    }
    return this.description.equals(that.description);
  }
  
  public int hashCode()
  {
    int result = this.name.hashCode();
    result = 31 * result + this.description.hashCode();
    return result;
  }
  
  private static final String[] formats;
  
  // decodes the length-prefixed, XOR-masked format strings
  static
  {
    String[] arrayOfString = new String[2];
    int count = 0;
    String str = "";
    int length = "".length();
    char chunkLength = '\003';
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
          mask = 104;
          break;
        case 1: 
          mask = 35;
          break;
        case 2: 
          mask = 80;
          break;
        case 3: 
          mask = 13;
          break;
        case 4: 
          mask = 28;
          break;
        case 5: 
          mask = 20;
          break;
        default: 
          mask = 56;
          break;
        }
        chars[i] = (char)(chars[i] ^ (53 ^ mask));
        i++;
      } while (i < chars.length);
      arrayOfString[count++] = new String(chars).intern();
      // Stops once the consumed position reaches the source length; otherwise the next chunk's
      // length is read from the char right after the chunk just decoded.
      if ((pos += chunkLength) >= length) {
        break;
      }
      chunkLength = str.charAt(pos);
    }
    formats = arrayOfString;
  }
  
  public String toString()
  {
    // Two-argument format formats[1] when both parts exist, one-argument formats[0] when only the
    // name exists; an empty name yields the separator whatever the description.
    if (!hasNoName())
    {
      if (!hasNoDescription()) {
        return String.format(formats[1], new Object[] {this.name, this.description });
      }
      return String.format(formats[0], new Object[] { this.name });
    }
    return PathUtils.getSeparator();
  }
}
