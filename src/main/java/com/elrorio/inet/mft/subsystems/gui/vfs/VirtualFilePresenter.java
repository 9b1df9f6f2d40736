package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.inet.vfs.VirtualFileDescriptor;

public interface VirtualFilePresenter {

	VirtualFileDescriptor create(boolean edit, String... endpoints) throws CancelledException;

	VirtualFileDescriptor edit(VirtualFileDescriptor descriptor, String... endpoints) throws CancelledException;

	public class CancelledException extends Exception {
	}

}
