package com.elrorio.inet.mft.subsystems.web.ui.view.account;

import com.elrorio.inet.mft.subsystems.web.ui.view.FormTemplateModel;

import java.util.Set;

public interface CredentialsFormTemplateModel<T> extends FormTemplateModel<T> {

  boolean isDomainVisible();

  boolean isDomainDropdown();

  Set<String> getDomainNames();

  String getDefaultDomain();
}
