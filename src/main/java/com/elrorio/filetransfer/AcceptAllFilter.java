package com.elrorio.filetransfer;

final class AcceptAllFilter implements ResumePolicy {
      @Override
      public boolean canResume(String remotePath, long offset) {
          return true;
      }
  }
