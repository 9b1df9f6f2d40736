package com.elrorio.filetransfer;

final class AcceptAllFilter implements RemoteFileFilter {
    @Override
    public boolean accept(String name, long size) {
        return true;
    }
}
