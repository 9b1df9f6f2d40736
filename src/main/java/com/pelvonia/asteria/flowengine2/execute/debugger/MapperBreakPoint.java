/*
 * Breakpoint variant that adds a dump mode, a stop flag and a composite-function flag on top of
 * the inherited location and id, each read and written through plain accessors.
 */
package com.pelvonia.asteria.flowengine2.execute.debugger;

public class MapperBreakPoint extends BreakPoint {
	public static final int DUMP_NONE = 1;
	public static final int DUMP_MEMORY = 2;
	public static final int DUMP_FILE = 3;
	
	/**
	 * Defaults to DUMP_MEMORY; setDumpMode stores any int without checking it against the three
	 * constants.
	 */
	private int dumpMode = DUMP_MEMORY;
	private boolean compositeFunctionBreakPoint = false;
	/**
	 * Starts true, while the composite flag starts false, for every breakpoint built through the
	 * constructor.
	 */
	private boolean stopBreakPoint = true;
	
	public MapperBreakPoint(String owner, String project, String flow,
			String component) {
		super(owner, project, flow, component);
	}

	/**
	 * @return Returns the dumpMode.
	 */
	public int getDumpMode() {
		return dumpMode;
	}
	/**
	 * @param dumpMode The dumpMode to set.
	 */
	public void setDumpMode(int dumpMode) {
		this.dumpMode = dumpMode;
	}
	/**
	 * @param stopBreakPoint The stopBreakPoint to set.
	 */
	public void setStopBreakPoint(boolean stopBreakPoint) {
		this.stopBreakPoint = stopBreakPoint;
	}
	
	public boolean stopBreakPoint () {
		return stopBreakPoint;
	}
	
	public void setCompositeFunctionBreakPoint (boolean compositeFunctionBreakPoint) {
		this.compositeFunctionBreakPoint = compositeFunctionBreakPoint;
	}
	
	public boolean isCompositeFunctionBreakPoint () {
		return compositeFunctionBreakPoint;
	}
}
