package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.subsystems.as2.AS2MessageService;
import com.elrorio.util.EventBus;
import com.elrorio.util.Preconditions;
import com.elrorio.util.resources.Resource;

public class ResourceFactory implements ResourceLookup {

	private final EventBus context;
	private final AS2MessageService config;
	private final OftpMessageRepositoryManager resourceStore;

	public ResourceFactory(EventBus context, AS2MessageService config, OftpMessageRepositoryManager resourceStore) {
		Preconditions.checkNotNull(context);
		this.context = context;
		Preconditions.checkNotNull(config);
		this.config = config;
		Preconditions.checkNotNull(resourceStore);
		this.resourceStore = resourceStore;
	}

	@Override
	public Resource getResource(String resourceIdentifier) {
		return new RemoteResourceLoader(context, resourceIdentifier, config, resourceStore);
	}
}
