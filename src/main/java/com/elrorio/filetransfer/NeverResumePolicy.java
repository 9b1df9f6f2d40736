package com.elrorio.filetransfer;

final class NeverResumePolicy implements ResumePolicy {

    @Override
    public boolean canResume(String file, long sizeAtServer) {
        return false;
    }

}
