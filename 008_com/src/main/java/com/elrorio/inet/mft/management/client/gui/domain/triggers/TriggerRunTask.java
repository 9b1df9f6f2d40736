package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;

public class TriggerRunTask extends BackgroundTask implements TriggerTask {

	private final EventContext               eventContext;
	private TriggerTaskListener              listener;
	private String                           triggerName;
	private String                           eventName;
	
	private static final String   managerKey            = decodeString(decodeChars(""));

	public TriggerRunTask(BackgroundTaskView theView, EventContext eventContext) {
		super(theView);
		Assert.notNull(eventContext);
		this.eventContext = eventContext;
	}

	public void launchTrigger(TriggerTaskListener theListener,String triggerName, String eventName) {
		Assert.notNull(theListener);
		listener = theListener;
		Assert.notNull(triggerName);
		this.triggerName = triggerName;
		Assert.notNull(eventName);
		this.eventName = eventName;
		start();
	}

	protected void run() throws Exception {
		 Manager manager = (Manager)Registry.get(managerKey);
	     manager.runTrigger(triggerName,eventName);
	}

	protected void taskCompleted() {
		listener.taskFinished(this);
	}

	protected void taskCancelled() {
		listener.taskFinished(this);
	}

	protected void taskError(Exception theException) {
		listener.taskFailed(this, theException);
	}

	private static java.lang.String decodeString(char[] chars)
	{
		for (int i = 0, n = chars.length; i < n; i++)
		{
			char ch = chars[i];
			int str;
			switch (i % 5)
			{
			case 0:
				str = 'd';
			break;
			case 1:
				str = 'k';
			break;
			case 2:
				str = 'O';
			break;
			case 3:
				str = 'I';
			break;
			default:
				str = 'h';
			break;
			}
			chars[i] = (char)(ch ^ str);
		}

		return (new String(chars)).intern();
	}
   
    
    private static char[] decodeChars(java.lang.String str)
	{
		char[] chars = str.toCharArray();

		if (chars.length < 2)
		{
			chars[0] = (char)(chars[0] ^ 104);
		}

		return chars;

	}

}
