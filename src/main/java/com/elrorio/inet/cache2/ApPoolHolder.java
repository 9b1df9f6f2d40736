package com.elrorio.inet.cache2;

import com.elrorio.util.Guard;

public abstract class ApPoolHolder {
    static {
        Guard[] p = getPool();
        if (p == null) {
            p = new Guard[4];
            setPool(p);
        }
    }

    public static void setPool(Guard[] p) {
        ApPoolHolder.pool = p;
    }

    public static Guard[] getPool() {
        return pool;
    }

    private static Guard[] pool;

}
