package com.elrorio.ftpapplet;

public interface Refreshable {
    public void refresh();
}
