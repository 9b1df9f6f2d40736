package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.CancellationException;

public interface VirtualFileView {

	void setVisible(Listener listener, String... endpoints);

	void setUnvisible();

	String getPath();

	void setPath(String path);

	void setPathEnabled(boolean enabled);

	String getRealPath();

	void setRealPath(String path);

	void setRealPathSelected(boolean selected);

	boolean isRealPathSelected();

	void setRealPathEnabled(boolean enable);

	String selectRealPath() throws CancellationException;

	String getReverseProxy();

	void setReverseProxy(String path);

	void setReverseProxySelected(boolean selected);

	boolean isReverseProxySelected();

	void setReverseProxyEnabled(boolean enable);

	void setReverseProxyAllowed(boolean allow);

	boolean isCreateIfNotExists();

	void setCreateIfNotExists(boolean enabled);

	boolean isDenied();

	void setDenied(boolean denied);

	boolean isSecured();

	void setSecured(boolean secured);

	boolean isFileDownloadingSelected();

	void setFileDownloadingSelected(boolean downloading);

	boolean isFileUploadingSelected();

	void setFileUploadingSelected(boolean uploading);

	boolean isFileDeletionSelected();

	void setFileDeletionSelected(boolean deletion);

	boolean isFileAppendingSelected();

	void setFileAppendingSelected(boolean appending);

	boolean isFileListingSelected();

	void setFileListingSelected(boolean listing);

	boolean isDirectoriesListingSelected();

	void setDirectoriesListingSelected(boolean listing);

	boolean isDirectoryMakingSelected();

	void setDirectoryMakingSelected(boolean making);

	boolean isDirectoryDeletionSelected();

	void setDirectoryDeletionSelected(boolean deletion);

	boolean isSubdirectoriesBrowsingSelected();

	void setSubdirectoriesBrowsingSelected(boolean browsing);

	boolean isCancelled();

	void setCancelled(boolean cancelled);

	VirtualFileDescriptor getDescriptor();

	void setDescriptor(VirtualFileDescriptor descriptor);

	void addVariable(String value);

	void showBadPathError();

	void showBadRealPathError();

	void showBadReverseProxy();

	public interface Listener {

		void onSubmit(VirtualFileView view);

		void onCancel(VirtualFileView view);

		void onRealPathSelected(VirtualFileView view);

		void onReverseProxySelected(VirtualFileView view);

		void onSelectRealPath(VirtualFileView view);

		void onAddVariable(VirtualFileView view);

	}

}
