package com.elrorio.inet.ftp.common;

/**
 * Marker interface for all FTP commands. All FTP commands have to be
 * the following requirements:
 * <p>
 * <p><ul>
 * <li> Command classes have to be immutable or conditionally immutable.
 * <li> Command classes have to have same <tt>equals()</tt> and <tt>hashCode()</tt>
 * behaviour as file commands and corresponding serializers.
 * <li> Constructor should check type and range (bounds) of all the arguments.
 * <li> All bounds have to be inclusive.
 * <li> The only accepted (i.e., not checked) value for string parameters in
 * FTP is non-null <code>String</code> object.
 * </ul>
 * <p>
 */
public interface FtpCommand {

}
