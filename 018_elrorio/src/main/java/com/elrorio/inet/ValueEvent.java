package com.elrorio.inet;

public class ValueEvent
	extends DispatchableEvent
{
	private String value;

	public ValueEvent(Object source, String value)
	{
		super(source);
		this.value = value;
	}

	public String getValue()
	{
		return value;
	}

	@Override
	public void dispatchTo(ClientEventListener ifc)
	{
		if (ifc != null)
		{
			ifc.onDisconnected(this);
		}
	}
}
