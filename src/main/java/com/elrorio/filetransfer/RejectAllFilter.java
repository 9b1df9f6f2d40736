package com.elrorio.filetransfer;

final class RejectAllFilter implements EntryFilter2 {

    @Override
    public boolean accepts(String name, long size) {
        return false;
    }
}
