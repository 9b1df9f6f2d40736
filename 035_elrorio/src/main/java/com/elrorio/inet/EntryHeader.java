package com.elrorio.inet;

import com.elrorio.util.Preconditions;

import java.nio.charset.StandardCharsets;

public class EntryHeader implements Cloneable {
    public static final byte TYPE_NULL     = 0;
    public static final byte TYPE_ONE      = 1;
    public static final byte TYPE_TWO      = 2;
    public static final byte TYPE_THREE    = 3;
    public static final byte TYPE_FIVE     = 5;
    public static final byte TYPE_SIX      = 6;
    public static final byte TYPE_SEVEN    = 7;
    public static final byte TYPE_TEN      = 10;
    public static final byte TYPE_ELEVEN   = 11;
    public static final byte TYPE_FOUR     = 4;
    public static final byte TYPE_EIGHT    = 8;
    public static final byte TYPE_NINE     = 9;
    public static final byte TYPE_TWELVE   = 12;
    public static final byte TYPE_THIRTEEN = 13;
    public static final byte TYPE_NONE     = -1;

    byte[] primaryText;
    byte[] secondaryText;
    long uncompressedSize;
    long timeStamp;
    long offset;
    int size;
    int count;
    int level;
    byte[] extraData;
    boolean compressed;
    boolean closed;
    private boolean encrypted;

    public EntryHeader() {
        this.compressed = false;
        this.encrypted = false;
        this.level = 255;
        this.closed = false;
        this.offset = 0L;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public long getOffset() {
        return this.offset;
    }

    public void setLevel(int level) {
        Preconditions[] mv = Settings.getGuards();

        try {
            if ((0 > level || level > 13) && level != 255) {
                throw new IllegalArgumentException(ERROR_PREFIX + level);
            }
            this.level = level;
            if (mv != null) {
                throw new IllegalArgumentException(ERROR_PREFIX + level);
            }
        } catch (IllegalArgumentException e) {
            throw passThrough(e);
        }

    }

    public int getLevel() {
        return this.level;
    }

    public void setPrimaryText(String value) {
        this.primaryText = value.getBytes(StandardCharsets.ISO_8859_1);
    }

    public String getPrimaryText() {
        try {
            return this.primaryText != null ? new String(this.primaryText, StandardCharsets.ISO_8859_1) : "";
        } catch (IllegalArgumentException e) {
            throw passThrough(e);
        }
    }

    public void setSecondaryText(String value) {
        this.secondaryText = value.getBytes(StandardCharsets.ISO_8859_1);
    }

    public String getSecondaryText() {
        try {
            return this.secondaryText != null ? new String(this.secondaryText, StandardCharsets.ISO_8859_1) : "";
        } catch (IllegalArgumentException e) {
            throw passThrough(e);
        }
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getTimeStamp() {
        return this.timeStamp;
    }

    void writeTo(DataWriter2 out) {
        Preconditions[] mv = Settings.getGuards();
        int bits = 0;

        if (this.compressed) {
            bits |= 1;
        }

        if (this.encrypted) {
            bits |= 2;
        }

        if (this.extraData != null) {
            bits |= 4;
        }

        if (this.primaryText != null) {
            bits |= 8;
        }

        if (this.secondaryText != null) {
            bits |= 16;
        }

        byte format = 0;

        label143:
        {
            try {
                if (out.level == 1) {
                    format |= 4;
                    if (mv == null) {
                        break label143;
                    }
                }

                if (out.level == 9) {
                    format |= 2;
                }
            } catch (IllegalArgumentException e) {
                throw passThrough(e);
            }
        }

        try {
            // header magic
            out.writeShort(-29921);
            out.writeByte((byte) 8);
            out.writeByte((byte) bits);
            out.writeByte((byte) ((int) this.offset));
            out.writeByte((byte) ((int) (this.offset >> 8)));
            out.writeByte((byte) ((int) (this.offset >> 16)));
            out.writeByte((byte) ((int) (this.offset >> 24)));
            out.writeByte((byte) format);
            out.writeByte((byte) this.level);
            if (this.extraData != null) {
                out.writeByte((byte) this.extraData.length);
                out.writeByte((byte) (this.extraData.length >> 8));
                out.write(this.extraData, 0, this.extraData.length);
            }
        } catch (IllegalArgumentException e) {
            throw passThrough(e);
        }

        try {
            if (this.primaryText != null) {
                out.write(this.primaryText, 0, this.primaryText.length);
                out.writeByte((byte) 0);
            }
        } catch (IllegalArgumentException e) {
            throw passThrough(e);
        }

        try {
            if (this.secondaryText != null) {
                out.write(this.secondaryText, 0, this.secondaryText.length);
                out.writeByte((byte) 0);
            }

        } catch (IllegalArgumentException e) {
            throw passThrough(e);
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        EntryHeader copy = (EntryHeader) super.clone();
        if (copy.extraData != null) {
            byte[] extra = new byte[copy.extraData.length];
            System.arraycopy(copy.extraData, 0, extra, 0, extra.length);
            copy.extraData = extra;
        }

        if (copy.primaryText != null) {
            byte[] primary = new byte[copy.primaryText.length];
            System.arraycopy(copy.primaryText, 0, primary, 0, primary.length);
            copy.primaryText = primary;
        }

        if (copy.secondaryText != null) {
            byte[] secondary = new byte[copy.secondaryText.length];
            System.arraycopy(copy.secondaryText, 0, secondary, 0, secondary.length);
            copy.secondaryText = secondary;
        }

        return copy;
    }

    private static final String ERROR_PREFIX;

    private static IllegalArgumentException passThrough(IllegalArgumentException e) {
        return e;
    }

    // decodes the error message prefix
    static {
        char[] chars = "".toCharArray();
        int position = 0;
        do {
            int key;
            switch (position % 7) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 52;
                    break;
                case 4:
                    key = 9;
                    break;
                case 5:
                    key = 81;
                    break;
                default:
                    key = 122;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (68 ^ key));
            position++;
        } while (position < chars.length);
        ERROR_PREFIX = new String(chars).intern();
    }
}
