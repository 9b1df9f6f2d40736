package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.managedtransfer.DomainCollectionRequest;
import com.elrorio.inet.managedtransfer.Domain;
import com.elrorio.inet.managedtransfer.NoOpRequest;
import com.elrorio.inet.managedtransfer.WebSettingsRequest;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.Request;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

@SuppressObfuscation
public class LoginViewHelper {

	private RequestContext context;

	public LoginViewHelper(RequestContext context) {
		this.context = context;
	}

	public boolean isShowLostPassword() {
		return getConfiguration().getLostPasswordEnabled();
	}

	public boolean isShowUserInterface() {
		return allowUiSelection() && getConfiguration().getUserInterface() == 3;
	}

	public String[] getDomainNames() {
		Set<String> names = new TreeSet<String>();
		for (Domain domain : getDomains()) {
			names.add(domain.getName());
		}
		return names.toArray(new String[names.size()]);
	}

	public WebConfiguration getConfiguration()  {
		try {
			return context.postApplicationRequest(new WebSettingsRequest()).getWebConfiguration();
		} catch (Request.RequestException e) {
			return new WebConfiguration();
		}
	}

	private Collection<Domain> getDomains() {
		try {
			return context.postApplicationRequest(new DomainCollectionRequest()).getDomains();
		} catch (Request.RequestException e) {
			return Collections.emptyList();
		}
	}

	private boolean allowUiSelection() {
		try {
			context.postApplicationRequest(new NoOpRequest());
			return true;
		} catch (Request.RequestException e) {
			return false;
		}
	}
}
