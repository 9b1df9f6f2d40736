/*
 * Stateless singleton factory: getFile builds JavaFile objects from a path or from a parent and
 * name, close does nothing and isClosed always reports false.
 */
package com.elrorio.inet.file;

public final class JavaFileSystem implements JFileSystem {
	

	private static final JavaFileSystem INSTANCE = new JavaFileSystem();

	
	public static JavaFileSystem getInstance() {
		return INSTANCE;
	}


	private JavaFileSystem() {
		super();
	}


    public JFile getFile(String path) {
        return new JavaFile(path);
    }


    public JFile getFile(JFile file, String name) {
        return new JavaFile(file, name);
    }


    public void close() {
    }


    public boolean isClosed() {
        return false;
    }


}
