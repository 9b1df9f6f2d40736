package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.DropZone;
import com.elrorio.util.Parameters;

public class RequestState {

    public final String key;
    public final DropZone dropZone;

    private String username;
    private String partnerName;
    private String fileName;

    public RequestState(String key, DropZone dropZone) {
        super();
        String[] strings = getStrings();

        Parameters.assertStringValid(key);
        this.key = key;

        Parameters.assertNotNull(dropZone);
        this.dropZone = dropZone;

        if (strings != null) {
            Parameters.setMarkers(new int[4]);
        }
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public static void setStrings(String[] strings) {
        RequestState.strings = strings;
    }

    public static String[] getStrings() {
        return strings;
    }

    static {
        if (getStrings() != null) {
            setStrings(new String[2]);
        }
    }

    private static String[] strings;

}
