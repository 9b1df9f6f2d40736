package com.pelvonia.asteria.jobscheduler;

// A stand-in for the SOAP client of the scheduler service (the job scheduler the flow server host
// program runs), which no part holds: its protocol shows in no file. Every call fails with
// ASOAPException ("scheduler service not reachable").

import com.pelvonia.asteria.schedule.Holiday;
import com.pelvonia.asteria.schedule.ScheduleInfo;
import com.pelvonia.asteria.soap.ASOAPException;
import com.pelvonia.asteria.soap.ASOAPFaultException;

import java.util.Date;

/**
 * Registers, reads and removes the jobs of the scheduler service.
 */
public class SchedulerClient {

	private static final String NOT_REACHABLE = "scheduler service not reachable";

	public SchedulerClient() {
	}

	/**
	 * Registers the job.
	 * @return the id of the new job
	 * @throws ASOAPException always: no scheduler service to ask
	 */
	public String post(ScheduleInfo info, SchedulerAction action) throws ASOAPException, ASOAPFaultException {
		throw new ASOAPException(NOT_REACHABLE);
	}

	/**
	 * The job of the id.
	 * @throws ASOAPException always: no scheduler service to ask
	 */
	public SchedulerItem get(String id) throws ASOAPException, ASOAPFaultException {
		throw new ASOAPException(NOT_REACHABLE);
	}

	/**
	 * Whether a job of the id exists.
	 * @throws ASOAPException always: no scheduler service to ask
	 */
	public boolean exist(String id) throws ASOAPException, ASOAPFaultException {
		throw new ASOAPException(NOT_REACHABLE);
	}

	/**
	 * Removes the job of the id.
	 * @throws ASOAPException always: no scheduler service to ask
	 */
	public boolean remove(String id) throws ASOAPException, ASOAPFaultException {
		throw new ASOAPException(NOT_REACHABLE);
	}

	/**
	 * The ids of the jobs of the user.
	 * @throws ASOAPException always: no scheduler service to ask
	 */
	public String[] getList(String username) throws ASOAPException, ASOAPFaultException {
		throw new ASOAPException(NOT_REACHABLE);
	}

	/**
	 * The ids of the jobs of the service.
	 * @throws ASOAPException always: no scheduler service to ask
	 */
	public String[] getListByServicename(String servicename) throws ASOAPException, ASOAPFaultException {
		throw new ASOAPException(NOT_REACHABLE);
	}

	/**
	 * The jobs of the user.
	 * @throws ASOAPException always: no scheduler service to ask
	 */
	public SchedulerItem[] getScheduleList(String username) throws ASOAPException, ASOAPFaultException {
		throw new ASOAPException(NOT_REACHABLE);
	}

	/**
	 * The jobs of the service.
	 * @throws ASOAPException always: no scheduler service to ask
	 */
	public SchedulerItem[] getScheduleListByServicename(String servicename) throws ASOAPException, ASOAPFaultException {
		throw new ASOAPException(NOT_REACHABLE);
	}

	/**
	 * Pauses the job of the id.
	 * @throws ASOAPException always: no scheduler service to ask
	 */
	public boolean pause(String id) throws ASOAPException, ASOAPFaultException {
		throw new ASOAPException(NOT_REACHABLE);
	}

	/**
	 * Resumes the job of the id.
	 * @throws ASOAPException always: no scheduler service to ask
	 */
	public boolean resume(String id) throws ASOAPException, ASOAPFaultException {
		throw new ASOAPException(NOT_REACHABLE);
	}

	/**
	 * Pauses the job of the id for a while.
	 * @throws ASOAPException always: no scheduler service to ask
	 */
	public boolean tempPause(String id) throws ASOAPException, ASOAPFaultException {
		throw new ASOAPException(NOT_REACHABLE);
	}

	/**
	 * Ends a tempPause of the job of the id.
	 * @throws ASOAPException always: no scheduler service to ask
	 */
	public boolean tempResume(String id) throws ASOAPException, ASOAPFaultException {
		throw new ASOAPException(NOT_REACHABLE);
	}

	/**
	 * Pauses the jobs of the service for a while.
	 * @throws ASOAPException always: no scheduler service to ask
	 */
	public boolean tempPauseByServicename(String servicename) throws ASOAPException, ASOAPFaultException {
		throw new ASOAPException(NOT_REACHABLE);
	}

	/**
	 * Ends a tempPauseByServicename of the jobs of the service.
	 * @throws ASOAPException always: no scheduler service to ask
	 */
	public boolean tempResumeByServicename(String servicename) throws ASOAPException, ASOAPFaultException {
		throw new ASOAPException(NOT_REACHABLE);
	}

	/**
	 * The next times (at most max) the job of the id runs.
	 * @throws ASOAPException always: no scheduler service to ask
	 */
	public Date[] getNextExecDatetime(String id, int max) throws ASOAPException, ASOAPFaultException {
		throw new ASOAPException(NOT_REACHABLE);
	}

	/**
	 * The names of the holidays.
	 * @throws ASOAPException always: no scheduler service to ask
	 */
	public String[] getHolidayList() throws ASOAPException, ASOAPFaultException {
		throw new ASOAPException(NOT_REACHABLE);
	}

	/**
	 * Whether a holiday of the name exists.
	 * @throws ASOAPException always: no scheduler service to ask
	 */
	public boolean existHoliday(String name) throws ASOAPException, ASOAPFaultException {
		throw new ASOAPException(NOT_REACHABLE);
	}

	/**
	 * The holiday of the name.
	 * @throws ASOAPException always: no scheduler service to ask
	 */
	public Holiday getHoliday(String name) throws ASOAPException, ASOAPFaultException {
		throw new ASOAPException(NOT_REACHABLE);
	}

	/**
	 * Sets the holiday of the name.
	 * @throws ASOAPException always: no scheduler service to ask
	 */
	public void setHoliday(String name, Holiday holiday) throws ASOAPException, ASOAPFaultException {
		throw new ASOAPException(NOT_REACHABLE);
	}

	/**
	 * Removes the holiday of the name.
	 * @throws ASOAPException always: no scheduler service to ask
	 */
	public void removeHoliday(String name) throws ASOAPException, ASOAPFaultException {
		throw new ASOAPException(NOT_REACHABLE);
	}
}
