/*
 * Runs the mojo end to end with a real Processor against a small FHIR package, then checks the
 * text of the generated source files. mojo packs the test-package resource into a tgz and sets the
 * mojo's private parameter fields by reflection, as Maven would inject them. Each test then
 * changes configuration objects it has already handed over and runs the same mojo again, so the
 * later failure checks rely on execute reading those objects anew on each call.
 */
package de.dranorel.maven.plugin;

import static org.junit.Assert.*;

import ca.uhn.fhir.context.FhirVersionEnum;

import de.dranorel.process.*;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.file.Files;
import java.util.List;

import org.apache.maven.plugin.MojoExecutionException;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class CodeGeneratorMojoTest {

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    // Sets the parameters as Maven does, with test-package packed as the package source.
    private CodeGeneratorMojo mojo(String name, Object value) throws Exception {
        final File tgz = new File(folder.getRoot(), "test.tgz");
        // Uses the system tar command and waits for it; the archive keeps the package directory at
        // its root, the layout an NPM package archive has.
        new ProcessBuilder("tar", "czf", tgz.getPath(), "-C", new File(getClass().getResource("/test-package").toURI()).getPath(), "package").start().waitFor();
        final PackageSource packageSource = new PackageSource();
        packageSource.setSourceFile(tgz);
        final CodeGeneratorMojo mojo = new CodeGeneratorMojo(new Processor());
        // The test's own parameter comes last, so it could override any of the four shared ones.
        for (Object[] parameter : new Object[][] {{"fhirVersion", FhirVersionEnum.R4}, {"outputPath", folder.getRoot().getPath()},
                {"defaultNamespace", "org.example"}, {"packageSources", List.of(packageSource)}, {name, value}}) {
            final Field field = CodeGeneratorMojo.class.getDeclaredField((String) parameter[0]);
            field.setAccessible(true);
            field.set(mojo, parameter[1]);
        }
        return mojo;
    }

    @Test
    public void writesValueSetEnum() throws Exception {
        final ValueSetEnum valueSetEnum = new ValueSetEnum();
        valueSetEnum.setValueSet(URI.create("http://example.org/ValueSet/colors"));
        valueSetEnum.setTargetNamespace("org.example.codes");
        valueSetEnum.setEnumName("Color");
        final CodeGeneratorMojo mojo = mojo("valueSetEnums", List.of(valueSetEnum));
        mojo.execute();
        final String system = "\"http://example.org/CodeSystem/colors\"";
        // The expected text follows JavaPoet's layout: two-space indent, a blank line between
        // constants, escaped quotes, and constants in expansion order, with 1st turned into _1ST.
        assertTrue(Files.readString(folder.getRoot().toPath().resolve("org/example/codes/Color.java")).contains("  RED(\"red\", " + system + ", \"Red\"),\n\n  _1ST(\"1st\", " + system + ", \"First\"),\n\n"
                + "  DARK_RED(\"dark-red\", " + system + ", \"Dark \\\"red\\\"\");"));

        final String unknown = "http://example.org/ValueSet/unknown";
        valueSetEnum.setValueSet(URI.create(unknown));
        // An unknown value set fails with its URL in the message.
        assertTrue(assertThrows(MojoExecutionException.class, mojo::execute).getMessage().contains(unknown));
        // With the archive gone the run fails while reading packages, before any generation, and
        // the message names the file.
        new File(folder.getRoot(), "test.tgz").delete();
        final MojoExecutionException e = assertThrows(MojoExecutionException.class, mojo::execute);
        assertTrue(e.getCause() instanceof ProcessException && e.getMessage().contains("test.tgz"));
    }

    @Test
    public void writesStructureDefinitionClass() throws Exception {
        final NestedClass nestedClass = new NestedClass();
        nestedClass.setElementId("Patient.contact");
        nestedClass.setClassName("Contact");
        nestedClass.setSuperClass("org.hl7.fhir.r4.model.Patient.ContactComponent");
        final StructureDefinitionClass structureClass = new StructureDefinitionClass();
        structureClass.setStructureDefinition(URI.create("http://example.org/StructureDefinition/my-patient"));
        structureClass.setClassName("MyPatient");
        // Parsed case-insensitively, so lowercase abstract selects ABSTRACT.
        structureClass.setInstantiation("abstract");
        structureClass.getNestedClasses().add(nestedClass);
        final CodeGeneratorMojo mojo = mojo("structureDefinitionClasses", List.of(structureClass));
        mojo.execute();
        // No target namespace is set, so the class falls back to org.example; the nested class is
        // public static with @Block.
        assertTrue(Files.readString(folder.getRoot().toPath().resolve("org/example/MyPatient.java")).contains("profile = \"http://example.org/StructureDefinition/my-patient\"\n)\n"
                + "public abstract class MyPatient extends Patient {\n  @Block\n  public static class Contact extends Patient.ContactComponent {"));

        nestedClass.setElementId("Patient.unknown");
        assertTrue(assertThrows(MojoExecutionException.class, mojo::execute).getMessage().contains("Patient.unknown"));
        structureClass.setInstantiation("sometimes");
        // An unknown instantiation is expected as a bare IllegalArgumentException naming the
        // value, not wrapped in MojoExecutionException.
        assertTrue(assertThrows(IllegalArgumentException.class, mojo::execute).getMessage().contains("sometimes"));
    }
}
