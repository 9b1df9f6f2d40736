package com.elrorio.inet;

class ThrottleListener implements ProgressListener2 {

	private final Seekable target;

	private ThrottleListener(Seekable target) {
		com.elrorio.Preconditions.checkNotNull(target);
		this.target = target;
	}

	public void onProgress(DataChannel channel, long position) {
		target.seek(position);
	}

}
