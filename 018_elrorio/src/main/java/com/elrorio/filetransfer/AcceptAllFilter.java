package com.elrorio.filetransfer;

final class AcceptAllFilter implements EntryFilter2 {

    @Override
    public boolean accepts(String name, long size) {
        return true;
    }
}
