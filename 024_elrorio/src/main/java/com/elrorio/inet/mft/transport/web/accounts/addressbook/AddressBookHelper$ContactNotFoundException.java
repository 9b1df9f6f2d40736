package com.elrorio.inet.mft.transport.web.accounts.addressbook;

public class AddressBookHelper$ContactNotFoundException extends Exception {
}
