package com.elrorio.inet.mft.subsystems;

public class SubsystemException2 extends Exception {

	public static SubsystemException2 wrap(Throwable throwable) {
		return throwable instanceof SubsystemException2 ? (SubsystemException2) throwable: new SubsystemException2(throwable);
	}

	public SubsystemException2() {
	}

	public SubsystemException2(String message) {
		super(message);
	}

	public SubsystemException2(String message, Throwable cause) {
		super(message, cause);
	}

	public SubsystemException2(Throwable cause) {
		super(cause);
	}
}
