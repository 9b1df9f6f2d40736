/*
 * Provides the scheduler plumbing shared by schedule components. post serializes a FlowRequest
 * into a byte array and registers it as a SOAP action that calls postByBytes on the flow-execute
 * service. isRegisteredByScheduleComponent recognizes exactly that shape again. getList uses it to
 * filter the owner's schedules, and getFlowRequest uses it before deserializing argument 0 back
 * into a FlowRequest. getScheduleTypeBySchedulerItem turns an item's repeat settings into an
 * integer code.
 */
package com.pelvonia.asteria.flowlibrary2.component.schedule;

import com.pelvonia.asteria.flowengine2.FlowEngine;
import com.pelvonia.asteria.flowengine2.execute.ExecuteContext;
import com.pelvonia.asteria.flowengine2.schedule.FlowSchedulerAction;
import com.pelvonia.asteria.flowengine2.schedule.SchedulerException;
import com.pelvonia.asteria.flowengine2.soap.FlowExecuteInterface;
import com.pelvonia.asteria.flowengine2.soap.FlowRequest;
import com.pelvonia.asteria.flowlibrary2.component.ComponentException;
import com.pelvonia.asteria.flowlibrary2.component.SimpleComponent;
import com.pelvonia.asteria.flowlibrary2.property.PropertyException;
import com.pelvonia.asteria.jobscheduler.SOAPSchedulerAction;
import com.pelvonia.asteria.jobscheduler.SchedulerItem;
import com.pelvonia.asteria.schedule.ScheduleInfo;
import com.pelvonia.asteria.schedule.ScheduleRepeat;
import com.pelvonia.asteria.util.io.ObjectInputStreamForStreamDataObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public abstract class ScheduleComponentBase extends SimpleComponent {

	private static final String POST_METHOD_NAME = "postByBytes";

	public String getLicenseStr() {
		return "plan-standard";
	}

	/**
	 * Sets the engine's service name on the caller's ScheduleInfo object itself before posting it.
	 */
	protected String post(ExecuteContext context, FlowRequest request, ScheduleInfo info) throws ComponentException,
			PropertyException {
		// サービス名をセット
		info.setServicename(FlowEngine.getServiceName());

		FlowSchedulerAction action =
				new FlowSchedulerAction("urn:asteria-service-flowservice-execute", FlowExecuteInterface.class, POST_METHOD_NAME);

		try {
			// FlowRequestをシリアライズしたバイト配列を渡す
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(request);
			// The serialized request is the action's only argument, at index 0, which
			// getFlowRequest reads back.
			action.addArgument(bos.toByteArray());
		} catch (IOException e) {
			throw new ComponentException(e);
		}

		try {
			// The id comes from the scheduler client and is also written to the debug output.
			String id = FlowEngine.getSchedulerClient().post(info, action.getSchedulerAction());
			context.debugInfo("ScheduleID = " + id);
			return id;
		} catch (SchedulerException e) {
			throw new ComponentException(e);
		}
	}

	/**
	 * Returns only the schedules of the project owner that this component type registered; other
	 * scheduler entries are dropped. An owner with none yields an empty array.
	 */
	protected SchedulerItem[] getList(ExecuteContext context) throws ComponentException {
		try {
			String owner_name = context.getProjectOwner().getCanonicalName();
			SchedulerItem[] list = FlowEngine.getSchedulerClient().getScheduleList(owner_name);
			ArrayList ret = new ArrayList(list.length);
			for (int i = 0; i < list.length; i++) {
				if (isRegisteredByScheduleComponent(list[i])) {
					ret.add(list[i]);
				}
			}
			return (SchedulerItem[]) ret.toArray(new SchedulerItem[ret.size()]);
		} catch (SchedulerException e) {
			throw new ComponentException(e);
		}
	}

	/**
	 * Bad input raises IllegalArgumentException rather than ComponentException, so callers should
	 * filter with isRegisteredByScheduleComponent or use getList first.
	 */
	protected FlowRequest getFlowRequest(SchedulerItem item) throws ComponentException {
		if (item == null) {
			throw new IllegalArgumentException("Schedule Item is null");
		}

		if (isRegisteredByScheduleComponent(item) == false) {
			throw new IllegalArgumentException("Schedule Item is not registered by Schedule Component");
		}

		SOAPSchedulerAction action = (SOAPSchedulerAction) (Object) item.getAction();

		byte[] buff = (byte[]) action.getArgument(0);
		if (buff == null) {
			throw new IllegalArgumentException("FlowRequest is not set");
		}

		try {
			ObjectInputStream ois =
					new ObjectInputStreamForStreamDataObject(new ByteArrayInputStream(buff));
			FlowRequest request = (FlowRequest) ois.readObject();
			return request;
		} catch (IOException e) {
			throw new ComponentException(e);
		} catch (ClassNotFoundException e) {
			throw new ComponentException(e);
		}
	}

	protected boolean isRegisteredByScheduleComponent(SchedulerItem item) {
		// An item passes only if all three checks hold: it has a SOAP action, the URI and method
		// match those used by post, and it has at least one argument.
		if (((Object) item.getAction() instanceof SOAPSchedulerAction) == false) {
			return false;
		}

		SOAPSchedulerAction action = (SOAPSchedulerAction) (Object) item.getAction();

		if ((action.getTargetObjectURI().equals("urn:asteria-service-flowservice-execute") == false)
				|| (action.getMethodName().equals(POST_METHOD_NAME) == false)) {
			return false;
		}

		// This guarantees that getFlowRequest's getArgument(0) has an argument to read.
		if (action.getArgumentSize() == 0) {
			return false;
		}

		return true;
	}

	/**
	 * Codes: null item gives 0, no repeat gives 1, a repeat without an iterator type gives 3, an
	 * ITERATOR repeater gives 2, and an INTERVAL or any other repeater type gives 0. For example,
	 * a repeat with an iterator type and an ITERATOR repeater returns 2.
	 */
	protected int getScheduleTypeBySchedulerItem(SchedulerItem item) {
		if (item == null)
			return 0;

		ScheduleRepeat sr = item.getInfo().getRepeat();
		if (sr == null) {
			return 1;
		}
		// Re-reads the repeat from the item info instead of reusing sr.
		ScheduleRepeat.IteratorType it = item.getInfo().getRepeat().getIteratorType();
		if (it == null) {
			return 3;
		}

		if ((it != null) && (ScheduleRepeat.RepeaterType.ITERATOR.equals(sr.getRepeaterType()))) {
			return 2;
		}
		if ((it != null) && (ScheduleRepeat.RepeaterType.INTERVAL.equals(sr.getRepeaterType()))) {
			return 0;
		}

		return 0;
	}
}
