package com.elrorio.inet.mft.subsystems.web.ui.view;

import com.elrorio.inet.mft.subsystems.web.ui.api.webtheme.UrlBrandingRequestFilter;
import com.elrorio.inet.mft.subsystems.web.ui.core.CredentialsAuthFilter;
import com.elrorio.inet.mft.subsystems.web.ui.core.DropZoneFeature;
import com.elrorio.inet.mft.subsystems.web.ui.core.FreemarkerFeature;
import com.elrorio.inet.mft.subsystems.web.ui.core.MarshalingFeature;
import com.elrorio.inet.mft.subsystems.web.ui.core.MultiPartFeature;
import com.elrorio.inet.mft.subsystems.web.ui.core.UserFeature;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.core.Application;

public class PageApplication extends Application {

	private static final Set<Class<?>> PROVIDER_CLASSES;

	static {
		PROVIDER_CLASSES = new HashSet<>(Arrays.asList(FreemarkerFeature.class, MarshalingFeature.class, MultiPartFeature.class, UserFeature.class, DropZoneFeature.class, CredentialsAuthFilter.class, UrlBrandingRequestFilter.class, PageServer.class));
	}

	@Override
	public Set<Class<?>> getClasses() {
		return PROVIDER_CLASSES;
	}
}
