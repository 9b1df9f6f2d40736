package com.elrorio.inet.mft.transport.web.accounts.addressbook;

/**
 * Callback interface for messages corresponding to the manage address book
 * page.
 *
 */
public interface ManageContactsMsg$Handler extends BaseContactMsg$HandlerBase {
    /**
     * Handles the given <code>ManageContactsMsg</code>.
     *
     * @param msg message to handle
     */
    void handle(ManageContactsMsg msg);
}
