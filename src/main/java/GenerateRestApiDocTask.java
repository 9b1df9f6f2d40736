/*
 * Ant task that scans the given JAX-RS resource packages, builds an OpenAPI model from them and
 * stores it as pretty-printed JSON in a new project property. Ant calls the setters from
 * build-file attributes before execute.
 */
import io.swagger.v3.core.util.Json;
import io.swagger.v3.jaxrs2.integration.JaxrsOpenApiContextBuilder;
import io.swagger.v3.oas.integration.GenericOpenApiContextBuilder;
import io.swagger.v3.oas.integration.api.OpenApiContext;
import io.swagger.v3.oas.models.OpenAPI;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class GenerateRestApiDocTask extends Task {

    /**
     * Comma-separated package list; if unset, the split below throws, which surfaces as a
     * BuildException.
     */
    private String packages;
    private String property;

    public void setPackages(String packages) {
        this.packages = packages;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    @Override
    public void execute() throws BuildException {
        try {
            // Entries are trimmed and collected into a set, so "a.b, a.b" scans one package.
            GenericOpenApiContextBuilder contextBuilder = new JaxrsOpenApiContextBuilder()
                    .resourcePackages(Arrays.stream(packages.split(","))
                            .map(String::trim)
                            .collect(Collectors.toSet())
                    );
            OpenApiContext context = contextBuilder.buildContext(true);
            OpenAPI openApi = context.read();
            String apiData = Json.pretty(openApi);

            // Ant properties are immutable, so an existing property keeps its old value.
            getProject().setNewProperty(property, apiData);
        } catch (Exception ex) {
            // Any scan or serialization failure fails the build.
            throw new BuildException(ex);
        }
    }
}
