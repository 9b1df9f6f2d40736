package com.elrorio.filetransfer;

final class CompressionDecisionService$2 implements CompressionDecisionService {

    @Override
    public boolean compressionRequiredFor(String filename, long size) {
        return true;
    }

}
