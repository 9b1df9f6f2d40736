package com.elrorio.inet.mft.subsystems.accounts;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Repository;
import com.elrorio.util.WrappedException;

import java.util.List;

public interface AccountTemplateService
        extends Repository {

    List<String> listNames(String schema, String... tags)
            throws WrappedException;

    List<AccountTemplateInfo> listInfos(String schema, String... tags)
            throws WrappedException;

    AccountTemplate findTemplate(String schema, String name)
            throws WrappedException;

    AccountTemplate findTemplateWithTags(String schema, String name, String... tags)
            throws WrappedException;

    Page<AccountTemplate> pageTemplates(String schema, PageRequest request, String... tags)
            throws WrappedException;

    AccountTemplate saveTemplate(String schema, AccountTemplate template)
            throws WrappedException;

    AccountTemplate updateTemplate(String oldName, AccountTemplate template)
            throws WrappedException;

    void removeTemplateTags(String schema, String name, String... tags)
            throws WrappedException;

    void deleteTemplate(String name)
            throws WrappedException;

    void clear()
            throws WrappedException;
}
