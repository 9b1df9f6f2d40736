package com.elrorio.util;

import java.util.Vector;

public class FairLock implements Lockable
{
	private boolean active = true;
	private int[] monitor = new int[0];
	private boolean free = false;
	private Vector waiters = new Vector();
	public void lock(){
		Thread me = Thread.currentThread();
		synchronized( monitor ){
			while( true ){
				// take the lock at once when nobody holds it or waits for it
				if( !free && waiters.size() <= 0 ){
					free = true;
					return;
				}
				if( waiters.contains( me )){
					// only the first waiter may take the lock
					if( waiters.elementAt( 0 ).equals( me ) && !free ){
						waiters.removeElement( me );
						free = true;
						return;
					}
					monitor.notify();
				}else
					waiters.addElement( me );
				try{ monitor.wait(); }catch( Exception ie ){ System.out.println( ie ); }
			}
		}
	}
	
	public void unlock(){
		synchronized( monitor ){
			free = false;
			if( waiters.size() > 0 ){
				monitor.notify();
			}else
				monitor.notifyAll();
		}
	}	
}
