package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.AbstractEvent;

@SuppressObfuscation
public class SearchingServiceConfiguration {

    private Long indexingPeriod;
    private boolean updateFileIndexUponUpload;
    private boolean updateFileIndexUponRename;
    private boolean updateAccountIndexUponUpdating;
    private boolean updateGroupIndexUponUpdating;
    private int maxThreadCount;

    public SearchingServiceConfiguration(Long indexingPeriod, boolean updateFileIndexUponUpload,
                                         boolean updateFileIndexUponRename, boolean updateAccountIndexUponUpdating,
                                         boolean updateGroupIndexUponUpdating, int maxThreadCount)
    {
        this.indexingPeriod = indexingPeriod;
        this.updateFileIndexUponUpload = updateFileIndexUponUpload;
        this.updateFileIndexUponRename = updateFileIndexUponRename;
        this.updateAccountIndexUponUpdating = updateAccountIndexUponUpdating;
        this.updateGroupIndexUponUpdating = updateGroupIndexUponUpdating;
        Assert.greater(maxThreadCount, 0L, strings[0]);
        this.maxThreadCount = maxThreadCount;
    }

    public SearchingServiceConfiguration() {
        maxThreadCount = 10;
    }

    public Long getIndexingPeriod() {
        return indexingPeriod;
    }

    public void setIndexingPeriod(Long indexingPeriod) {
        this.indexingPeriod = indexingPeriod;
    }

    public boolean isUpdateFileIndexUponUpload() {
        return updateFileIndexUponUpload;
    }

    public void setUpdateFileIndexUponUpload(boolean updateFileIndexUponUpload) {
        this.updateFileIndexUponUpload = updateFileIndexUponUpload;
    }

    public boolean isUpdateFileIndexUponRename() {
        return updateFileIndexUponRename;
    }

    public void setUpdateFileIndexUponRename(boolean updateFileIndexUponRename) {
        this.updateFileIndexUponRename = updateFileIndexUponRename;
    }

    public boolean isUpdateAccountIndexUponUpdating() {
        return updateAccountIndexUponUpdating;
    }

    public void setUpdateAccountIndexUponUpdating(boolean updateAccountIndexUponUpdating) {
        this.updateAccountIndexUponUpdating = updateAccountIndexUponUpdating;
    }

    public boolean isUpdateGroupIndexUponUpdating() {
        return updateGroupIndexUponUpdating;
    }

    public void setUpdateGroupIndexUponUpdating(boolean updateGroupIndexUponUpdating) {
        this.updateGroupIndexUponUpdating = updateGroupIndexUponUpdating;
    }

    public int getMaxThreadCount() {
        return maxThreadCount;
    }

    public void setMaxThreadCount(int maxThreadCount) {
        Assert.greater(maxThreadCount, 0L, strings[0]);
        this.maxThreadCount = maxThreadCount;
    }

    @Override
    public String toString() {
        int count = SearchingService.counter;
        String s = String.valueOf(strings[6]).concat(String.valueOf(indexingPeriod)).concat(strings[1]).concat(String.valueOf(updateFileIndexUponUpload)).concat(strings[5]).concat(String.valueOf(updateFileIndexUponRename)).concat(strings[3]).concat(String.valueOf(updateAccountIndexUponUpdating)).concat(strings[4]).concat(String.valueOf(updateGroupIndexUponUpdating)).concat(strings[2]).concat(String.valueOf(maxThreadCount)).concat(String.valueOf('}'));
        if (AbstractEvent.counting) {
            count++;
            SearchingService.counter = count;
        }
        return s;
    }

    private static final String[] strings;
    static {
        strings = new String[]{
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
        };
    }

    private static char[] decodeChars(String sValue) {
        char[] cValues = sValue.toCharArray();
        if (cValues.length<2)
            cValues[0]=(char)((int)cValues[0]^53);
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
                case 0: key=71;break;
                case 1: key=1;break;
                case 2: key=70;break;
                case 3: key=46;break;
                default: key=53;
            }
            sameCharArray[sameCharIndex] = (char) (charInQuestion ^ key);
        }
        return (new String(cResultsBuf)).intern();
    }
}
