/*
 * Adapts the engine's own scheduler interface to the job scheduler's client. Every interface
 * method forwards its arguments unchanged to one delegate client and returns the delegate's result
 * as is. Three failure types the delegate can raise are each handed to a SchedulerException, so
 * callers handle a single checked type: IllegalArgumentException and the two exceptions from the
 * soap package. Any other unchecked exception passes through unwrapped. The delegate is made once
 * in the constructor and shared by all calls, and this class adds no locking and keeps no other
 * state.
 */
package com.pelvonia.asteria.flowengine2.schedule;

import com.pelvonia.asteria.jobscheduler.SchedulerAction;
import com.pelvonia.asteria.jobscheduler.SchedulerItem;
import com.pelvonia.asteria.schedule.ScheduleInfo;
import com.pelvonia.asteria.soap.ASOAPException;
import com.pelvonia.asteria.soap.ASOAPFaultException;

import java.util.Date;

/**
 * 외부 스케줄 매니저 client
 *
 */
public class ExternalSchedulerClient implements SchedulerClient {
    /**
     * Fully qualified because the interface this class implements, in the same package, is also
     * named SchedulerClient. This field is the job scheduler's client that does the actual work.
     * It is set only in the constructor, so every call on one wrapper goes through the same
     * delegate.
     */
    private com.pelvonia.asteria.jobscheduler.SchedulerClient _client
        = null;

    
    /**
     * 생성자
     */
    public ExternalSchedulerClient(){
        // No arguments are passed, so nothing in this class chooses how the delegate is
        // configured. An exception thrown while constructing it escapes this constructor
        // unwrapped.
        _client = new com.pelvonia.asteria.jobscheduler.SchedulerClient();
    }

    
    /* (non-Javadoc)
     * @see com.pelvonia.asteria.flowengine2.schedule.SchedulerClient#post(com.pelvonia.asteria.schedule.ScheduleInfo, com.pelvonia.asteria.jobscheduler.SchedulerAction)
     */
    @Override
    public String post(ScheduleInfo si, SchedulerAction action) throws SchedulerException {
        // The schedule info and action reach the delegate exactly as given, and the returned
        // string comes back unchanged. Nothing is checked here, so if the delegate rejects a null
        // or invalid argument with IllegalArgumentException, the caller sees a SchedulerException
        // instead.
        try {
            return _client.post(si, action);
        }
        catch (IllegalArgumentException e) {
            // The caught exception is given to SchedulerException's constructor rather than
            // dropped, so the original failure travels with the new one.
            throw new SchedulerException(e);
        }
        catch (ASOAPException e) {
            throw new SchedulerException(e);
        }
        catch (ASOAPFaultException e) {
            // All three catches wrap the same way. A caller cannot tell which failure occurred
            // from the thrown type alone and must look at the wrapped exception.
            throw new SchedulerException(e);
        }
    }


    /* (non-Javadoc)
     * @see com.pelvonia.asteria.flowengine2.schedule.SchedulerClient#get(java.lang.String)
     */
    @Override
    public SchedulerItem get(String id) throws SchedulerException {
        try {
            // No null check is made on the result, so for an unknown id the caller gets exactly
            // what the delegate returned.
            return _client.get(id);
        }
        catch (IllegalArgumentException e) {
            throw new SchedulerException(e);
        }
        catch (ASOAPException e) {
            throw new SchedulerException(e);
        }
        catch (ASOAPFaultException e) {
            throw new SchedulerException(e);
        }
    }


    /* (non-Javadoc)
     * @see com.pelvonia.asteria.flowengine2.schedule.SchedulerClient#getList(java.lang.String)
     */
    @Override
    public String[] getList(String username) throws SchedulerException {
        try {
            // The array comes straight from the delegate with no copy, filter or sort made here.
            // Its order, and whether it can be empty or null, are up to the delegate.
            return _client.getList(username);
        }
        catch (IllegalArgumentException e) {
            throw new SchedulerException(e);
        }
        catch (ASOAPException e) {
            throw new SchedulerException(e);
        }
        catch (ASOAPFaultException e) {
            throw new SchedulerException(e);
        }
    }


	/* (non-Javadoc)
	 * @see com.pelvonia.asteria.flowengine2.schedule.SchedulerClient#getListByServicename(java.lang.String)
	 */
	@Override
	public String[] getListByServicename(String servicename)
			throws SchedulerException {
		  try {
	            // Works like getList but selects by service name, with the same three exceptions
	            // wrapped.
	            return _client.getListByServicename(servicename);
	        }
	        catch (IllegalArgumentException e) {
	            throw new SchedulerException(e);
	        }
	        catch (ASOAPException e) {
	            throw new SchedulerException(e);
	        }
	        catch (ASOAPFaultException e) {
	            throw new SchedulerException(e);
	        }
	}

    /* (non-Javadoc)
     * @see com.pelvonia.asteria.flowengine2.schedule.SchedulerClient#getScheduleList(java.lang.String)
     */
    @Override
    public SchedulerItem[] getScheduleList(String username)
        throws SchedulerException {
        try {
            // Unlike getList, this returns SchedulerItem objects rather than strings; they are
            // passed on unchanged.
            return _client.getScheduleList(username);
        }
        catch (IllegalArgumentException e) {
            throw new SchedulerException(e);
        }
        catch (ASOAPException e) {
            throw new SchedulerException(e);
        }
        catch (ASOAPFaultException e) {
            throw new SchedulerException(e);
        }
    }

    
	/* (non-Javadoc)
	 * @see com.pelvonia.asteria.flowengine2.schedule.SchedulerClient#getScheduleListByServicename(java.lang.String)
	 */
	@Override
	public SchedulerItem[] getScheduleListByServicename(String servicename)
			throws SchedulerException {
		  try {
	            return _client.getScheduleListByServicename(servicename);
	        }
	        catch (IllegalArgumentException e) {
	            throw new SchedulerException(e);
	        }
	        catch (ASOAPException e) {
	            throw new SchedulerException(e);
	        }
	        catch (ASOAPFaultException e) {
	            throw new SchedulerException(e);
	        }
	}


    
    /* (non-Javadoc)
     * @see com.pelvonia.asteria.flowengine2.schedule.SchedulerClient#remove(java.lang.String)
     */
    @Override
    public boolean remove(String id) throws SchedulerException {
        try {
            // A false result is returned as a value, not turned into an exception, so callers must
            // check it themselves.
            return _client.remove(id);
        }
        catch (IllegalArgumentException e) {
            throw new SchedulerException(e);
        }
        catch (ASOAPException e) {
            throw new SchedulerException(e);
        }
        catch (ASOAPFaultException e) {
            throw new SchedulerException(e);
        }
    }

    
    /* (non-Javadoc)
     * @see com.pelvonia.asteria.flowengine2.schedule.SchedulerClient#exist(java.lang.String)
     */
    @Override
    public boolean exist(String id) throws SchedulerException {
        try {
            return _client.exist(id);
        }
        catch (IllegalArgumentException e) {
            throw new SchedulerException(e);
        }
        catch (ASOAPException e) {
            throw new SchedulerException(e);
        }
        catch (ASOAPFaultException e) {
            throw new SchedulerException(e);
        }
    }

    
    /* (non-Javadoc)
     * @see com.pelvonia.asteria.flowengine2.schedule.SchedulerClient#pause(java.lang.String)
     */
    @Override
    public boolean pause(String id) throws SchedulerException {
        try {
            // This class keeps no record of which ids are paused. A resume without a prior pause,
            // or a second pause, is passed to the delegate as is.
            return _client.pause(id);
        }
        catch (IllegalArgumentException e) {
            throw new SchedulerException(e);
        }
        catch (ASOAPException e) {
            throw new SchedulerException(e);
        }
        catch (ASOAPFaultException e) {
            throw new SchedulerException(e);
        }
    }

    
    /* (non-Javadoc)
     * @see com.pelvonia.asteria.flowengine2.schedule.SchedulerClient#resume(java.lang.String)
     */
    @Override
    public boolean resume(String id) throws SchedulerException {
        try {
            return _client.resume(id);
        }
        catch (IllegalArgumentException e) {
            throw new SchedulerException(e);
        }
        catch (ASOAPException e) {
            throw new SchedulerException(e);
        }
        catch (ASOAPFaultException e) {
            throw new SchedulerException(e);
        }
    }

    
    /* (non-Javadoc)
     * @see com.pelvonia.asteria.flowengine2.schedule.SchedulerClient#tempPause(java.lang.String)
     */
    @Override
    public boolean tempPause(String id) throws SchedulerException {
        try {
            // tempPause calls its own delegate method, separate from pause; this wrapper does not
            // map one onto the other.
            return _client.tempPause(id);
        }
        catch (IllegalArgumentException e) {
            throw new SchedulerException(e);
        }
        catch (ASOAPException e) {
            throw new SchedulerException(e);
        }
        catch (ASOAPFaultException e) {
            throw new SchedulerException(e);
        }
    }

    
    /* (non-Javadoc)
     * @see com.pelvonia.asteria.flowengine2.schedule.SchedulerClient#tempResume(java.lang.String)
     */
    @Override
    public boolean tempResume(String id) throws SchedulerException {
        try {
            return _client.tempResume(id);
        }
        catch (IllegalArgumentException e) {
            throw new SchedulerException(e);
        }
        catch (ASOAPException e) {
            throw new SchedulerException(e);
        }
        catch (ASOAPFaultException e) {
            throw new SchedulerException(e);
        }
    }


    /* (non-Javadoc)
     * @see com.pelvonia.asteria.flowengine2.schedule.SchedulerClient#tempPauseByServicename(java.lang.String)
     */
    @Override
    public boolean tempPauseByServicename(String servicename) throws SchedulerException {
        try {
            // Acts on a service name rather than a single id. Which schedules it affects is
            // decided entirely by the delegate.
            return _client.tempPauseByServicename(servicename);
        }
        catch (IllegalArgumentException e) {
            throw new SchedulerException(e);
        }
        catch (ASOAPException e) {
            throw new SchedulerException(e);
        }
        catch (ASOAPFaultException e) {
            throw new SchedulerException(e);
        }
    }

    
    /* (non-Javadoc)
     * @see com.pelvonia.asteria.flowengine2.schedule.SchedulerClient#tempResumeByServicename(java.lang.String)
     */
    @Override
    public boolean tempResumeByServicename(String servicename) throws SchedulerException {
        try {
            return _client.tempResumeByServicename(servicename);
        }
        catch (IllegalArgumentException e) {
            throw new SchedulerException(e);
        }
        catch (ASOAPException e) {
            throw new SchedulerException(e);
        }
        catch (ASOAPFaultException e) {
            throw new SchedulerException(e);
        }
    }


    /* (non-Javadoc)
     * @see com.pelvonia.asteria.flowengine2.schedule.SchedulerClient#getNextExecDatetime(java.lang.String, int)
     */
    @Override
    public Date[] getNextExecDatetime(String id, int max) throws SchedulerException {
        try {
            // Neither max nor id is range- or null-checked here. Zero, negative or null input
            // reaches the delegate, and an IllegalArgumentException it throws for such input comes
            // back as a SchedulerException.
            return _client.getNextExecDatetime(id, max);
        }
        catch (IllegalArgumentException e) {
            throw new SchedulerException(e);
        }
        catch (ASOAPException e) {
            throw new SchedulerException(e);
        }
        catch (ASOAPFaultException e) {
            throw new SchedulerException(e);
        }
    }

    
    /* (non-Javadoc)
     * @see com.pelvonia.asteria.flowengine2.schedule.SchedulerClient#getHolidayList()
     */
    @Override
    public String[] getHolidayList() throws SchedulerException {
        try {
            return _client.getHolidayList();
        }
        catch (IllegalArgumentException e) {
            throw new SchedulerException(e);
        }
        catch (ASOAPException e) {
            throw new SchedulerException(e);
        }
        catch (ASOAPFaultException e) {
            throw new SchedulerException(e);
        }
    }

    
    /* (non-Javadoc)
     * @see com.pelvonia.asteria.flowengine2.schedule.SchedulerClient#existHoliday(java.lang.String)
     */
    @Override
    public boolean existHoliday(String name) throws SchedulerException {
        try {
            return _client.existHoliday(name);
        }
        catch (IllegalArgumentException e) {
            throw new SchedulerException(e);
        }
        catch (ASOAPException e) {
            throw new SchedulerException(e);
        }
        catch (ASOAPFaultException e) {
            throw new SchedulerException(e);
        }
    }


    /* (non-Javadoc)
     * @see com.pelvonia.asteria.flowengine2.schedule.SchedulerClient#getHoliday(java.lang.String)
     */
    @Override
    public com.pelvonia.asteria.schedule.Holiday getHoliday(String name) throws SchedulerException {
        try {
            // The return type is fully qualified because this package has its own Holiday wrapper
            // class. This method returns the job scheduler's Holiday, not that wrapper, so a
            // caller wanting the wrapper builds one from the name and this result.
            return _client.getHoliday(name);
        }
        catch (IllegalArgumentException e) {
            throw new SchedulerException(e);
        }
        catch (ASOAPException e) {
            throw new SchedulerException(e);
        }
        catch (ASOAPFaultException e) {
            throw new SchedulerException(e);
        }
    }

    
    /* (non-Javadoc)
     * @see com.pelvonia.asteria.flowengine2.schedule.SchedulerClient#setHoliday(java.lang.String, com.pelvonia.asteria.schedule.Holiday)
     */
    @Override
    public void setHoliday(String name, com.pelvonia.asteria.schedule.Holiday holiday)
        throws SchedulerException {
        try {
            // There is no result to forward here: returning without an exception is the only sign
            // of success.
            _client.setHoliday(name, holiday);
        }
        catch (IllegalArgumentException e) {
            throw new SchedulerException(e);
        }
        catch (ASOAPException e) {
            throw new SchedulerException(e);
        }
        catch (ASOAPFaultException e) {
            throw new SchedulerException(e);
        }
    }
    
    
    /* (non-Javadoc)
     * @see com.pelvonia.asteria.flowengine2.schedule.SchedulerClient#removeHoliday(java.lang.String)
     */
    @Override
    public void removeHoliday(String name) throws SchedulerException {
        try {
            // As with setHoliday, success is signalled only by returning normally. This class does
            // not check beforehand whether the name exists.
            _client.removeHoliday(name);
        }
        catch (IllegalArgumentException e) {
            throw new SchedulerException(e);
        }
        catch (ASOAPException e) {
            throw new SchedulerException(e);
        }
        catch (ASOAPFaultException e) {
            throw new SchedulerException(e);
        }
    }

}
