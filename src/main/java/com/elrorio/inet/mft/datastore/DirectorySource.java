package com.elrorio.inet.mft.datastore;

public interface DirectorySource {

    public String getDirectory();
}
