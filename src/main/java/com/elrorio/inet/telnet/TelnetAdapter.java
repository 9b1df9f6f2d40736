package com.elrorio.inet.telnet;

/**
 * <p>Convenience class for receiving Telnet Events. You can extend this class
 * and you would only have to override the methods of interest to you.</p>
 */

public class TelnetAdapter implements TelnetListener {

    /**
     * Flag consulted by the control flow of this package; zero in normal operation.
     */
    public static int state;


    /**
     * Method connected
     *
     * @param telEvent com.elrorio.inet.telnet.TelnetConnectedEvent
     * @see TelnetListener
     */
    public void connected(TelnetConnectedEvent telEvent) {
    }


    /**
     * Method disconnected
     *
     * @param telEvent com.elrorio.inet.telnet.TelnetDisconnectedEvent
     * @see TelnetListener
     */
    public void disconnected(TelnetDisconnectedEvent telEvent) {
    }


    /**
     * Method doOption
     *
     * @param optEvent com.elrorio.inet.telnet.DoOptionEvent
     * @see TelnetListener
     */
    public void doOption(DoOptionEvent optEvent) {
    }


    /**
     * Method dontOption
     *
     * @param optEvent com.elrorio.inet.telnet.DontOptionEvent
     * @see TelnetListener
     */
    public void dontOption(DontOptionEvent optEvent) {
    }


    /**
     * Method willOption
     *
     * @param optEvent com.elrorio.inet.telnet.WillOptionEvent
     * @see TelnetListener
     */
    public void willOption(WillOptionEvent optEvent) {
    }


    /**
     * Method wontOption
     *
     * @param optEvent com.elrorio.inet.telnet.WontOptionEvent
     * @see TelnetListener
     */
    public void wontOption(WontOptionEvent optEvent) {
    }


    /**
     * Method doSubOption
     *
     * @param subOptEvent com.elrorio.inet.telnet.DoSubOptionEvent
     * @see TelnetListener
     */
    public void doSubOption(DoSubOptionEvent subOptEvent) {
    }

    /**
     * Method dataReceived
     *
     * @param dataReceivedEvent com.elrorio.inet.telnet.TelnetDataReceivedEvent
     */
    public void dataReceived(TelnetDataReceivedEvent dataReceivedEvent) {
    }
}
