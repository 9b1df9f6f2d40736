package com.elrorio.inet.mft.common;

import com.elrorio.inet.mft.requests.GetAccountTemplateRequest;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.StringFilter;
import com.elrorio.util.event.EventContext;

import java.io.IOException;

public class StandardAccountCreator implements AccountCreator {
    private final String template;

    public StandardAccountCreator(String aTemplate) {
        template = aTemplate;
    }

    public String getTemplate() {
        return template;
    }

    /**
     * Creates an account from the template, using the specified username and password.
     *
     * @param aMaster the event context the template request is fired in.
     * @param aUsername the username associated with the account.
     * @param aPassword the account's password.
     * @param aPathFilter filter for paths
     *
     * @return the new account instance.
     *
     * @throws IOException if account creation fails. 
     */
    public synchronized Account createAccount(EventContext aMaster, String aUsername, String aPassword, StringFilter aPathFilter) throws IOException {

        try {
            // Each call fires a new template request. A null password throws inside the try, so it
            // reaches the caller as IOException.
            Account account = new GetAccountTemplateRequest(aMaster, template).fire().createAccount(aUsername, aUsername, aPassword.toCharArray());
            account.setResources(filterPaths(account.getResources(), aPathFilter));
            return account;
        } catch (Exception e) {
            // Every failure, runtime exceptions included, becomes IOException. Only the message is
            // carried over, with no cause attached.
            throw new IOException(e.getMessage());
        }
    }

    private VirtualFileDescriptor[] filterPaths(VirtualFileDescriptor[] aResources, StringFilter aPathFilter) throws IOException, StringFilter.ProcessException {

        // A shallow clone: the array is new, and entries are only replaced below, so aResources
        // itself is left unchanged.
        VirtualFileDescriptor[] result = aResources.clone();
        for (int i = 0; i < result.length; ++i) {
            // Only local descriptors have a real path to filter. Other entries stay the same
            // objects as in aResources.
            if (result[i] instanceof VirtualLocalFileDescriptor) {
                // filter real path
                VirtualLocalFileDescriptor fd = new VirtualLocalFileDescriptor((VirtualLocalFileDescriptor) result[i]);
                // The filter is applied to the new descriptor, not to the one held in aResources.
                fd.setRealPath(aPathFilter.apply(fd.getRealPath()));

                result[i] = fd;
            }
        }

        return result;
    }
}
