package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.SourceMarker;

@SourceMarker
public class SearchingServiceConfiguration extends Configuration {
    private Long indexingPeriod;
    private boolean updateFileIndexUponUpload;
    private boolean updateFileIndexUponRename;
    private boolean updateAccountIndexUponUpdating;
    private boolean updateGroupIndexUponUpdating;
    private static final String[] STRINGS;

    static {
        String[] decoded = new String[5];
        int count = decodeSegments("", 46, 108, decoded, 0);
        decodeSegments("", 33, 123, decoded, count);
        STRINGS = decoded;
    }

    public SearchingServiceConfiguration(Long indexingPeriod, boolean updateFileIndexUponUpload, boolean updateFileIndexUponRename,
                                         boolean updateAccountIndexUponUpdating, boolean updateGroupIndexUponUpdating) {
        this.indexingPeriod = indexingPeriod;
        this.updateFileIndexUponUpload = updateFileIndexUponUpload;
        this.updateFileIndexUponRename = updateFileIndexUponRename;
        this.updateAccountIndexUponUpdating = updateAccountIndexUponUpdating;
        this.updateGroupIndexUponUpdating = updateGroupIndexUponUpdating;
    }

    public SearchingServiceConfiguration(SearchingServiceConfiguration other) {
        this(other.indexingPeriod, other.updateFileIndexUponUpload, other.updateFileIndexUponRename,
                other.updateAccountIndexUponUpdating, other.updateGroupIndexUponUpdating);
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

    public void setMaxThreadCount(int maxThreadCount) {
    }

    @Override
    public SearchingServiceConfiguration copy() {
        return new SearchingServiceConfiguration(this);
    }

    @Override
    public String toString() {
        return STRINGS[0] + indexingPeriod +
                STRINGS[4] + updateFileIndexUponUpload +
                STRINGS[2] + updateFileIndexUponRename +
                STRINGS[3] + updateAccountIndexUponUpdating +
                STRINGS[1] + updateGroupIndexUponUpdating +
                '}';
    }

    // Splits the data into length-prefixed segments and decodes each one into the target array.
    private static int decodeSegments(String data, int firstLength, int key, String[] target, int count) {
        int position = 0;
        int segmentLength = firstLength;
        while (true) {
            target[count++] = decode(data.substring(position, position + segmentLength), key);
            position += segmentLength;
            if (position >= data.length()) {
                return count;
            }
            segmentLength = data.charAt(position);
            position++;
        }
    }

    private static String decode(String encoded, int key) {
        int[] masks = {109, 105, 90, 36, 10, 101, 65};
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
