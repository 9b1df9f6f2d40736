/*
 * Passes the incoming stream unchanged to one of BranchCount exits, chosen by the Index property.
 * Exits for numbered states are created on demand by getComponentExit and cached in _outMap, and
 * release frees each of them.
 */
package com.pelvonia.asteria.flowlibrary2.component.branch;

import com.pelvonia.asteria.flowengine2.execute.ExecuteContext;
import com.pelvonia.asteria.flowengine2.flow.ComponentExit;
import com.pelvonia.asteria.flowlibrary2.FlowException;
import com.pelvonia.asteria.flowlibrary2.component.ComponentExceptionByMessageCode;
import com.pelvonia.asteria.flowlibrary2.component.SimpleComponent;
import com.pelvonia.asteria.flowlibrary2.property.IntegerProperty;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ChoiceComponent extends SimpleComponent 
{
	public static final String COMPONENT_NAME = "Choice";
	
	public String getComponentName()
	{
		return COMPONENT_NAME;
	}

	public String getLicenseStr()
	{
		return "plan-coreplus";
	}

	private static final String ILLEGAL_INDEX = "1";

	private IntegerProperty _branchCountProp;
	private IntegerProperty _indexProp;

	/**
	 * Maps a state name to its ComponentExit; it is filled lazily for states the superclass does
	 * not supply.
	 */
	private Map _outMap = new HashMap();

	public ChoiceComponent()
	{
		getInputConnector().setAcceptType(511);
		getOutputConnector().setAcceptType(511);

		_branchCountProp = new IntegerProperty("BranchCount", true, false, 1L);
		_indexProp = new IntegerProperty("Index", true, true);

		registProperty(_branchCountProp);
		registProperty(_indexProp);
	}

	public ComponentExit getComponentExit(String state)
	{
		ComponentExit ret = super.getComponentExit(state);

		if (ret != null) return ret;

		ret = (ComponentExit)_outMap.get(state);

		if (ret == null)
		{
			ret = new ComponentExit(this);
			ret.getDefaultConnector().setAcceptType(511);
			_outMap.put(state, ret);
		}

		return ret;
	}

	/**
	 * Branch 1 is named "default" and the others by their number, so a count of 3 gives default,
	 * 2, 3. A count of 0 or less falls back to the superclass states.
	 */
	public String[] getStateArray() 
	{
		int count = _branchCountProp.intValue();

		if (count <= 0) return super.getStateArray();

		String[] ret = new String[count];
		ret[0] = "default";

		for (int i = 1; i < ret.length; ++i)
		{
			ret[i] = Integer.toString(i + 1);
		}

		return ret;
	}

	public String getState()
	{
		int index = _indexProp.intValue();

		if (index == 1) return "default";
		
		return Integer.toString(index);
	}

	public boolean execute(ExecuteContext context) throws FlowException 
	{
		final int count = _branchCountProp.intValue();
		final int index = _indexProp.intValue();

		// Index must lie in 1..BranchCount; otherwise execution fails, with the offending index in
		// the message.
		if ((index <= 0) || (index > count))
		{
			throw new ComponentExceptionByMessageCode(this, ILLEGAL_INDEX, Integer.toString(index));
		}

		// Uses the same naming as getStateArray, so index 1 reaches the default exit.
		String state = (index == 1) ? "default" : Integer.toString(index);

		getComponentExit(state).getDefaultConnector().setStream(getInputConnector().getStream());

		return true;
	}

	protected void release()
	{
		super.release();

		// Each exit created through _outMap is released after super.release() has run.
		Set<String> keys = _outMap.keySet();

		for (String key : keys)
		{
			releaseComponentExit(key);
		}
	}
}
