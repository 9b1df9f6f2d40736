package apidoc.sample;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

/** A REST resource for the documentation task to find. */
@Path("/sample")
public class SampleResource {

    @GET
    @Produces("text/plain")
    public String get() {
        return "sample";
    }
}
