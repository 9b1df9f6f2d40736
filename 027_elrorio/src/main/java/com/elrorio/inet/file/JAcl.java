package com.elrorio.inet.file;

import com.elrorio.util.Assert;

/**
 * Represents Access Control List entry for file
 */
public class JAcl {
    protected final JAcl$Type type;
    protected final JAcl$Flag flag;
    protected final JAcl$Mask mask;
    protected final String who;
    public static boolean toggleFlag;

    public JAcl(JAcl$Type type, JAcl$Flag flag, JAcl$Mask mask, String who) {
        Assert.notNull(type);
        Assert.notNull(flag);
        Assert.notNull(mask);
        Assert.notNull(who);
        this.type = type;
        this.flag = flag;
        this.mask = mask;
        this.who = who;
    }

    public JAcl$Type getType() {
        return this.type;
    }

    public JAcl$Flag getFlag() {
        return this.flag;
    }

    public JAcl$Mask getMask() {
        return this.mask;
    }

    public String getWho() {
        return this.who;
    }

}
