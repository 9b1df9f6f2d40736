package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in written from its callers ({@link ConnectionState}, {@link OptionFlags}): the flag word
 * that opens an attribute block. Each flag tells that its field follows in the block.
 */
public class FlagsBase {

    protected static final int FLAG_SIZE = 0x00000001;
    protected static final int FLAG_DIMENSIONS = 0x00000002;
    protected static final int FLAG_FILTER = 0x00000004;
    protected static final int FLAG_TIMES = 0x00000008;
    protected static final int FLAG_ATTRIBUTES = 0x80000000;

    protected boolean sizeFlag;
    protected boolean dimensionsFlag;
    protected boolean filterFlag;
    protected boolean timesFlag;
    protected boolean attributesFlag;

    public static FlagsBase read(InputStream in, String encoding) throws IOException {
        FlagsBase flags = new FlagsBase();
        int encoded = UnsignedInt.readAsInt(in);
        if ((encoded & FLAG_SIZE) != 0)
            flags.setSizeFlag();
        if ((encoded & FLAG_DIMENSIONS) != 0)
            flags.setDimensionsFlag();
        if ((encoded & FLAG_FILTER) != 0)
            flags.setFilterFlag();
        if ((encoded & FLAG_TIMES) != 0)
            flags.setTimesFlag();
        if ((encoded & FLAG_ATTRIBUTES) != 0)
            flags.setAttributesFlag();
        return flags;
    }

    public boolean hasSize() {
        return sizeFlag;
    }

    public void setSizeFlag() {
        this.sizeFlag = true;
    }

    public boolean hasDimensions() {
        return dimensionsFlag;
    }

    public void setDimensionsFlag() {
        this.dimensionsFlag = true;
    }

    public boolean hasFilter() {
        return filterFlag;
    }

    public void setFilterFlag() {
        this.filterFlag = true;
    }

    public boolean hasTimes() {
        return timesFlag;
    }

    public void setTimesFlag() {
        this.timesFlag = true;
    }

    public boolean hasAttributes() {
        return attributesFlag;
    }

    public void setAttributesFlag() {
        this.attributesFlag = true;
    }

    protected int encodeFlags() {
        int bitMask = 0;
        if (hasSize())
            bitMask |= FLAG_SIZE;
        if (hasDimensions())
            bitMask |= FLAG_DIMENSIONS;
        if (hasFilter())
            bitMask |= FLAG_FILTER;
        if (hasTimes())
            bitMask |= FLAG_TIMES;
        if (hasAttributes())
            bitMask |= FLAG_ATTRIBUTES;
        return bitMask;
    }

    public void writeTo(OutputStream out) throws IOException {
        UnsignedInt.writeInt(encodeFlags(), out);
    }
}
