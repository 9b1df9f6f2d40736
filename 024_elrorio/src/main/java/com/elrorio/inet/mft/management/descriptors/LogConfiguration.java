package com.elrorio.inet.mft.management.descriptors;

import java.util.Map;

public class LogConfiguration implements Configuration {

    public static final String VERBOSE = decryptToString( encodedChars( "" ) );

    private boolean verbose;

    public LogConfiguration(boolean verbose) {
        setVerbose(verbose);
    }

    public LogConfiguration(LogConfiguration configuration) {
        this(configuration.getVerbose());
    }

    public LogConfiguration(LogConfiguration configuration, Map attributes) {
        this(configuration);

        if (attributes == null) {
            return;
        }

        Boolean attr = (Boolean)attributes.get(VERBOSE);
        if (attr != null) {
            setVerbose(attr);
        }
    }

    public LogConfiguration() {
    }

    public boolean getVerbose() {
        return verbose;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    @Override
    public String toString() {
        return toStringPrefix + verbose + '}';
    }
    private static char[] encodedChars(String s){
        char[] val = s.toCharArray();
        if(val.length < 2){
            val[0]^=86;
        }
        return val;
    }
    private static String decryptToString(char[] b) {
        int k = b.length;
        int count = k;
        char[] d = b;
        for (int i = 0; count > i; ++i) {
            d[i] ^= (char) ((i % 5) != 0 ? (((i % 5) != 1 ? (((i % 5) != 2 ? (((i % 5) != 3 ? 86 : 78)) : 42)) : 34)) : 54);
        }
        return new String(d).intern();
    }

    private static final String toStringPrefix = decryptToString( encodedChars( "" ) );
}
