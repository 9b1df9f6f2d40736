package com.elrorio.filetransfer;

final class CompressionDecisionService$Never implements CompressionDecisionService {

    @Override
    public boolean compressionRequiredFor(String filename, long size) {
        return false;
    }
}
