package com.elrorio.inet.mft.management.client.gui.domain.groups;

import com.elrorio.inet.mft.management.client.gui.common.ManagerRequestTask;
import com.elrorio.inet.mft.management.requests.StoreGroupRequest;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

/**
 * Task that stores a group in the named domain through a StoreGroupRequest. Its progress title
 * comes from the "title.saving" resource.
 */
final class SaveGroupTask extends ManagerRequestTask {

	private static final String TITLE = "title.saving"; /*i18n*/
	
	/**
     * Instantiates a new save group task.
     *
     * @param context the event context.
     * @param domain the domain.
     * @param group the group.
     */
    public SaveGroupTask(final EventContext context, final String domain, final Group group) {
		super(context, new StringResource(context, TITLE).toString(),
				new StoreGroupRequest(context, domain, group));
	}

	/**
	 * Performs task.
	 * 
	 * @throws Throwable if an error occurred during task
	 */
	public void perform() throws Throwable {
		// Runs the request and then raises any failure to the caller as the declared Throwable.
		start();
		assertSuccess();
	}
	
}
