package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.AbstractRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

import java.util.Set;

public class SubviewRequest 
	
	extends AbstractRequest
	
	{
    private final Set<PhoneAuthenticationSubview> subviews;

    

	public SubviewRequest(EventContext eventContext) 
        {
        super(eventContext);
        subviews = CollectionTools.newLinkedSet();
        }

    public PhoneAuthenticationSubview[] getSubviews() 
        {
        return subviews.toArray(new PhoneAuthenticationSubview[subviews.size()]);
        }

    public void addSubview(PhoneAuthenticationSubview subview) 
        {
        Assert.notNull(subview);
        this.subviews.add(subview);
        }

    public SubviewRequest dispatch() 
        {
        iterateHandlers();
        return this;
        }

    @Override
	protected void accept(EventHandler handler) 
        {
        ((ConnectionEventHandler2) handler).handle(this);
        }
    }
