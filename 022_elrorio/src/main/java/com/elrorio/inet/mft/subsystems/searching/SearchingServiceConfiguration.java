package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

@ApplicationMarker
public class SearchingServiceConfiguration
        extends Configuration {

    private Long indexingPeriod;
    private boolean updateFileIndexUponUpload;
    private boolean updateFileIndexUponRename;
    private boolean updateAccountIndexUponUpdating;
    private boolean updateGroupIndexUponUpdating;
    private static int initStage;

    private static final String[] labels;

    // Decodes the packed, length-prefixed label table.
    static {
        String[] decoded = new String[5];
        int count = 0;
        setInitStage(0);
        String[] packed = {"", ""};
        int[] firstLengths = {31, 28};
        int[] key = {111, 53, 111, 57, 92, 61, 110};
        for (int part = 0; part < packed.length; part++) {
            String source = packed[part];
            int segmentLength = firstLengths[part];
            int position = -1;
            while (true) {
                position++;
                char[] chars = source.substring(position, position + segmentLength).toCharArray();
                int index = 0;
                do {
                    chars[index] = (char) (chars[index] ^ (75 ^ key[index % 7]));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                position += segmentLength;
                if (position >= source.length()) {
                    break;
                }
                segmentLength = source.charAt(position);
            }
        }
        labels = decoded;
    }

    public SearchingServiceConfiguration(Long indexingPeriod,
                                         boolean updateFileIndexUponUpload,
                                         boolean updateFileIndexUponRename,
                                         boolean updateAccountIndexUponUpdating,
                                         boolean updateGroupIndexUponUpdating) {
        this.indexingPeriod = indexingPeriod;
        this.updateFileIndexUponUpload = updateFileIndexUponUpload;
        this.updateFileIndexUponRename = updateFileIndexUponRename;
        this.updateAccountIndexUponUpdating = updateAccountIndexUponUpdating;
        this.updateGroupIndexUponUpdating = updateGroupIndexUponUpdating;
    }

    public SearchingServiceConfiguration(SearchingServiceConfiguration copy) {
        this(copy.indexingPeriod,
                copy.updateFileIndexUponUpload,
                copy.updateFileIndexUponRename,
                copy.updateAccountIndexUponUpdating,
                copy.updateGroupIndexUponUpdating);
        int offset = initialOffset();
        if (Parameters.getFlags() != null) {
            offset++;
            setInitStage(offset);
        }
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

        int stage = getInitStage();
        String string = new StringBuilder()
                .append(labels[2])
                .append(indexingPeriod)
                .append(labels[1])
                .append(updateFileIndexUponUpload)
                .append(labels[3])
                .append(updateFileIndexUponRename)
                .append(labels[4])
                .append(updateAccountIndexUponUpdating)
                .append(labels[0])
                .append(updateGroupIndexUponUpdating)
                .append('}')
                .toString();
        if (stage != 0) {
            Parameters.setFlags(new int[2]);
        }
        return string;
    }

    public static void setInitStage(int initStage) {
        SearchingServiceConfiguration.initStage = initStage;
    }

    public static int getInitStage() {
        return initStage;
    }

    public static int initialOffset() {
        return getInitStage() == 0 ? 48 : 0;
    }
}
