package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.Assert;

import java.io.File;

public class FileLookup implements SearchContext<FileLookupHandler> {

    public FileLookup(String name, String rootDir) {
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(rootDir);
        this.path = rootDir;
    }


    @SuppressWarnings({"unchecked"})
    public File resolve(FileLookupHandler handler) throws Exception {
        return handler.resolve(this);
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return (strings[0]+name+'\''+strings[1]+path+'\''+'}');
    }

    private final String name;
    private final String path;
    private static final String[] strings;
    static {
        strings = new String[]{
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
        };
    }

    private static char[] decodeChars(String sValue) {
        char[] cValues = sValue.toCharArray();
        if (cValues.length<2)
            cValues[0]=(char)((int)cValues[0]^68);
        return cValues;
    }

    // XOR-decodes an encoded string constant
    private static String decodeString(char[] cValues)
    {
        char[] cResults=cValues;
        int maxresultslen=cResults.length;
        char cResultsBuf[]=cResults;
        for(int i2=0;maxresultslen>i2;i2++)
        {
            char[] sameCharArray = cResultsBuf;
            int sameCharIndex = i2;
            char charInQuestion=sameCharArray[sameCharIndex];
            int key;
            switch(i2%5) {
                case 0: key=78;break;
                case 1: key=38;break;
                case 2: key=70;break;
                case 3: key=70;break;
                default: key=68;
            }
            sameCharArray[sameCharIndex] = (char) (charInQuestion ^ key);
        }
        return (new String(cResultsBuf)).intern();
    }
}
