package com.elrorio.util;

import java.io.InputStream;

public class FileEntry2 implements Visitable2<EntryVisitor> {

    /**
     * Name of the entry.
     */
    private final String name;
    /**
     * File mode.
     */
    private final int mode;
    /**
     * Number of hard links to the file.
     */
    private final int linkCount;
    /**
     * Owner of the entry.
     */
    private final String owner;
    /**
     * Id of entry's owner.
     */
    private final int ownerId;
    /**
     * Group of the entry.
     */
    private final String group;
    /**
     * Last modified time of the entry.
     */
    private final long modified;
    /**
     * Size of entry.
     */
    private final long size;
    /**
     * Entry's content.
     */
    private final InputStream content;
    private static int flag;
    /**
     * Decoded strings.
     */
    private static final String[] strings;

    // Decodes the string table: two encoded strings, each made of length-prefixed chunks.
    static {
        String[] decoded = new String[10];
        int index = 0;
        String string = "";
        int stringLength = "".length();
        char chunkLength = '\r';
        int position = -1;

        setFlag(41);

        int key = 11;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = string.substring(position, position + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 117;
                        break;
                    case 1:
                        mask = 122;
                        break;
                    case 2:
                        mask = 8;
                        break;
                    case 3:
                        mask = 84;
                        break;
                    case 4:
                        mask = 24;
                        break;
                    case 5:
                        mask = 29;
                        break;
                    default:
                        mask = 107;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            decoded[index++] = new String(chars).intern();

            position += chunkLength;
            if (position < stringLength) {
                chunkLength = string.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            string = "";
            stringLength = "".length();
            chunkLength = '\n';
            position = -1;
            key = 34;
            lastPart = true;
        }
        strings = decoded;
    }

    /**
     * Creates new <code>FileEntry2</code>.
     *
     * @param name       name of the entry
     * @param mode       file mode
     * @param linkCount  number of hard links to the file
     * @param owner      owner
     * @param ownerId    id of owner
     * @param group      group
     * @param modified   last modifed time
     * @param size       size
     * @param content    content
     */
    public FileEntry2(String name, int mode, int linkCount, String owner, int ownerId, String group, long modified, long size, InputStream content) {
        Assert.isValidString(name);
        this.name = name;
        this.mode = mode;
        this.linkCount = linkCount;
        Assert.notNull(owner);
        this.owner = owner;
        this.ownerId = ownerId;
        Assert.notNull(group);
        this.group = group;
        this.modified = modified;
        Assert.greaterOrEqual(size, 0L, strings[1]);
        this.size = size;
        Assert.notNull(content);
        this.content = content;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getMode() {
        return mode;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getLinkCount() {
        return linkCount;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getOwner() {
        return owner;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getOwnerId() {
        return ownerId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getGroup() {
        return group;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getModified() {
        return modified;
    }

    /**
     * Returns size of the file entry.
     *
     * @return size of the file entry
     */
    public long getSize() {
        return size;
    }

    /**
     * Returns content of the file entry.
     *
     * @return content of the file entry
     */
    public InputStream getContent() {
        return content;
    }

    /**
     * Closes content stream quietly.
     */
    public void closeStream() {
        StreamUtils.closeQuietly(content);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object accept(EntryVisitor visitor) throws VisitException {
        visitor.visit(this);
        return null;
    }

    @Override
    public String toString() {
        int currentFlag = getFlag();
        String string = (new StringBuilder())
                .append(strings[7])
                .append(name)
                .append('\'')
                .append(strings[5])
                .append(mode)
                .append(strings[6])
                .append(linkCount)
                .append(strings[3])
                .append(owner)
                .append('\'')
                .append(strings[8])
                .append(ownerId)
                .append(strings[0])
                .append(group)
                .append('\'')
                .append(strings[9])
                .append(size)
                .append(strings[4])
                .append(modified)
                .append(strings[2])
                .append(content)
                .append('}')
                .toString();
        if (currentFlag == 0) {
            Parameters.setFlags(new int[2]);
        }

        return string;
    }

    public static void setFlag(int flag) {
        FileEntry2.flag = flag;
    }

    public static int getFlag() {
        return flag;
    }

    public static int flagCode() {
        if (getFlag() == 0) {
            return 55;
        }
        return 0;
    }
}
