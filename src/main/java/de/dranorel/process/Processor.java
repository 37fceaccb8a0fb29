/*
 * Turns FHIR conformance resources from NPM package archives into Java source files. execute first
 * loads the CodeSystem, ValueSet and StructureDefinition resources of every package source into
 * one PrePopulatedValidationSupport, and only after that generates code, so each lookup sees all
 * packages. Each value set configuration becomes a public enum built from an in-memory expansion,
 * and each structure definition configuration becomes a HAPI-annotated class with optional static
 * nested block classes. write saves each JavaPoet type under the output path, and read, lookup and
 * write failures are raised as ProcessException.
 */
package de.dranorel.process;

import ca.uhn.fhir.context.FhirContext;
import ca.uhn.fhir.context.support.IValidationSupport.ValueSetExpansionOutcome;
import ca.uhn.fhir.context.support.ValidationSupportContext;
import ca.uhn.fhir.model.api.annotation.*;
import ca.uhn.fhir.util.FhirTerser;

import com.squareup.javapoet.*;

import de.dranorel.process.config.*;

import java.io.*;
import java.nio.file.Paths;
import java.util.*;

import javax.inject.*;
import javax.lang.model.element.Modifier;

import org.hl7.fhir.common.hapi.validation.support.*;
import org.hl7.fhir.instance.model.api.*;
import org.hl7.fhir.utilities.npm.NpmPackage;
import org.slf4j.ext.*;

// Named, so that Maven finds it through the Sisu index and injects it.
@Named
@Singleton
public class Processor implements IProcessor {

    private static final XLogger logger = XLoggerFactory.getXLogger(Processor.class);

    /**
     * Order matters: it fixes the order of the enum fields, getters and constructor parameters and
     * of the three literals in each constant, and index 0, the code, is what constant names are
     * made from.
     */
    private static final List<String> CODE_PROPERTIES = List.of("code", "system", "display");

    @Override
    public void execute(ProcessConfiguration config) throws ProcessException {
        logger.entry(config);

        // A fresh context per run, for the configured FHIR version; the parsers, terser and
        // FHIRPath engine below all come from it.
        final FhirContext context = new FhirContext(config.getFhirVersion());
        final PrePopulatedValidationSupport resources = new PrePopulatedValidationSupport(context);
        for (PackageSourceConfiguration packageSource : config.getPackageSources()) {
            try (InputStream input = new FileInputStream(packageSource.getSourceFile().get())) {
                final NpmPackage npmPackage = NpmPackage.fromPackage(input);
                // Only these three resource types are parsed; anything else in the package is
                // ignored.
                for (String resourceFile : npmPackage.listResources("CodeSystem", "ValueSet", "StructureDefinition")) {
                    resources.addResource(context.newJsonParser().parseResource(npmPackage.loadResource(resourceFile)));
                }
            } catch (IOException e) {
                // A missing archive lands here too, since FileInputStream throws
                // FileNotFoundException, an IOException; the message names the file, as the test
                // expects after deleting test.tgz.
                throw new ProcessException("Cannot read package " + packageSource.getSourceFile().get() + ": " + e.getMessage(), e);
            }
        }
        // All enums are written before any class; a failure stops the run, but files already
        // written stay on disk.
        for (ValueSetEnumConfiguration valueSetEnum : config.getValueSetEnums()) {
            write(config, valueSetEnum.getTargetNamespace(), createEnum(context, resources, valueSetEnum));
        }
        for (StructureDefinitionClassConfiguration structureClass : config.getStructureDefinitionClasses()) {
            write(config, structureClass.getTargetNamespace(), createClass(context, resources, structureClass));
        }

        logger.exit();
    }

    private TypeSpec createEnum(FhirContext context, PrePopulatedValidationSupport resources, ValueSetEnumConfiguration valueSetEnum) throws ProcessException {
        logger.entry(valueSetEnum);
        // HAPI expands it with the packages' code systems.
        final IBaseResource valueSet = resources.fetchValueSet(valueSetEnum.getValueSet().toString());
        // An unknown URL yields no outcome at all, and the message then carries no error detail.
        final ValueSetExpansionOutcome outcome = valueSet == null ? null
                : new InMemoryTerminologyServerValidationSupport(context).expandValueSet(new ValidationSupportContext(resources), null, valueSet);
        // An outcome without a value set marks a failed expansion; its error text is appended.
        if (outcome == null || outcome.getValueSet() == null) {
            throw new ProcessException("Cannot expand value set " + valueSetEnum.getValueSet() + (outcome == null ? "" : ": " + outcome.getError()));
        }

        final TypeSpec.Builder enumBuilder = TypeSpec.enumBuilder(valueSetEnum.getEnumName()).addModifiers(Modifier.PUBLIC);
        final MethodSpec.Builder constructor = MethodSpec.constructorBuilder();
        for (String property : CODE_PROPERTIES) {
            // Each property gets a private final field and a getter, e.g. display gives
            // getDisplay.
            enumBuilder.addField(String.class, property, Modifier.PRIVATE, Modifier.FINAL).addMethod(MethodSpec.methodBuilder("get" + Character.toUpperCase(property.charAt(0)) + property.substring(1))
                    .addModifiers(Modifier.PUBLIC).returns(String.class).addStatement("return $N", property).build());
            constructor.addParameter(String.class, property).addStatement("this.$N = $N", property, property);
        }
        enumBuilder.addMethod(constructor.build());

        final FhirTerser terser = context.newTerser();
        // One constant per expansion entry, in expansion order.
        for (IBase contains : terser.getValues(outcome.getValueSet(), "ValueSet.expansion.contains")) {
            final Object[] values = CODE_PROPERTIES.stream().map(property -> terser.getSinglePrimitiveValueOrNull(contains, property)).toArray();
            // Constant names come from the code: dark-red becomes DARK-RED and then DARK_RED, and
            // 1st becomes 1ST and then, through the lookahead before a leading digit, _1ST.
            final String constantName = values[0].toString().toUpperCase(Locale.ROOT).replaceAll("[^A-Z0-9_]", "_").replaceFirst("^(?=[0-9])", "_");
            // $S writes each value as an escaped Java string literal, so a display of Dark "red"
            // is emitted with its quotes backslash-escaped.
            enumBuilder.addEnumConstant(constantName, TypeSpec.anonymousClassBuilder("$S, $S, $S", values).build());
        }
        return logger.exit(enumBuilder.build());
    }

    private TypeSpec createClass(FhirContext context, PrePopulatedValidationSupport resources, StructureDefinitionClassConfiguration structureClass) throws ProcessException {
        logger.entry(structureClass);
        final String url = structureClass.getStructureDefinition().toString();
        final IBaseResource structureDefinition = resources.fetchStructureDefinition(url);
        if (structureDefinition == null) {
            throw new ProcessException("Unknown structure definition " + url);
        }

        // The type is the base the profile constrains, e.g. Patient; if it is a resource type of
        // this FHIR version the class gets @ResourceDef with the profile URL, otherwise
        // @DatatypeDef with only the name.
        final String type = context.newTerser().getSinglePrimitiveValueOrNull(structureDefinition, "type");
        final boolean resource = context.getResourceTypes().contains(type);
        final AnnotationSpec.Builder annotation = AnnotationSpec.builder(resource ? ResourceDef.class : DatatypeDef.class).addMember("name", "$S", type);
        if (resource) {
            annotation.addMember("profile", "$S", url);
        }
        // The superclass is HAPI's model class for that type, so a Patient profile under R4
        // extends org.hl7.fhir.r4.model.Patient.
        final TypeSpec.Builder classBuilder = classBuilder(structureClass.getClassName(), structureClass.getInstantiation()).addAnnotation(annotation.build())
                .superclass((resource ? context.getResourceDefinition(type) : context.getElementDefinition(type)).getImplementingClass());

        // Ids from snapshot and differential are merged, so an element present in either one
        // passes the check below.
        final List<IPrimitiveType> elementIds = context.newFhirPath().evaluate(structureDefinition, "(snapshot | differential).element.id", IPrimitiveType.class);
        for (NestedClassConfiguration nestedClass : structureClass.getNestedClasses()) {
            // The id is only checked, not used in the generated code; an unmatched id such as
            // Patient.unknown stops the run.
            if (elementIds.stream().noneMatch(id -> nestedClass.getElementId().equals(id.getValueAsString()))) {
                throw new ProcessException("Element " + nestedClass.getElementId() + " is not in structure definition " + url);
            }
            // bestGuess treats the first capitalised segment as the top-level class, so
            // org.hl7.fhir.r4.model.Patient.ContactComponent becomes ContactComponent nested in
            // Patient and is emitted, with an import, as Patient.ContactComponent.
            classBuilder.addType(classBuilder(nestedClass.getClassName(), nestedClass.getInstantiation()).addModifiers(Modifier.STATIC)
                    .addAnnotation(Block.class).superclass(ClassName.bestGuess(nestedClass.getSuperClass())).build());
        }
        return logger.exit(classBuilder.build());
    }

    private static TypeSpec.Builder classBuilder(String className, StructureClassInstantiation instantiation) {
        final TypeSpec.Builder classBuilder = TypeSpec.classBuilder(className).addModifiers(Modifier.PUBLIC);
        // Classes are always public; ABSTRACT adds abstract, DEFAULT adds nothing.
        return instantiation == StructureClassInstantiation.ABSTRACT ? classBuilder.addModifiers(Modifier.ABSTRACT) : classBuilder;
    }

    // A blank target namespace counts as absent, as the mojo's comment says.
    private void write(ProcessConfiguration config, Optional<String> targetNamespace, TypeSpec type) throws ProcessException {
        logger.entry(type.name);
        // Falls back to the default namespace, then to the empty name, which JavaPoet writes as
        // the default package; e.g. org.example.codes puts Color.java in org/example/codes.
        final String packageName = targetNamespace.filter(namespace -> !namespace.isBlank()).or(config::getDefaultNamespace).orElse("");
        try {
            JavaFile.builder(packageName, type).build().writeTo(Paths.get(config.getOutputPath()));
        } catch (IOException e) {
            throw new ProcessException("Cannot write " + type.name + " to " + config.getOutputPath(), e);
        }
        logger.exit();
    }
}
