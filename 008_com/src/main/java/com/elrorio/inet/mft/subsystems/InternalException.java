package com.elrorio.inet.mft.subsystems;

class InternalException extends Exception {

  final AddressBookPresenter presenter;

  private InternalException(AddressBookPresenter presenter) {
    this.presenter = presenter;
  }
}
