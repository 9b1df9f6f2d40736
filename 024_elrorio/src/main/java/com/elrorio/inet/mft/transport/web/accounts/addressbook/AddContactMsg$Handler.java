package com.elrorio.inet.mft.transport.web.accounts.addressbook;

public interface AddContactMsg$Handler extends BaseContactMsg$HandlerBase {

    void handle(AddContactMsg msg);
}
