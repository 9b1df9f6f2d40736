package com.elrorio.inet.whois;

import com.elrorio.inet.util.TimedSocket;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Serializable;
import java.net.Socket;

/**
 * Un semplice client whois che recupera i record whois da un server .
 * A simple whois client that retrieves whois records from a single server.
 */
public class Whois implements Serializable {
    /**
     * 43 is the standard whois port.
     */
    private int port = 43;
    private int timeout;
    private String hostname = "whois.networksolutions.com";
    /**
     * Only the settings are serialized. socket is rebuilt by each query.
     */
    private transient Socket socket;

    public Whois() {
        super();
    }

    /**
     * Crea un Client Whois che connette i client al server Whois  specificato.
     * Creates a Whois Client that connects to a specified Whois server.
     *
     * @param hostname Host sul quale giace il database Whois This is the host where Whois database lies
     */
    public Whois(String hostname) {
        this();
        this.hostname = hostname;
    }

    /**
     * Specificare la porta del server whois da querare,
     * la porta di default è la 43 .
     * Specifies the whois server's port to query,
     * default port is 43.
     *
     * @param port il numero di porta con il quale interrogare il server whois The port number to query the whois server with
     */
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Recupera la porta specificata del server whois da utilizzare.
     * Retrieves the specified whois server's port to query.
     */
    public int getPort() {
        return port;
    }

    /**
     * Specificare l'host del server whois da utilizzare.
     * Specifies the host of the whois server to query.
     *
     * @param hostname l'host del server whois The host of the whois server to query
     */
    public void setHostname(String hostname) {
        // This waits for a running query, so the new host applies from the next query.
        synchronized (this) {
            this.hostname = hostname;
        }
    }

    /**
     * Recupera il nome dell'host del server whois.
     * Retrieves the hostname of the whois server.
     */
    public String getHostname() {
        return hostname;
    }

    /**
     * Specifica il tempo di attesa standard per un risultato whois
     * in attesa di una risposta dal server.
     * Specifies the standard timeout for a whois result
     * while waiting for a response from the server.
     *
     * @param timeout il tempo in millisecondi per l'attesa di risposta dal server The time in milliseconds to wait for a server response
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Recupera l'attuale tempo di attesa specificato.
     * Retrieves the currently specified timeout.
     *
     * @return Il tempo di attesa esistente della resposta del server Server Response existing waiting time
     */
    public int getTimeout() {
        return timeout;
    }

    /**
     * Questo metodo interroga il server whois e ritornai i risultati come una string.
     * This method queries the whois server and returns the results as a string.
     *
     * @param command la stringa di interrogazione the query string
     * @return la stringa di risposta del server The server response string
     */
    public String query(String command) throws WhoisException {
        String line = null;
        StringBuffer contents = new StringBuffer();

        try {
            // One query at a time per instance, because every query reuses the socket field.
            synchronized (this) {
                socket = TimedSocket.getSocket(hostname, port, timeout);
                try {

                // PrintStream does not throw IOException. A failed write shows up only as an empty
                // or failed read.
                PrintStream printStream = new PrintStream(socket.getOutputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));

                // A null command is sent as "null". CRLF ends the query line.
                printStream.print(new StringBuffer(String.valueOf(command)).append("\r\n").toString());

                // Reads until the server closes the connection. Every line is re-ended with CRLF
                // whatever the server sent.
                while ((line = reader.readLine()) != null) {
                    contents.append(line);
                    contents.append("\r\n");
                }

                } finally {
                    socket.close();
                }
            }
        } catch (IOException ioe) {
            // The IOException is kept so getException() can return it.
            throw new WhoisException(ioe.getMessage(), ioe);
        }

        return contents.toString();
    }
}
