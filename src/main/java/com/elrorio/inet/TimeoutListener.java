package com.elrorio.inet;

/**
  * Receives notifications carrying a long value.
  */
public interface TimeoutListener
  {
	  TimeoutListener DEFAULT = new NullProgressListener();

    /**
	  * Called with a new value.
	  * @param elapsed the value
	  */
	void onElapsed(long elapsed);
  }
