package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.UsernameComparator;
import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.inet.mft.transport.web.accounts.dropzone.DropZoneVO;
import com.elrorio.inet.mft.transport.web.accounts.dropzone.IsMappedTo;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.AccountUpdateRequest;
import com.elrorio.inet.mft.DropZonesRequest;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.FileSystemSession;
import com.elrorio.util.Transformations;
import com.elrorio.util.Collections2;
import com.elrorio.util.EventException;
import com.elrorio.util.Filters;
import com.elrorio.util.ApplicationMarker;

import java.net.URI;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

@ApplicationMarker
public class AccountViewHelper {

    private RequestContext context;
    private Account         account;

    public AccountViewHelper(RequestContext context) {
        this.context = context;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public AccountVO getAccountVO() {
        return (account != null) ? AccountVO.valueOf(account) : new AccountVO();
    }

    public Collection<DropZoneVO> getMappedDropZones() {
        if (account == null) {
            return Collections.emptyList();
        }
        Iterator<DropZoneDescriptor> dropZones = dropZonesMappedTo(account);
        String domainName = context.getDomainContext().getDomainName();
        URI appRootUri = URI.create(context.getRequest().getRequestURL().toString()).resolve("/");
        return Collections2.toCollection(Transformations.transform(dropZones, new DropZoneVO.Converter(domainName, appRootUri)));
    }

    public boolean isDomainAdmin() {
        return account != null && account.getAdministration() != null;
    }

    public boolean isUrlBrandingAllowed() {
        return isDomainAdmin() && account.getAdministration().isAllowUrlBranding();
    }

    public boolean isDropZoneManagementAllowed() {
        return isDomainAdmin() && account.getAdministration().isAllowDropZone();
    }

    public boolean isPasswordChangingAllowed() {
        return account != null && account.getPasswordChangingAllowed();
    }

    public String getSsoChangePasswordUrl() {
        FileSystemSession fileSystemSession = (FileSystemSession) UsernameComparator.OPERATION_CONTEXT.get(context.getSession());
        return fileSystemSession.ssoChangePasswordUrl;
    }

    public void storeAccount(Account account) {
        try {
            context.getDomainContext().execute(new AccountUpdateRequest(account));
        } catch (EventException e) {
            throw new DAOException(e);
        }
    }

    protected Iterator<DropZoneDescriptor> dropZonesMappedTo(Account account) {
        return Filters.filter(getDomainDropZones(), new IsMappedTo(account));
    }

    private Collection<DropZoneDescriptor> getDomainDropZones() {
        try {
            return context.postDomainRequest(new DropZonesRequest()).getResult();
        } catch (EventException e) {
            throw new DAOException(e);
        }
    }

    public static class DAOException extends RuntimeException {
        public DAOException(Throwable cause) {
            super(cause);
        }
    }

    public static class AccountNotFoundException extends Exception {
    }

}
