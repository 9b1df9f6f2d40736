package com.elrorio.inet.mft.transport.web.accounts.addressbook;

public class AddressBookHelper$DAOException extends RuntimeException {

    public AddressBookHelper$DAOException(Throwable cause) {
        super(cause);
    }
}
