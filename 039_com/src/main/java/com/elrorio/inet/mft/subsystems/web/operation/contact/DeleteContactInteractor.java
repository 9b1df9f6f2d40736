package com.elrorio.inet.mft.subsystems.web.operation.contact;

import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.util.WrappedException;

public class DeleteContactInteractor implements Interactor<String, Void> {

  @Override
  public Void call(final String contactName, OperationContext context) throws OperationException, Validator.ValidationException {
    try {
      validate(contactName, context);
      context.user.deleteContact(contactName);
    }
    catch (Validator.ValidationException e) {
      throw e;
    }
    catch (Throwable e) {
      throw OperationException.wrap(e);
    }
    return null;
  }

  private void validate(String name, OperationContext context) throws OperationException, WrappedException, Validator.ValidationException {
    ContactValidator validator = new ContactValidator();
    validator.assertManagedContact(name, context);
  }

}
