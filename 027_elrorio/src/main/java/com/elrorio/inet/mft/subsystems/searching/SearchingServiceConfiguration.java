package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public class SearchingServiceConfiguration {

    private Long indexingPeriod;
    private boolean updateFileIndexUponUpload;
    private boolean updateFileIndexUponRename;
    private boolean updateAccountIndexUponUpdating;
    private boolean updateGroupIndexUponUpdating;

    private static final String[] labels = new String[] {
              decrypt(prepare("")),
              decrypt(prepare(""))       ,
              decrypt(prepare("")),
              decrypt(prepare("")) ,
              decrypt(prepare("")) };

    public SearchingServiceConfiguration(Long indexingPeriod,
                                         boolean updateFileIndexUponUpload,
                                         boolean updateFileIndexUponRename,
                                         boolean updateAccountIndexUponUpdating,
                                         boolean updateGroupIndexUponUpdating) {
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
        return new StringBuilder()
                .append( labels[1]  )
                .append(indexingPeriod)
                .append(labels[2]  )
                .append(updateFileIndexUponUpload)
                .append(labels[0] )
                .append(updateFileIndexUponRename)
                .append(labels[4] )
                .append(updateAccountIndexUponUpdating)
                .append(labels[3] )
                .append(updateGroupIndexUponUpdating)
                .append('}')
                .toString();
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            char i = chars[0];
            chars[0] = (char) (i ^ 64);
        }
        return chars;
     }


    private static String decrypt(final char[] chars) {
        for ( int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (char)
                    (i % 5 == 0 ? 109:
                     i % 5 == 1 ? 11:
                     i % 5 == 2 ? 92:
                     i % 5 == 3 ? 44:
                    64) );
        }
        return new String(chars).intern() ;
     }
}
