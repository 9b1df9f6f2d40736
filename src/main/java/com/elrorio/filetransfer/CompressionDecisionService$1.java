package com.elrorio.filetransfer;

final class CompressionDecisionService$1 implements CompressionDecisionService {

    @Override
    public boolean compressionRequiredFor(String filename, long size) {
        return false;
    }
}
