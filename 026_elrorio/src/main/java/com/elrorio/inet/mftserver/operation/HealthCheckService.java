package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.Diagnosable;

public interface HealthCheckService extends Diagnosable
{
	void	register(String uuid);
	String	lookup(String uuid) throws Exception;
	void	unregister(String uuid) throws Exception;

	HealthCheckReport getHealthCheckReport() throws Exception;

	void 	log(String uuid, String... messages) throws Exception;
}
