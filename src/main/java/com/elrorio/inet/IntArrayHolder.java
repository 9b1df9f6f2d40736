package com.elrorio.inet;

abstract public class IntArrayHolder {
    private static int[] cache;

    static {
        if (getCache() == null)
            setCache(new int[1]);
    }

    public static void setCache(int[] cache) {
        IntArrayHolder.cache = cache;
    }

    public static int[] getCache() {
        return cache;
    }
}
