package com.elrorio.inet.mft.subsystems.accounts;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Repository;
import com.elrorio.util.WrappedException;

import java.util.List;

public interface AccountTemplateService extends Repository {

    List<String> listNames(String sessionId, String... tags) throws WrappedException;

    List<AccountTemplateInfo> listInfos(String sessionId, String... tags) throws WrappedException;

    Page<AccountTemplateInfo> pageInfos(String sessionId, PageRequest request, String... tags) throws WrappedException;

    AccountTemplate getTemplate(String sessionId, String name) throws WrappedException;

    AccountTemplate getTemplateWithTags(String sessionId, String name, String... tags) throws WrappedException;

    Page<AccountTemplate> pageTemplates(String sessionId, PageRequest request, String... tags) throws WrappedException;

    AccountTemplate addTemplate(String sessionId, AccountTemplate template) throws WrappedException;

    AccountTemplate updateTemplate(String sessionId, AccountTemplate template) throws WrappedException;

    void assignTags(String sessionId, String name, String... tags) throws WrappedException;

    void removeTemplate(String sessionId) throws WrappedException;

    void clear() throws WrappedException;
}
