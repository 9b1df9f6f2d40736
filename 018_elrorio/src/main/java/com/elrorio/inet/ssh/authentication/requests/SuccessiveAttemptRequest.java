package com.elrorio.inet.ssh.authentication.requests;

import com.elrorio.inet.ssh.authentication.AuthenticationRequest;

/**
 * Represents a list of authentication requests that are attempted in successive order, 
 * until the first request is successfully authenticated or until all requests are exhausted.
 * <p>
 * If the <code>skipRetry</code> flag is set, then only the first request is attempted.
 * The remaining requests are not executed.
 * <p>
 */
public class SuccessiveAttemptRequest
	extends AbstractComplexRequest
{

	/**
	 * Creates an instance of <code>SuccessiveAttemptRequest</code>.
	 */
	public SuccessiveAttemptRequest()
	{
	}

	/**
	 * Creates a copy of the given request.
	 */
	public SuccessiveAttemptRequest(SuccessiveAttemptRequest request)
	{
		super(request);  
	}
	
	/**
	 * Creates a copy of this instance.
	 */
	@Override
	public Object clone()
	{
		return new SuccessiveAttemptRequest(this);
	}

	@Override
	protected void execute() throws Exception
	{
	    int i = 0;
	    int size = requests.size(); 
        for (; i < size; i++) 
        { 
            // If we're doing more than 1 attempt, we need
            // to reset the error and pause before we can continue. 
            if (i > 0) 
            {
                error = null;
                pause(); 
            }
            
            // We keep trying requests in the list until one
            // of them completes successfully.
            executeRequest((AuthenticationRequest) requests.get(i));
            
            if (error == null) 
                break; 
            
            if (skipRetry)   
                break; 
        } 
	}
}
