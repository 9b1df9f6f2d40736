package com.elrorio.filetransfer;

final class CompressionDecisionService$Always implements CompressionDecisionService {

    @Override
    public boolean compressionRequiredFor(String filename, long size) {
        return true;
    }

}
