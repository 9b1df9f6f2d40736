package com.elrorio.inet;

import com.elrorio.util.Time;

public interface TimeListener 
{
	
	void onTime(ResultCallback result, Time time);
	
	void onStop();
	
	void onChange(int interval, JlListener source);
	
	void onIndex(int index);

}
