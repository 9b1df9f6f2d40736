/*
 * A manager message that carries a manager configuration and a substitution string. createOutgoing
 * obtains the id from a GetIdRequest on the session, and SyncServerStateMsg$Assembler supplies an
 * existing id on receipt. Both go through the constructor, which rejects nulls. The fields are not
 * final, but this class has no setters, so they keep their constructor values.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class SyncServerStateMsg extends ManagerMsg {
	private ManagerConfiguration managerConfiguration;
	private String substitution;

	/**
	 * Fires a GetIdRequest on the session and uses the id it returns as the message id.
	 */
	public static SyncServerStateMsg createOutgoing(Session session, ManagerConfiguration managerConfiguration, String substitution) {
		return new SyncServerStateMsg(
			session,
			new GetIdRequest(session).fire().getId(),
			managerConfiguration,
			substitution
		);
	}

	/**
	 * Assert.notNull on both arguments means a message never holds a null configuration or
	 * substitution, so the assembler can write them without null checks.
	 */
	public SyncServerStateMsg(Session session, long id, ManagerConfiguration managerConfiguration, String substitution) {
		super(session, id);

		Assert.notNull(managerConfiguration);
		this.managerConfiguration = managerConfiguration;

		Assert.notNull(substitution);
		this.substitution = substitution;
	}

	public ManagerConfiguration getManagerConfiguration() {
		return managerConfiguration;
	}

	public String getSubstitution() {
		return substitution;
	}

	/**
	 * The name comes from labels[1] and the parameter prefix from labels[0], the reverse of the
	 * other messages here.
	 */
	@Override
	public String getName() {
		return labels[1];
	}

	@Override
	public String getParametersString() {
		return labels[0] + id;
	}

	/**
	 * Only a SyncServerStateMsg$Handler may be passed; another handler type fails the cast.
	 */
	@Override
	protected void accept(EventHandler eventHandler) {
		((SyncServerStateMsg$Handler)eventHandler).handle(this);
	}

	private static char[] prepare(String s){ char[] ca=s.toCharArray();if (ca.length<2) ca[0]^=0x79;return ca; };private static String decode(char[] ca) { for (int i=0,k;ca.length>i;i++){k=i%5;switch (k){case 0:ca[i]^=0x5d;break;case 1:ca[i]^=0x6b;break;case 2:ca[i]^=0x6c;break;case 3:ca[i]^=0x2e;break;default:ca[i]^=0x79;}}return new String(ca).intern();};private static final String labels[] = {decode(prepare("")),decode(prepare(""))};
}
