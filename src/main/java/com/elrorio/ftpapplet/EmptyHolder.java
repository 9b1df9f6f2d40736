package com.elrorio.ftpapplet;

class EmptyHolder {
  EmptyHolder() {
  }
}
