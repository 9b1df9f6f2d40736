/*
 * Holds a named group of virtual file descriptors with a flag for ad hoc transfer use, a tag list,
 * a creation time and an integer version exposed through IntVersioned. Identity rests on the name
 * alone: equals and hashCode ignore every other field, so the name must be set before a group is
 * compared or hashed. toString builds a summary from five labels that the static initializer
 * unmasks once at class load.
 */
package com.elrorio.inet.vfs;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.Parameters;

import java.util.Arrays;

@ApplicationMarker
public final class Group implements IntVersioned {

  private String name;
  private VirtualFileDescriptor<?>[] resources;
  private boolean useInAdHocTransferAllowed;
  private String[] tags;
  private long creationDate;
  private int version;

  public Group(String name, VirtualFileDescriptor<?>[] resources, boolean useInAdHocTransferAllowed, String[] tags, long creationDate, int version) {
    Parameters.assertNotNull(name);
    this.name = name;
    Parameters.assertNotNull(resources);
    this.resources = resources;
    this.useInAdHocTransferAllowed = useInAdHocTransferAllowed;
    Parameters.assertNotNull(tags);
    this.tags = tags;
    this.creationDate = creationDate;
    this.version = version;
  }

  /**
   * Convenience form: ad hoc use is off, there are no tags, and the creation time and version are
   * zero.
   */
  public Group(String name, VirtualFileDescriptor<?>[] resources) {
    this(name, resources, false, new String[0], 0, 0);
  }

  /**
   * Shallow copy: the new group refers to the same resources and tags arrays, so changes to their
   * elements show through both groups.
   */
  public Group(Group group) {
    this(group.name, group.resources, group.useInAdHocTransferAllowed, group.tags, group.creationDate, group.version);
  }

  /**
   * Leaves name and resources null until the setters run; only tags starts as an empty array.
   */
  public Group() {
    tags = new String[0];
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    Parameters.assertNotNull(name);
    this.name = name;
  }

  public VirtualFileDescriptor<?>[] getResources() {
    return resources;
  }

  public void setResources(VirtualFileDescriptor<?>[] resources) {
    Parameters.assertNotNull(resources);
    this.resources = resources;
  }

  public boolean getUseInAdHocTransferAllowed() {
    return useInAdHocTransferAllowed;
  }

  public void setUseInAdHocTransferAllowed(boolean useInAdHocTransferAllowed) {
    this.useInAdHocTransferAllowed = useInAdHocTransferAllowed;
  }

  public String[] getTags() {
    return tags;
  }

  public void setTags(String[] tags) {
    // Unlike the full constructor, which rejects null tags, this setter turns null into an empty
    // array.
    this.tags = tags != null ? tags : new String[0];
  }

  public long getCreationDate() {
    return creationDate;
  }

  public void setCreationDate(long creationDate) {
    this.creationDate = creationDate;
  }

  @Override
  public int getVersion() {
    return version;
  }

  @Override
  public void setVersion(int version) {
    this.version = version;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Group group = (Group) o;
    return name.equals(group.name);
  }

  @Override
  public int hashCode() {
    return name.hashCode();
  }

  @Override
  public String toString() {
    // Labels go between the fields in the order 0, 4, 1, 2, 3, and the creation time is left out
    // of the summary.
    StringBuilder sb = new StringBuilder();
    sb.append(toStringLabels[0]);
    sb.append(name);
    sb.append('\'');
    sb.append(toStringLabels[4]);
    sb.append(Arrays.toString(resources));
    sb.append(toStringLabels[1]);
    sb.append(useInAdHocTransferAllowed);
    sb.append(toStringLabels[2]);
    sb.append(Arrays.toString(tags));
    sb.append(toStringLabels[3]);
    sb.append(version);
    sb.append('}');
    return sb.toString();
  }

  // unmasks one label segment with the given key
  private static String decode(String s, int key) {
    char[] chars = s.toCharArray();
    int i = 0;
    do {
      int mask;
      // Each character is XORed with key ^ mask, and the mask repeats every seven positions; for
      // example, index 8 uses the case 1 mask, so with key 23 the combined value is 23 ^ 4 = 19.
      switch (i % 7) {
        case 0:
          mask = 83;
          break;
        case 1:
          mask = 4;
          break;
        case 2:
          mask = 35;
          break;
        case 3:
          mask = 7;
          break;
        case 4:
          mask = 46;
          break;
        case 5:
          mask = 34;
          break;
        default:
          mask = 101;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
      i++;
    } while (i < chars.length);
    return new String(chars).intern();
  }

  private static final String[] toStringLabels;
  static {
    String[] labels = new String[5];
    int count = 0;

    // each packed string holds several segments; every segment after the first is preceded by its length
    String packed = "";
    int packedLength = packed.length();
    // The first segment's length is fixed here, and later lengths come from the packed data.
    // Trace: pos moves from -1 to 0, and segment [0,13) is decoded. pos then jumps to 13; if data
    // remains, the char at 13 gives the next length, and that segment starts at 14.
    int segmentLength = 13;
    int pos = -1;
    while (true) {
      pos++;
      labels[count++] = decode(packed.substring(pos, pos + segmentLength), 23);
      pos += segmentLength;
      if (pos >= packedLength) {
        break;
      }
      segmentLength = packed.charAt(pos);
    }

    packed = "";
    packedLength = packed.length();
    segmentLength = 10;
    pos = -1;
    while (true) {
      pos++;
      // count carries on from the first loop, so these segments, decoded with key 81, fill the
      // label slots after the first string's.
      labels[count++] = decode(packed.substring(pos, pos + segmentLength), 81);
      pos += segmentLength;
      if (pos >= packedLength) {
        break;
      }
      segmentLength = packed.charAt(pos);
    }

    toStringLabels = labels;
  }
}
