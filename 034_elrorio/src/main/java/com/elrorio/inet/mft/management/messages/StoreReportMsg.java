/*
 * A manager message that carries a domain name and a report. Outgoing instances take their id from
 * a GetIdRequest fired on the session. Incoming ones are built by StoreReportMsg$Assembler with an
 * id it already has. Both paths go through the one constructor, which rejects null fields, and
 * accept routes the message to a StoreReportMsg$Handler.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class StoreReportMsg extends ManagerMsg {
	private final String domainName;
	private final Report report;

	/**
	 * Gets the id by firing a GetIdRequest on the session and reading getId from the result, so
	 * each outgoing message costs one id request before it exists.
	 */
	public static StoreReportMsg createOutgoing(Session session, String domainName, Report report) {
		return new StoreReportMsg(
			session,
			new GetIdRequest(session).fire().getId(),
			domainName,
			report
		);
	}

	/**
	 * super runs first; then a null domain name or report fails its Assert and no message is
	 * built, and the final fields never change afterwards.
	 */
	public StoreReportMsg(Session session, long id, String domainName, Report report) {
		super(session, id);

		Assert.notNull(domainName);
		this.domainName = domainName;

		Assert.notNull(report);
		this.report = report;
	}

	public String getDomainName() {
		return domainName;
	}

	public Report getReport() {
		return report;
	}

	@Override
	public String getName() {
		return labels[0];
	}

	@Override
	public String getParametersString() {
		// Appends the numeric id to the second label, giving for id 7 that label followed by "7".
		return labels[1] + id;
	}

	/**
	 * The handler must be a StoreReportMsg$Handler, or the cast throws ClassCastException.
	 */
	@Override
	protected void accept(EventHandler eventHandler) {
		((StoreReportMsg$Handler) eventHandler).handle(this);
	}

	private static char[] prepare(String s){ char[] ca=s.toCharArray();if (ca.length<2) ca[0]^=0x77;return ca; };private static String decode(char[] ca) { for (int i=0,k;ca.length>i;i++){k=i%5;switch (k){case 0:ca[i]^=0x1a;break;case 1:ca[i]^=0x7d;break;case 2:ca[i]^=0x79;break;case 3:ca[i]^=0x46;break;default:ca[i]^=0x77;}}return new String(ca).intern();};private static final String labels[] = {decode(prepare("")),decode(prepare(""))};
}
