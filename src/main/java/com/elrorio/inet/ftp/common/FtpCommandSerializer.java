package com.elrorio.inet.ftp.common;

import java.io.Serializable;

/**
 * If a command \ reply does not supports this interface, command will not
 * be serialized \ deserialized \ processed by any command processor.
 * <p>
 * <p><ul>
 * <li> All methods declared in this interface have to be public.
 * </ul>
 * <p>
 */
public interface FtpCommandSerializer extends Serializable {

    /**
     * Returns string, that represents command name to deserialize.
     * <p>
     * <p><ul>
     * <li> Command name has to be deserializable.
     * <li> Command name has to be public.
     * </ul>
     * <p>
     *
     * @return non-null string.
     */
    public String getCommandName();

    /**
     * Returns class object of the command, that could be deserialized
     * from input or serialized to output by current serializer.
     * <p>
     * <p><ul>
     * <li> Command class has to be deserialized.
     * </ul>
     * <p>
     *
     * @return non-null class object.
     */
    public Class getCommandClass();

    /**
     * Returns description of the command, that describes command syntax,
     * semantics, etc.
     *
     * @return non-null string.
     */
    public String getCommandDescription();

    /**
     * Flag, indicates either command is expanded mode command, or basic
     * mode command.
     *
     * <ul><li>
     * <b>True</b> value corresponds to expanded mode command.
     * <li><b>False</b> value corresponds to basic mode command.
     * </ul>
     *
     * @return <code>true</code> is command is expanded mode command.
     */
    public boolean isExtension();

    /**
     * Converts string, that represents incoming command, into command object.
     * Isn't responsible to check ranges and bounds of all prameters
     * eg -- constructor responsibility.
     * <p>
     * <p><ul>
     * <li> Method has to throw respective exception if the command object
     * cannot be created from string because of illegal values of the
     * underlying objects.
     * <li> Method isn't responsible to check type and range
     * of all prameters eg -- constructor responsibility.
     * </ul>
     * <p>
     *
     * @param data Non-null string that represents command.
     * @return non-null command object.
     * @throws IllegalArgumentException Main exception to throw if
     *                              <code>data</code> does not represent a correct
     *                              command data to be deserialized.
     */
    public FtpCommand deserialize(String data);

    /**
     * Converts command object into string, from which original
     * command could be recovered.
     * <p>
     * <p><ul>
     * <li> Method has to throw respective exception if the string
     * cannot be created from command object.
     * </ul>
     * <p>
     *
     * @param command Non-null command object.
     * @return non-null string that represents command object.
     */
    public String serialize(FtpCommand command);

}
