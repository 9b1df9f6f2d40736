/*
 * Stand-in for the Java Web Start (JNLP) API's ServiceManager (see BasicService). Outside a Web Start
 * launch no JNLP service is there: lookup throws UnavailableServiceException, as the real one does when
 * the program was not started by Web Start.
 */
package javax.jnlp;

public final class ServiceManager {
    private ServiceManager() {
    }

    public static Object lookup(String name) throws UnavailableServiceException {
        throw new UnavailableServiceException(name);
    }
}
