package com.elrorio.inet.mft.subsystems;

public class SubsystemException3 extends Exception {

	public static SubsystemException3 wrap(Throwable thr) {
		return thr instanceof SubsystemException3 ? (SubsystemException3) thr : new SubsystemException3(thr);
	}

	public SubsystemException3() { }

	public SubsystemException3(String s) {
		super(s);
	}

	public SubsystemException3(String s, Throwable t) {
		super(s, t);
	}

	public SubsystemException3(Throwable t) {
		super(t);
	}
}
