/*
 * Holds a named group of virtual file descriptors, a set of string tags, and an integer version
 * used by IntVersioned. Identity is the name alone: equals and hashCode ignore resources, tags and
 * version, so two groups with the same name but different contents compare equal. The resources
 * array is cloned on every set and get. The tags array is stored and returned as the same
 * reference. A static initializer fills the strings table once at class load, and toString places
 * those entries around the field values.
 */
package com.elrorio.inet.vfs;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Assert;
import com.elrorio.util.IntVersioned;

import java.io.Serializable;
import java.util.Arrays;

@ApplicationMarker
public final class Group implements Serializable, IntVersioned
{
    private String name;

    /**
     * Always a private copy: setResources and getResources each clone, so edits to the caller's
     * array never reach this field.
     */
    private VirtualFileDescriptor[] resources;

    private String[] tags;

    private int version;

    /**
     * Four text fragments read by toString by index; the static block below fills them, and this
     * class writes them nowhere else.
     */
    private static final String[] strings;

    /**
     * Walks two encoded segments in turn. The first chunk of each segment has a fixed length: 12
     * in the first segment, 7 in the second. After each chunk, the next char gives the length of
     * the following chunk. Each chunk goes to decode with its segment's key, 26 and then 3.
     * Between them the two segments must produce the four entries the array holds.
     */
    static
    {
        String[] decoded = new String[4];
        int count = 0;
        // two encoded segments, each a run of length-prefixed chunks
        String data = "";
        int length = data.length();
        int chunkLength = 12;
        int key = 26;
        int index = -1;
        boolean secondSegment = false;
        while (true) {
            // The index starts at -1 and is bumped before use, so on later passes it steps past
            // the length char read at the end of the previous chunk.
            index++;
            decoded[count++] = decode(data.substring(index, index + chunkLength), key);
            index += chunkLength;
            if (index < length) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (secondSegment) {
                break;
            }
            secondSegment = true;
            data = "";
            length = data.length();
            chunkLength = 7;
            key = 3;
            index = -1;
        }
        strings = decoded;
    }

    public Group(String name, VirtualFileDescriptor... resources)
    {
        // A null name is rejected before any field is set; resources are cloned through
        // setResources, and tags start as an empty array rather than null.
        Assert.notNull(name);

        this.name = name;
        setResources(resources);
        tags = new String[0];
    }

    public Group(Group o)
    {
        // The other group's resources are cloned, but its tags array is shared by reference; the
        // version is not carried over and stays zero.
        this(o.name, o.resources.clone());
        tags = o.tags;
    }

    public Group()
    {
        // Name and resources stay null and version zero, so setName and setResources must run
        // before equals, hashCode, getResources or setResources-free cloning is used.
        tags = new String[0];
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        Assert.notNull(name);
        this.name = name;
    }

    public VirtualFileDescriptor[] getResources()
    {
        return resources.clone();
    }

    public void setResources(VirtualFileDescriptor[] resources)
    {
        this.resources = resources.clone();
    }

    public String[] getTags()
    {
        return tags;
    }

    public void setTags(String[] tags)
    {
        // A null argument becomes an empty array, so once this runs, tags is not null.
        this.tags = tags != null ? tags : new String[0];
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
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Requires the exact same runtime class, then compares names only.
        if (!(o != null && getClass().equals(o.getClass()))) return false;
        Group that = (Group) o;

        return this.name.equals(that.name);
    }

    @Override
    public int hashCode()
    {
        return name.hashCode();
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[3]);
        sb.append(name).append('\'');
        sb.append(strings[0]);
        sb.append(Arrays.toString(resources));
        sb.append(strings[2]);
        sb.append(Arrays.toString(tags));
        sb.append(strings[1]);
        sb.append(version);
        sb.append('}');
        return sb.toString();
    }

    // Decodes an obfuscated string constant.
    private static String decode(String text, int key)
    {
        // Each char is XORed with the key combined with a mask picked by position modulo 7, so the
        // mask pattern repeats every seven chars; the result is interned, so equal texts share one
        // instance.
        char[] chars = text.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 119;
                    break;
                case 1:
                    mask = 49;
                    break;
                case 2:
                    mask = 119;
                    break;
                case 3:
                    mask = 62;
                    break;
                case 4:
                    mask = 14;
                    break;
                case 5:
                    mask = 41;
                    break;
                default:
                    mask = 88;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
