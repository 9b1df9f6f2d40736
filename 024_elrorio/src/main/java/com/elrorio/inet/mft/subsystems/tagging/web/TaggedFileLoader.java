package com.elrorio.inet.mft.subsystems.tagging.web;

import com.elrorio.inet.transfer.SearchAccountsRequest;
import com.elrorio.inet.mft.subsystems.searching.PatternQuery;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.CollectionAppender;
import com.elrorio.util.collections.TransformIterator;
import com.elrorio.util.functor.UnaryFunction;

import java.util.Collection;

class TaggedFileLoader {

    private final String login;
    private final Collection<Group> groups;

    TaggedFileLoader(Account account, Collection<Group> groups) {
        this.login = account.getLogin();
        this.groups = groups;
    }

    public Collection<String> fetchTags(PatternQuery query, RequestContext context)
        throws Exception
    {
        String domainName = context.getDomainContext().getName();
        SearchAccountsRequest request = new SearchAccountsRequest(domainName, login, groups, query);
        return context.postApplicationRequest(request).getPaths();
    }

    public Collection<VirtualFile> fetchFiles(
        PatternQuery query,
        UnaryFunction<String, VirtualFile> ufFile,
        RequestContext context)
        throws Exception
    {
        Collection<String> tags = fetchTags(query, context);
        CollectionAppender<VirtualFile> appender = CollectionAppender.listAppender();
        return Algorithms.forEach(TransformIterator.iterator(tags, ufFile), appender).getCollection();
    }
}
