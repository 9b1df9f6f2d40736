package com.elrorio.inet.synchronizer.adapter.web.protocol.marshaling;

import com.elrorio.util.EntryPointMarker;
import com.elrorio.util.Preconditions;

import java.util.Properties;
import java.util.Set;

@EntryPointMarker
public class Resources {

    private final Properties base;


    public Resources(Properties base) {
        Preconditions.requireNonNull(base);
        this.base = base;
    }


    public Set<String> getKeys() {
        return base.stringPropertyNames();
    }


    public String get(String key) {
        return base.getProperty(key);
    }


    public Properties asProperties() {
        return base;
    }


    @Override
    public String toString() {
        return prefix + base + '}';
    }


    private final static String prefix;


    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (5 ^ (index % 7 == 0 ? 13 : (index % 7 == 1 ? 12 : (index % 7 == 2 ? 70 : (index % 7 == 3 ? 62 : (index % 7 == 4 ? 73 : (index % 7 == 5 ? 71 : 66))))))));
            index++;
        } while (index < chars.length);
        prefix = new String(chars).intern();
    }

}
