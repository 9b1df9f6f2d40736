package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.Assert;

public class KeywordQuery implements SearchContext<FolderQueryVisitor> {

    public KeywordQuery(String keyword) {
        Assert.notNull(keyword);
        this.keyword = keyword;
    }


    @SuppressWarnings({"unchecked"})
    public Object resolve(FolderQueryVisitor visitor) throws Exception {
		return visitor.resolve(this);
	}

	public String getKeyword() {
        return keyword;
    }

    @Override
    public String toString() {
        return (strings+keyword+'\''+'}');
    }

    private final String keyword;
    private static final String strings = decodeString(decodeChars(""));
    private static char[] decodeChars(String sValue) {
        char[] cValues = sValue.toCharArray();
        if (cValues.length<2)
            cValues[0]=(char)((int)cValues[0]^73);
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
                case 0: key=24;break;
                case 1: key=12;break;
                case 2: key=42;break;
                case 3: key=50;break;
                default: key=73;
            }
            sameCharArray[sameCharIndex] = (char) (charInQuestion ^ key);
        }
        return (new String(cResultsBuf)).intern();
    }
}
