package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.event.AbstractEvent;

public class SearchingServiceConfiguration {

    private Long indexingPeriod;

    private boolean updateFileIndexUponUpload;
    private boolean updateFileIndexUponRename;
    private boolean updateAccountIndexUponUpdating;
    private boolean updateGroupIndexUponUpdating;

    public SearchingServiceConfiguration(Long indexingPeriod, boolean updateFileIndexUponUpload, boolean updateFileIndexUponRename, boolean updateAccountIndexUponUpdating, boolean updateGroupIndexUponUpdating) {
        setIndexingPeriod(indexingPeriod);
        setUpdateFileIndexUponUpload(updateFileIndexUponUpload);
        setUpdateFileIndexUponRename(updateFileIndexUponRename);
        setUpdateAccountIndexUponUpdating(updateAccountIndexUponUpdating);
        setUpdateGroupIndexUponUpdating(updateGroupIndexUponUpdating);
    }

    public SearchingServiceConfiguration() {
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

    @Override
    public String toString() {

        boolean eventFlag = SearchingService.eventFlagEnabled;

        String strRep = strings[0] +
                indexingPeriod + strings[2] +
                updateFileIndexUponUpload + strings[4] +
                updateFileIndexUponRename + strings[3] +
                updateAccountIndexUponUpdating + strings[1] +
                updateGroupIndexUponUpdating + '}';

        if (AbstractEvent.eventFlag)
            SearchingService.eventFlagEnabled = !eventFlag;

        return strRep;
    }
    private static final String[] strings = { SearchingServiceConfiguration.decode(SearchingServiceConfiguration.toKeyChars("")), SearchingServiceConfiguration.decode(SearchingServiceConfiguration.toKeyChars("")), SearchingServiceConfiguration.decode(SearchingServiceConfiguration.toKeyChars("")), SearchingServiceConfiguration.decode(SearchingServiceConfiguration.toKeyChars("")), SearchingServiceConfiguration.decode(SearchingServiceConfiguration.toKeyChars(""))};

    // Helpers that restore the encoded string constants above.
    private static char[] toKeyChars(String toKeyCharStr) {
        char[] returnCharAr = toKeyCharStr.toCharArray();
        int trimSize = 2;

        if (returnCharAr.length < trimSize) {
            int startIdx = 0;

            int maxSize = 0x67;

            returnCharAr[startIdx] = (char) (returnCharAr[startIdx] ^ maxSize);
        }
        return returnCharAr;
    }

    private static String decode(char[] toKeyCharAr) {
        int startIdx = 0;

        for (int i = startIdx; toKeyCharAr.length > i; i++) {

            char bit2Decode = toKeyCharAr[i];
            int keyIdx = i % 5;
            int key;
            switch (keyIdx) {
                case 0: key = 0x75; break;
                case 1: key = 0x60; break;
                case 2: key = 0x24; break;
                case 3: key = 0x51; break;
                default: key = 0x67;
            }
            bit2Decode = (char) (bit2Decode ^ key);

            toKeyCharAr[i] = bit2Decode;
        }

        return new String(toKeyCharAr).intern();
    }
}
