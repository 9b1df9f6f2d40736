package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;

/**
 * Descriptor for {@link LocalFile} virtual files.
 * <p/>
 * Additionally to {@link com.elrorio.inet.vfs.VirtualFileDescriptor}
 * properties contains the real path of local directory on disk which will be
 * presented as virtual path.
 * Also contains the sign indicates creation of real path if it does not exist.
 *
 * @see com.elrorio.inet.vfs.LocalFile
 */
public final class VirtualLocalFileDescriptor extends VirtualFileDescriptor {

    private String realPath;
    private boolean createIfNotExists;

    private static final String[] strings = new String[] {
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")) };

    /**
     * Creates new with arguments.
     * @param path virtual path
     * @param permissions access permissions
     * @param isSecured {@link com.elrorio.inet.vfs.VirtualFileDescriptor#isSecured()} value.
     * @param isDenied denied flag
     * @param realPath real path of local directory
     * @param createIfNotExists do create real path if it does not exist
     */
    public VirtualLocalFileDescriptor(String path,
                                      AccessPermissions permissions,
                                      boolean isSecured,
                                      boolean isDenied,
                                      String realPath,
                                      boolean createIfNotExists) {
        super(path, permissions, isSecured, isDenied);
        setRealPath(realPath);
        setCreateIfNotExists(createIfNotExists);
    }

    /**
     * Creates new with default values of isSecured and isDenied.
     * @param path virtual path
     * @param permissions access permissions
     * @param realPath real path of local directory
     * @param createIfNotExists do create real path if it does not exist
     */
    public VirtualLocalFileDescriptor(String path,
                                      AccessPermissions permissions,
                                      String realPath,
                                      boolean createIfNotExists) {
        this(path, permissions, false, false, realPath, createIfNotExists);
    }

    /**
     * Creates new with {@link #createIfNotExists} set to true.
     */
    public VirtualLocalFileDescriptor() {
        this.createIfNotExists = true;
    }

    /**
     * Copy Constructor
     * @param other VirtualLocalFileDescriptor to copy
     */
    public VirtualLocalFileDescriptor(VirtualLocalFileDescriptor other) {
        this(other.getPath(),
                other.getAccessPermissions(),
                other.isSecured(),
                other.isDenied(),
                other.realPath,
                other.createIfNotExists);
    }

    /**
     * Returns real directory path.
     * @return String, real path
     */
    public String getRealPath() {
        return (realPath);
    }

    /**
     * Sets real path on disk.
     * Null is not allowed.
     * @param realPath String, real path
     */
    public void setRealPath(String realPath) {
        Assert.notNull(realPath);
        this.realPath = realPath;
    }

    // Returns the virtual path as the name.
    public String getName() {
        return getPath();
    }

    /**
     * Returns creation option value.
     * @return boolean, if true will create real path if it does not exist
     */
    public boolean getCreateIfNotExists() {
        return (createIfNotExists);
    }

    public void setCreateIfNotExists(boolean createIfNotExists) {
        this.createIfNotExists = createIfNotExists;
    }

    /**
     * Compares for equality this and passed objects.
     * @param obj object for compare
     * @return true if both objects have the same real path
     */
    public boolean equals(Object obj) {
        boolean result = false;
        if (this == obj) {
            result = true;
        } else if ((obj != null) && (getClass() == obj.getClass())) {
            VirtualLocalFileDescriptor descriptor =
                (VirtualLocalFileDescriptor) obj;
            result = (realPath.equals(descriptor.realPath));
        }
        return (result);
    }

    /**
     * Returns hashcode of the object.
     * @return int
     */
    public int hashCode() {
        return (realPath.hashCode());
    }

    /**
     * Returns string representation of object.
     * @return String, the string representation of the object
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(strings[1]);
        buffer.append(realPath).append('\'');
        buffer.append(strings[2]);
        buffer.append(createIfNotExists);
        buffer.append(strings[0]);
        buffer.append(super.toString());
        return (buffer.toString());
    }
	private static char[] xorChars(String str) {
		char[] elements = str.toCharArray();
		if (elements.length < 2) {
			elements[0] ^= 61;
		}
		return elements;
	}
	
	private static String decodeString(char[] elements) {
		for (int i = 0, len = elements.length; i < len; i++) {
			elements[i] = (char) (elements[i] ^ 
					(i%5==0? 43: (i%5==1? 52: (i%5==2? 47: (i%5==3? 27: 61)))));
		}
		return new String(elements).intern();
	}

}
