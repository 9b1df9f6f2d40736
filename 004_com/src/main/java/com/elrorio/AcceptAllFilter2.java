package com.elrorio;

final class AcceptAllFilter2 implements ContentFilter {
    @Override
    public boolean accepts(FileEntry2 entry) {
        return true;
    }
}
