package com.elrorio.filetransfer;

final class RejectAllFilter implements RemoteFileFilter {
    @Override
    public boolean accept(String name, long size) {
        return false;
    }
}
