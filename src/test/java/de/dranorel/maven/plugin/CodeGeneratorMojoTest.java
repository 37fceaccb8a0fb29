package de.dranorel.maven.plugin;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import ca.uhn.fhir.context.FhirVersionEnum;

import de.dranorel.process.ProcessException;
import de.dranorel.process.Processor;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.apache.maven.plugin.MojoExecutionException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CodeGeneratorMojoTest {

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * Sets a parameter as Maven does, on the mojo's private field.
     */
    private static void set(CodeGeneratorMojo mojo, String name, Object value) throws ReflectiveOperationException {
        final Field field = CodeGeneratorMojo.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(mojo, value);
    }

    private CodeGeneratorMojo mojo(File sourceFile) throws ReflectiveOperationException {
        final CodeGeneratorMojo mojo = new CodeGeneratorMojo(new Processor());
        final PackageSource packageSource = new PackageSource();
        packageSource.setSourceFile(sourceFile);
        set(mojo, "fhirVersion", FhirVersionEnum.R4);
        set(mojo, "outputPath", folder.getRoot().getPath());
        set(mojo, "packageSources", List.of(packageSource));
        return mojo;
    }

    @Test
    public void missingPackageFailsTheBuild() throws Exception {
        final File missing = new File(folder.getRoot(), "missing.tgz");
        final MojoExecutionException e = assertThrows(MojoExecutionException.class, mojo(missing)::execute);
        assertTrue(e.getCause() instanceof ProcessException);
        assertTrue(e.getMessage().contains(missing.getPath()));
    }
}
