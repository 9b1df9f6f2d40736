package com.elrorio.inet.mft.subsystems.gui.template;

import com.elrorio.inet.vfs.AccountTemplate;

public interface TemplateSource {
    AccountTemplate edit() throws TemplateException;

    AccountTemplate edit(AccountTemplate accountTemplate) throws TemplateException;
}
