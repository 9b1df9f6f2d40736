package com.pelvonia.asteria.flowengine2.server;

// A stand-in for the flow server's description of a server of its cluster, which no part holds:
// the protocol of the flow server host program shows in no file. A plain value holder; the
// stand-in FlowAdminClient never hands one out.

import java.util.Date;

/**
 * A flow server of the cluster: its id, name, version and status, and the recovery it is in.
 */
public class ServerInformation {

	private final String _id;
	private final String _name;
	private final String _version;
	private final String _status;
	private final String _recoveryServerId;
	private final String _recoveryServerName;
	private final Date _recoveryStart;
	private final Date _recoveryEnd;

	public ServerInformation(String id, String name, String version, String status,
			String recoveryServerId, String recoveryServerName, Date recoveryStart, Date recoveryEnd) {
		_id = id;
		_name = name;
		_version = version;
		_status = status;
		_recoveryServerId = recoveryServerId;
		_recoveryServerName = recoveryServerName;
		_recoveryStart = recoveryStart;
		_recoveryEnd = recoveryEnd;
	}

	public String getId() {
		return _id;
	}

	public String getName() {
		return _name;
	}

	public String getVersion() {
		return _version;
	}

	public String getStatus() {
		return _status;
	}

	public String getRecoveryServerId() {
		return _recoveryServerId;
	}

	public String getRecoveryServerName() {
		return _recoveryServerName;
	}

	/** When the recovery began, or null. */
	public Date getRevoveryStart() {
		return _recoveryStart;
	}

	/** When the recovery ended, or null. */
	public Date getRevoveryEnd() {
		return _recoveryEnd;
	}
}
