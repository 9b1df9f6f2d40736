package com.elrorio.inet.mft.management.client.gui.domain.logging;

import com.elrorio.inet.mft.management.client.gui.common.ManagerRequestTask;
import com.elrorio.inet.mft.management.requests.GetLogRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

/**
 * Task that loads the log of a domain, limited by count, through a GetLogRequest.
 */
final class GetLogTask extends ManagerRequestTask {

	private static final String TITLE = "title.loading"; /*i18n*/

	/**
     * Instantiates a new gets the log task.
     *
     * @param context the event context.
     * @param domain the domain.
     * @param count the count.
     */
    public GetLogTask(final EventContext context, final String domain, final int count) {
		super(context, new StringResource(context, TITLE).toString(), new GetLogRequest(context, domain, count));
	}

	/**
	 * The log is only available once perform() has completed.
	 */
	public String getLog() {
		return ((GetLogRequest) request).getLog();
	}

	/**
	 * Perform.
	 * 
	 * @return the gets the log task
	 * @throws Throwable if an error occurred during task
	 */
	public GetLogTask perform() throws Throwable {
		start();
		assertSuccess();
		return this;
	}

}
