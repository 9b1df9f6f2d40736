package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;

public class FlaggedEntry extends BaseFlaggedEntry {
    protected static final int FLAG_BIT_3 = 8;
    protected static final int FLAG_BIT_4 = 16;
    protected static final int FLAG_BIT_5 = 32;
    protected static final int FLAG_BIT_6 = 64;
    protected static final int FLAG_BIT_7 = 128;
    protected static final int FLAG_BIT_8 = 256;
    protected boolean flagOne;
    protected boolean flagTwo;
    protected boolean flagThree;
    protected boolean flagFour;
    protected boolean flagFive;
    protected boolean flagSix;

    public static BaseFlaggedEntry readFrom(InputStream in, String encoding) throws IOException {
        FlaggedEntry flaggedEntry = new FlaggedEntry();
        int flags = UInt32.readInt(in);
        if((flags & 1) != 0) {
            flaggedEntry.setBaseFlagOne();
        }

        if((flags & 2) != 0) {
            flaggedEntry.setBaseFlagTwo();
        }

        if((flags & 4) != 0) {
            flaggedEntry.setBaseFlagThree();
        }

        if((flags & 8) != 0) {
            flaggedEntry.setBaseFlagFour();
        }

        if((flags & Integer.MIN_VALUE) != 0) {
            flaggedEntry.setBaseFlagFive();
        }

        if((flags & 8) != 0) {
            flaggedEntry.setFlagOne();
        }

        if((flags & 16) != 0) {
            flaggedEntry.setFlagTwo();
        }

        if((flags & 32) != 0) {
            flaggedEntry.setFlagThree();
        }

        if((flags & 64) != 0) {
            flaggedEntry.setFlagFour();
        }

        if((flags & 128) != 0) {
            flaggedEntry.setFlagFive();
        }

        if((flags & 256) != 0) {
            flaggedEntry.setFlagSix();
        }

        return flaggedEntry;
    }

    public boolean isFlagOne() {
        return this.flagOne;
    }

    public void setFlagOne() {
        this.flagOne = true;
    }

    public boolean isFlagTwo() {
        return this.flagTwo;
    }

    public void setFlagTwo() {
        this.flagTwo = true;
    }

    public boolean isFlagThree() {
        return this.flagThree;
    }

    public void setFlagThree() {
        this.flagThree = true;
    }

    public boolean isFlagFour() {
        return this.flagFour;
    }

    public void setFlagFour() {
        this.flagFour = true;
    }

    public boolean isFlagFive() {
        return this.flagFive;
    }

    public void setFlagFive() {
        this.flagFive = true;
    }

    public boolean isFlagSix() {
        return this.flagSix;
    }

    public void setFlagSix() {
        this.flagSix = true;
    }

    @Override
    protected int computeFlags() {
        int flags = super.computeFlags();
        if(this.isFlagOne()) {
            flags |= 8;
        }

        if(this.isFlagTwo()) {
            flags |= 16;
        }

        if(this.isFlagThree()) {
            flags |= 32;
        }

        if(this.isFlagFour()) {
            flags |= 64;
        }

        if(this.isFlagFive()) {
            flags |= 128;
        }

        if(this.isFlagSix()) {
            flags |= 256;
        }

        return flags;
    }
}
