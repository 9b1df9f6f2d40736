/*
 * A mutable named group of virtual file descriptors, with tags, a creation time and an int
 * version. Identity is the name alone: equals and hashCode ignore resources, tags, date and
 * version, so two groups with the same name collide in sets and maps. The full-argument
 * constructor rejects a null name, null resources and null tags. The copy constructor passes the
 * other group's array references through instead of cloning them. toString joins the field values
 * with fixed label strings held in a static array, which the class initializer fills once.
 */
package com.elrorio.inet.vfs;

import com.elrorio.util.IntVersioned;
import com.elrorio.util.Parameters;
import com.elrorio.util.ComponentAnnotation;

import java.util.Arrays;

@ComponentAnnotation
public final class Group
  implements IntVersioned
{
  private String name;
  private VirtualFileDescriptor<?>[] resources;
  private String[] tags;
  private long creationDate;
  private int version;


  public Group(String name, VirtualFileDescriptor<?>[] resources, String[] tags, long creationDate, int version)
  {
    Parameters.assertNotNull(name);
    this.name = name;
    Parameters.assertNotNull(resources);
    this.resources = resources;
    Parameters.assertNotNull(tags);
    this.tags = tags;
    this.creationDate = creationDate;
    this.version = version;
  }

  public Group(String name, VirtualFileDescriptor<?>[] resources)
  {
    // Convenience form: empty tags, creation date 0 and version 0.
    this(name, resources, new String[0], 0L, 0);
  }

  public Group(Group anotherGroup)
  {
    this(anotherGroup.name, anotherGroup.resources, anotherGroup.tags, anotherGroup.creationDate, anotherGroup.version);
  }

  public Group()
  {
    // Leaves name and resources null and only makes tags non-null, so setName must be called
    // before equals or hashCode, which dereference name.
    tags = new String[0];
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    Parameters.assertNotNull(name);
    this.name = name;
  }

  public VirtualFileDescriptor<?>[] getResources()
  {
    return resources;
  }

  public void setResources(VirtualFileDescriptor<?>[] resources)
  {
    Parameters.assertNotNull(resources);
    this.resources = resources;
  }

  public String[] getTags()
  {
    return tags;
  }

  public void setTags(String[] tags)
  {
    // A null argument is stored as an empty array, so getTags returns non-null after this call.
    this.tags = tags != null ? tags : new String[0];
  }

  public long getCreationDate()
  {
    return creationDate;
  }

  public void setCreationDate(long creationDate)
  {
    this.creationDate = creationDate;
  }

  @Override
  public int getVersion()
  {
    return version;
  }

  @Override
  public void setVersion(int version)
  {
    this.version = version;
  }

  @Override
  public boolean equals(Object anotherObject)
  {
    if (this == anotherObject)
    {
      return true;
    }
    // Requires an exact class match; since Group is final, this behaves like an instanceof check.
    if (anotherObject == null || getClass().equals(anotherObject.getClass()) == false)
    {
      return false;
    }
    final Group another = (Group)anotherObject;

    return name.equals(another.name);
  }

  @Override
  public int hashCode()
  {
    return name.hashCode();
  }

  @Override
  public String toString()
  {
    return new StringBuilder()
      .append(a[3]).append(name).append('\'')
      .append(a[2]).append(Arrays.toString(resources))
      .append(a[0]).append(Arrays.toString(tags))
      .append(a[1]).append(version)
      .append('}')
      .toString();
  }

  /**
   * Label fragments for toString, used in the order a[3], a[2], a[0], a[1].
   */
  private static final String[] a;

  // Decodes the obfuscated string constants from two length-prefixed blocks.
  static {
    String[] strings = new String[4];
    int count = 0;
    String block = "";
    int chunkLength = 7;
    int key = 122;
    boolean firstBlock = true;
    int position = 0;
    while (true)
    {
      char[] chars = block.substring(position, position + chunkLength).toCharArray();
      int i = 0;
      do
      {
        int mask;
        switch (i % 7)
        {
          case 0:
            mask = 117;
            break;
          case 1:
            mask = 88;
            break;
          case 2:
            mask = 106;
            break;
          case 3:
            mask = 69;
            break;
          case 4:
            mask = 21;
            break;
          case 5:
            mask = 35;
            break;
          default:
            mask = 68;
            break;
        }
        // XORs each char with the current key combined with one of seven masks, picked by the
        // char's index modulo 7.
        chars[i] = (char) (chars[i] ^ (key ^ mask));
        i++;
      }
      while (i < chars.length);
      strings[count++] = new String(chars).intern();
      position += chunkLength;
      if (position < block.length())
      {
        // After each chunk, the next char of the block gives the length of the following chunk.
        chunkLength = block.charAt(position);
        position++;
      }
      else if (firstBlock)
      {
        // Once the first block is used up, the loop moves to the second block with its own first
        // chunk length and key; the loop stops when that second block ends.
        block = "";
        chunkLength = 12;
        key = 34;
        firstBlock = false;
        position = 0;
      }
      else
      {
        break;
      }
    }
    a = strings;
  }
}
