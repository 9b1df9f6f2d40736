package com.elrorio.inet.synchronizer.domain;

public interface FileSelector {

    FileSelector ACCEPT_ALL = file -> true;

    FileSelector REJECT_ALL = file -> false;

    boolean accept(File file);

}
