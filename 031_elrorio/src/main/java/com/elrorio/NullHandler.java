package com.elrorio;

public class NullHandler implements ReadableView
{
	@Override
	public boolean isActive()
	{
		return false;
	}

	@Override
	public int getCount() {
		throw new IllegalStateException();
	}

	@Override
	public void close() {
	}
}
