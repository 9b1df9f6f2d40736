import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.junit.Test;

public class GenerateRestApiDocTaskTest {

    private static GenerateRestApiDocTask task(Project project, String packages) {
        GenerateRestApiDocTask task = new GenerateRestApiDocTask();
        task.setProject(project);
        task.setPackages(packages);
        task.setProperty("api.doc");
        return task;
    }

    @Test
    public void documentsTheResourcesOfTheNamedPackagesAndKeepsAnEarlierValue() {
        Project project = new Project();
        task(project, " apidoc.sample ,apidoc.sample").execute();
        String doc = project.getProperty("api.doc");
        assertTrue(doc, doc.contains("\"/sample\""));

        task(project, "apidoc.none").execute();
        assertEquals(doc, project.getProperty("api.doc"));
    }

    @Test(expected = BuildException.class)
    public void failsTheBuildWithoutPackages() {
        task(new Project(), null).execute();
    }
}
