package com.elrorio.inet.mft.subsystems.tagging.web;

import com.elrorio.inet.managedtransfer.GroupQueryRequest;
import com.elrorio.inet.mft.subsystems.searching.TextQuery2;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.CollectionAppender;
import com.elrorio.util.collections.TransformIterator;
import com.elrorio.util.functor.UnaryFunction;

import java.util.Collection;

class TagFetcher {

	private final String login;
	private final Collection<Group> groups;

	TagFetcher(Account account, Collection<Group> groups) {
		login = account.getLogin();
		this.groups = groups;
	}

	public Collection<String> fetchKeywords(final TextQuery2 query, RequestContext requestContext) throws Exception {
		String domain = requestContext.getDomainContext().getName();
		return requestContext.postApplicationRequest(new GroupQueryRequest(domain, login, groups, query)).getNames();
	}

	public Collection<VirtualFile> fetchMappedKeywords(final TextQuery2 query, UnaryFunction<String, VirtualFile> transformer, RequestContext requestContext) throws Exception {
		Collection<String> strings = fetchKeywords(query, requestContext);
		return Algorithms.forEach(TransformIterator.iterator(strings, transformer), CollectionAppender.<VirtualFile>listAppender()).getCollection();
	}

}
