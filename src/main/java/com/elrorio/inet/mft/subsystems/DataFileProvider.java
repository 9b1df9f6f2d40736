package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.io.DataFile;

import java.io.File;

public interface DataFileProvider
{
	<T>DataFile<T> createDataFile(String name, String mode, String encoding) throws ValidationException;

	<T>DataFile<T> openDataFile(String name, String encoding) throws ValidationException;

	<T>DataFile<T> loadDataFile(String name, String encoding) throws ValidationException;

	void deleteDataFile(String name, String encoding);

	File resolveFile(String name, String encoding) throws ValidationException;
}
