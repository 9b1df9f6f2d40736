/*
 * Builds a flow execution request from the component's properties and its input stream, then
 * either posts it at once or hands it to the scheduler to run later. execute resolves the target
 * user, project and flow, and checks invoke permission when the target user differs from the
 * running project's owner. It then copies the arguments, picks an execution mode, and verifies the
 * execute user's password when that user is not the owner. The finished request is serialized to
 * bytes. With a time of 0 those bytes are read back and posted; otherwise they become the argument
 * of a scheduler action.
 */
package com.pelvonia.asteria.flowlibrary2.component.system;

import com.pelvonia.asteria.communication.CommunicationException;
import com.pelvonia.asteria.flowengine2.EngineException;
import com.pelvonia.asteria.flowengine2.FlowEngine;
import com.pelvonia.asteria.flowengine2.execute.ExecuteContext;
import com.pelvonia.asteria.flowengine2.flow.Flow;
import com.pelvonia.asteria.flowengine2.flow.Project;
import com.pelvonia.asteria.flowengine2.flow.ProjectId;
import com.pelvonia.asteria.flowengine2.schedule.FlowSchedulerAction;
import com.pelvonia.asteria.flowengine2.schedule.SchedulerException;
import com.pelvonia.asteria.flowengine2.soap.FlowExecuteInterface;
import com.pelvonia.asteria.flowengine2.soap.FlowRequest;
import com.pelvonia.asteria.flowengine2.trigger2.Trigger;
import com.pelvonia.asteria.flowlibrary2.FlowException;
import com.pelvonia.asteria.flowlibrary2.component.ComponentException;
import com.pelvonia.asteria.flowlibrary2.component.ComponentExceptionByMessageCode;
import com.pelvonia.asteria.flowlibrary2.component.SimpleComponent;
import com.pelvonia.asteria.flowlibrary2.property.BooleanProperty;
import com.pelvonia.asteria.flowlibrary2.property.EnumProperty;
import com.pelvonia.asteria.flowlibrary2.property.IntegerProperty;
import com.pelvonia.asteria.flowlibrary2.property.PasswordProperty;
import com.pelvonia.asteria.flowlibrary2.property.SimpleCategoryProperty;
import com.pelvonia.asteria.flowlibrary2.property.StringProperty;
import com.pelvonia.asteria.flowlibrary2.property.SubFlowProperty;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataObject;
import com.pelvonia.asteria.flowlibrary2.stream.StreamUtil;
import com.pelvonia.asteria.jobscheduler.SchedulerService;
import com.pelvonia.asteria.schedule.ScheduleInfo;
import com.pelvonia.asteria.schedule.ScheduleStart;
import com.pelvonia.asteria.security.aac.Password;
import com.pelvonia.asteria.security.aac.client.AACException;
import com.pelvonia.asteria.util.io.ObjectInputStreamForStreamDataObject;
import com.pelvonia.asteria.value.Value;
import com.pelvonia.asteria.value.VariableList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class TimerComponent extends SimpleComponent
{
	/**
	 * Given to the password property in the constructor as its key; it holds the same text as
	 * COMPONENT_NAME.
	 */
	private static final String ENCRYPTION_KEY = "TimerRequest";
	public static final String COMPONENT_NAME = "TimerRequest";
	public String getComponentName() { return COMPONENT_NAME; }
	public String getLicenseStr(){	return "plan-standard";}

	/**
	 * Message code used when the target flow refuses invocation by the current project owner.
	 */
	private static final String INVOKE_NOT_ALLOWED           = "1";

	/**
	 * The inherit mode takes the mode of the calling work; every other value is converted through
	 * Trigger.strToMode.
	 */
	private static final String PROP_MODE_INHERIT = "inherit";
	private static final String PROP_MODE_NORMAL = "normal";
	private static final String PROP_MODE_DEBUG = "debug";
	private static final String PROP_MODE_PROFILE = "profile";
	private static final String PROP_MODE_HIGH = "high";

	private StringProperty _usernameProp = new StringProperty("UserName", false, true);
	/**
	 * A value of 0 posts the request immediately, a negative value is treated as 0, and any
	 * positive value is passed to ScheduleStart.
	 */
	private IntegerProperty _time = new IntegerProperty("Time", true, true, 0L);
	private SubFlowProperty _flow = new SubFlowProperty("Flow", true, true);
	private SimpleCategoryProperty _argument = new SimpleCategoryProperty("Argument");
	private BooleanProperty _keepSession = new BooleanProperty("KeepSession", false, false, false);
	private StringProperty _execUserProp = new StringProperty("ExecuteUser", false, true);
	private PasswordProperty _passwordProp = new PasswordProperty("Password", false, true);

    private EnumProperty _execMode = new EnumProperty("ExecMode", false, true, PROP_MODE_NORMAL);

    public TimerComponent()
    {
		getInputConnector().setAcceptType(511);
		// The input accepts a single link, whose stream execute forwards to the target flow.
		getInputConnector().setAcceptLinkCount(1);
		getOutputConnector().setAcceptType(511);

		_flow.setCheckTarget(false);

		_passwordProp.setKey(ENCRYPTION_KEY);

        _execMode.addEnumeration(PROP_MODE_INHERIT);
        _execMode.addEnumeration(PROP_MODE_NORMAL);
        _execMode.addEnumeration(PROP_MODE_DEBUG);
        _execMode.addEnumeration(PROP_MODE_PROFILE);
        _execMode.addEnumeration(PROP_MODE_HIGH);

		registerProperty(_time);
		registerProperty(_flow);
		registerProperty(_argument);
		registerProperty(_keepSession);
		registerProperty(_usernameProp);
		registerProperty(_execUserProp);
		registerProperty(_passwordProp);

		registerProperty(_execMode);
	}

	/**
	 * Returns true after forwarding the input stream; every failure surfaces as a FlowException or
	 * ComponentException.
	 */
	public boolean execute(ExecuteContext context) throws FlowException
	{
		String ownername = context.getProjectOwner().getCanonicalName();

		String username = _usernameProp.strValue();
		// An empty user name falls back to the project owner.
		if(username == null || username.length() == 0)
		{
			username = ownername;
		}
		// A name such as "user1" becomes "/user1", so it can be compared with the owner's
		// canonical name below.
		if(username.startsWith("/") == false)
		{
			username = "/" + username;
		}

		String projectName = _flow.getProjectName();
		// A flow property without a project refers to the project that is currently running.
		if (projectName == null)
		{
			projectName = context.getProjectName();
		}

		String flowName = _flow.getFlowName();

		// Permission is checked only for another user's flow; a missing project or flow is not
		// rejected here.
		if(ownername.equals(username) == false)
		{
			ProjectId pid = new ProjectId(username, projectName);
			Project project = FlowEngine.getProjectManager().getProject(pid);

			if(project != null)
			{
				Flow flow = project.getFlow(flowName);
				if(flow != null)
				{
					if(flow.isInvokeAllowed(ownername) == false)
					{
						throw new ComponentExceptionByMessageCode(this, INVOKE_NOT_ALLOWED, flow.getFullName());
					}
				}
			}
		}

		int time = _time.intValue();
		if (time < 0)
			time = 0;

		FlowRequest request = new FlowRequest();
		request.setUserName(username);
		request.setProjectName(projectName);
		request.setFlowName(flowName);

		StreamDataObject stream = getInputConnector().getStream();

		// Large-data streams are cloned. Immediate runs pass a null path, while scheduled runs
		// place the clone under the scheduler's file path.
		if (stream != null && stream.canProcessBigData())
		{
			try
			{
				if (time == 0)
					request.setStream(StreamUtil.cloneHighCapacityStream(stream, null, true));
				else
				{
					request.setStream(StreamUtil.cloneHighCapacityStream(stream, SchedulerService.getScheduleFilePath(),
							true));
				}
			}
			catch(ClassNotFoundException e)
			{
				throw new FlowException(e);
			} catch (IOException e)
			{
				throw new FlowException(e);
			}
		}
		else
			request.setStream(stream);

		// Each request gets the session manager's default lifetime.
		request.setLifetime(FlowEngine.getSessionManager().getDefaultLifeTime());
		if (_execMode.strValue().equalsIgnoreCase(PROP_MODE_INHERIT))
		{
			request.setExecuteMode(context.getWorkInfo().getMode());
		}
		else
		{
			request.setExecuteMode(Trigger.strToMode(_execMode.strValue()));
		}

		// The arguments go into a new VariableList, each value wrapped in a new Value, so the
		// request does not hold the property's own list.
		if(_argument.size() > 0)
		{	
				VariableList oldList = _argument.getVariables();		
				VariableList list = new VariableList();
				for(int i = 0; i < oldList.size(); i++)
				{
					String name = oldList.getName(i);
					list.putValue(name, new Value(oldList.getValue(name)));
				}				
				request.setParams(list);	
		}

		// The current session is reused only for the owner's own flows, and only when KeepSession
		// is set.
		if(ownername.equals(username) && _keepSession.booleanValue() == true)
		{
			request.setSessionId(context.getSession().getSessionId());
		}

		String execUser = _execUserProp.strValue();
		// Names are normalized with a leading slash as above. The password is verified through the
		// AAC client only when the execute user is not the owner; an AACException aborts
		// execution.
		if (execUser != null && execUser.length() > 0)
		{
			if (execUser.startsWith("/") == false)
				execUser = "/" + execUser;

			if(execUser.equals(ownername) == false)
			{
				// Check if user exists and password is correct.
				try
				{
					Password pass = new Password(_passwordProp.strValue().toCharArray());
					FlowEngine.getAACClient().getUser(execUser, pass);
				}
				catch(AACException e)
				{
					throw new ComponentException(e);
				}
			}
			request.setExecuteUserName(execUser);
		}

		// Serializing first gives both branches the same bytes: the immediate path reads them
		// back, and the scheduled path stores them.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try
		{
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			try
			{
				oos.writeObject(request);
			}
			finally
			{
				oos.close();
			}
		}
		catch(IOException e)
		{
			throw new ComponentException(e);
		}

		if (time == 0)
		{
			try
			{
				// Reading the bytes back yields a fresh FlowRequest, so the posted request shares
				// no object with the one built above.
				ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
				ObjectInputStream ois = new ObjectInputStreamForStreamDataObject(bis);
				try
				{
				FlowRequest req = (FlowRequest)ois.readObject(); 
				FlowExecuteInterface.post(req);
				}
				finally
				{
					ois.close();
				}
			}
			catch(CommunicationException e)
			{
				throw new ComponentException(e);
			}
			catch(EngineException e)
			{
				throw new ComponentException(e);
			}
			catch(IOException e)
			{
				throw new ComponentException(e);
			}
			catch(ClassNotFoundException e)
			{
				throw new ComponentException(e);
			}
		}
		else
		{
			// The scheduled job is registered under the target user name and calls postByBytes on
			// FlowExecuteInterface with the serialized request.
			ScheduleStart start = new ScheduleStart(time);
			ScheduleInfo info = new ScheduleInfo(username, start);

			info.setServicename( FlowEngine.getServiceName() );

			final String namespace = "urn:asteria-service-flowservice-execute";
			String methodname = "postByBytes";
			Class executeInterface = FlowExecuteInterface.class;

			FlowSchedulerAction action = new FlowSchedulerAction(namespace, executeInterface, methodname);
			action.addArgument(bos.toByteArray());

			try
			{
				FlowEngine.getSchedulerClient().post(info, action.getSchedulerAction());
			}
			catch (SchedulerException e)
			{
				throw new ComponentException(e);
			}
		}

		// The input stream is passed on whether the request was posted or scheduled.
		passStream();
		return true;
	}
}
