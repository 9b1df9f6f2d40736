package com.elrorio.util;

public interface Lockable 
{
	public void lock();
	public void unlock();	
}
