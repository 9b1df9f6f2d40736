package com.elrorio.inet.mft.subsystems.web.operation.contact;

import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestData;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestFactory;
import com.elrorio.inet.mft.subsystems.web.operation.PageRequestValidator;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists one page of the domain's contacts that the user sees (the list of the users' contacts page,
 * 039's <code>ContactResource.list</code>). Written from its callers; no part holds it.
 */
public class ListContactsInteractor implements Interactor<PageRequestData, Page<ContactInfo>> {

    @Override
    public Page<ContactInfo> call(PageRequestData data, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(data, context);
            PageRequest request = PageRequestFactory.pageRequestOf(data);
            Page<Contact> page = context.server.getDomainContacts(context.user.domainName(), request, null, context.user.tags());
            return new Page<>(page.getRecordIndex(), page.getTotalRecords(), infosOf(page.getRecords()));
        } catch (Validator.ValidationException vx) {
            throw vx;
        } catch (Throwable t) {
            throw OperationException.wrap(t);
        }
    }

    private void validate(PageRequestData data, OperationContext context) throws OperationException, Validator.ValidationException {
        new PageRequestValidator().assertValid(data);
        new ContactValidator().assertReadingAllowed(context.user);
    }

    private List<ContactInfo> infosOf(List<Contact> contacts) {
        List<ContactInfo> infos = new ArrayList<>(contacts.size());
        for (Contact contact : contacts) {
            infos.add(ContactInfo.infoOf(contact));
        }
        return infos;
    }
}
