package com.elrorio.ftpapplet;

public interface BusyOverlay {

	void show(OverlayListener listener);

	void hide();

	boolean isShowing();

	void setPercent(int percent);

	void setMessage(String message);

	void setCancelable(boolean cancelable);

	void reset();
}
