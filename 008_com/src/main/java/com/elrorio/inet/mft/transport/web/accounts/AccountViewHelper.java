package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.managedtransfer.AccountEvent;
import com.elrorio.inet.managedtransfer.DropZoneDescriptor;
import com.elrorio.inet.managedtransfer.DropZoneRequest;
import com.elrorio.inet.mft.transport.web.accounts.dropzone.DropZoneVO;
import com.elrorio.inet.mft.transport.web.accounts.dropzone.IsMappedTo;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.FilterIterator;
import com.elrorio.util.collections.TransformIterator;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.event.Request;

import java.net.URI;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

@SuppressObfuscation
public class AccountViewHelper {

	private RequestContext context;
    private Account account;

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
        } else {
            Iterator<DropZoneDescriptor> iterator = dropZonesMappedTo(account);
            String domain = context.getDomainContext().getName();
            URI root = URI.create(context.getRequest().getRequestURL().toString()).resolve("/");
            TransformIterator<DropZoneVO, DropZoneDescriptor> transformed = TransformIterator.adapt(
                    iterator, new DropZoneVO.Converter(domain, root));
            return Algorithms.copy(transformed);
        }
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

    public void storeAccount(Account account) throws DAOException {
        try {
            new AccountEvent(context.getDomainContext(), account).fire();
        } catch (HandleException e) {
            throw new DAOException(e);
        }
    }

    protected Iterator<DropZoneDescriptor> dropZonesMappedTo(Account account) {
        return FilterIterator.iterator(getDomainDropZones(), new IsMappedTo(account));
    }

    private Collection<DropZoneDescriptor> getDomainDropZones() {
        try {
            return context.postDomainRequest(new DropZoneRequest()).getDropZones();
        } catch (Request.RequestException e) {
            throw new DAOException(e);
        }
    }

    public class AccountNotFoundException extends Exception {

	}

	public class DAOException extends RuntimeException {
		public DAOException(Throwable e) {
			super(e);
		}
	}
}
