package com.elrorio.filetransfer;

import java.util.Comparator;

public class EntryComparator implements Comparator<RemoteFileInfo> {


    @Override
    public int compare(RemoteFileInfo e1, RemoteFileInfo e2) {
        if (e1.directory && !e2.directory) return -1;
        else if (e2.directory && !e1.directory) return 1;
        else return e1.name.compareTo(e2.name);
    }
}
