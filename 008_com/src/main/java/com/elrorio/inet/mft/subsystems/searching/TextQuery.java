package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.Query;
import com.elrorio.util.Assert;

public class
        TextQuery implements Query<TextQueryHandler>
{

    public TextQuery(String text) {
        Assert.notNull(text);
        this.text = text;
    }


    @SuppressWarnings({"unchecked"})
    public org.apache.lucene.search.Query accept(TextQueryHandler handler) throws Exception {
        return handler.handleText(this);
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return (strings+text+'\''+'}');
    }

    private final String text;
    private static final String strings = decodeString(decodeChars(""));
    private static char[] decodeChars(String sValue) {
        char[] cValues = sValue.toCharArray();
        if (cValues.length<2)
            cValues[0]=(char)((int)cValues[0]^103);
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
                case 0: key=79;break;
                case 1: key=64;break;
                case 2: key=70;break;
                case 3: key=80;break;
                default: key=103;
            }
            sameCharArray[sameCharIndex] = (char) (charInQuestion ^ key);
        }
        return (new String(cResultsBuf)).intern();
    }
}
