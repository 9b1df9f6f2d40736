package com.elrorio.inet.mftserver.operation;

public interface ComparisonListener {

	void onAdded(FileListing baseStatus, FileEntry arrivalEntry);

	void onExceeded(FileListing baseStatus, FileEntry arrivalEntry);

	void onUpdated(FileListing baseStatus, FileEntry baseEntry, FileEntry arrivalEntry);

	void onRemoved(FileListing baseStatus, FileEntry arrivalEntry);

}
