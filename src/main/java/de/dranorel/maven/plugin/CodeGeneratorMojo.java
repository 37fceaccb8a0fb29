/*
 * Maven goal generate-code, bound by default to the generate-sources phase, copies the plugin's
 * POM configuration into a ProcessConfiguration and passes it to an injected IProcessor. Maven
 * fills the annotated fields. execute then calls convertToCoreConfiguration, which maps every
 * package source, value set enum and structure definition class, together with its nested classes,
 * into the matching builder-made configuration objects. Unset optional settings become empty
 * Optionals, and blank instantiation modes fall back to StructureClassInstantiation.DEFAULT. A
 * ProcessException is rethrown as MojoExecutionException so the build fails.
 */
package de.dranorel.maven.plugin;

import ca.uhn.fhir.context.FhirVersionEnum;

import com.google.common.base.Strings;

import de.dranorel.process.IProcessor;
import de.dranorel.process.ProcessException;
import de.dranorel.process.config.NestedClassConfiguration;
import de.dranorel.process.config.PackageSourceConfiguration;
import de.dranorel.process.config.ProcessConfiguration;
import de.dranorel.process.config.StructureClassInstantiation;
import de.dranorel.process.config.StructureDefinitionClassConfiguration;
import de.dranorel.process.config.ValueSetEnumConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;

import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugins.annotations.LifecyclePhase;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

@Mojo(name = "generate-code", defaultPhase = LifecyclePhase.GENERATE_SOURCES)
public class CodeGeneratorMojo extends AbstractMojo {

    /**
     * Shared by all instances and used only for entry and exit tracing, including the returned
     * values.
     */
    private static final XLogger logger = XLoggerFactory.getXLogger(CodeGeneratorMojo.class);
    
    /**
     * Required, so Maven rejects the execution before execute runs if it is not configured.
     */
    @Parameter(name = "fhirVersion", required = true)
    private FhirVersionEnum fhirVersion;
    
    @Parameter(name = "outputPath", required = true)
    private String outputPath;
    
    /**
     * When omitted, it reaches the processor as Optional.empty() rather than null.
     */
    @Parameter(name = "defaultNamespace", required = false)
    private String defaultNamespace;

    /**
     * Each entry becomes exactly one PackageSourceConfiguration, in POM order.
     */
    @Parameter(name = "packageSources", required = true)
    private final List<PackageSource> packageSources = new ArrayList<>();
    
    @Parameter(name = "valueSetEnums", required = false)
    private final List<ValueSetEnum> valueSetEnums = new ArrayList<>();
    
    @Parameter(name = "structureDefinitionClasses", required = false)
    private final List<StructureDefinitionClass> structureDefinitionClasses = new ArrayList<>();

    /**
     * Supplied once through constructor injection, and only its execute method is called here.
     */
    private final IProcessor processor;

    @Inject
    public CodeGeneratorMojo(IProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void execute() throws MojoExecutionException {
        logger.entry();
        
        final ProcessConfiguration config = convertToCoreConfiguration();
        
        try {
            processor.execute(config);
        } catch (ProcessException e) {
            throw new MojoExecutionException(e.getMessage(), e);
        }
        
        logger.exit();
    }
    
    /**
     * Builds the three lists in separate loops, keeping the configured order, then combines them
     * with the top-level settings. An empty or unconfigured list yields an empty list in the
     * result.
     */
    public ProcessConfiguration convertToCoreConfiguration() {
        logger.entry();

        ArrayList<PackageSourceConfiguration> packageSourceConfigurations = new ArrayList<>();
        for (PackageSource packageSource : packageSources) {
            // Optional.of throws NullPointerException when an entry has no sourceFile, so every
            // package source must set it even though the field is not marked required.
            packageSourceConfigurations.add(PackageSourceConfiguration.builder()
                    .withSourceFile(Optional.of(packageSource.getSourceFile()))
                    .build());
        }
        
        ArrayList<ValueSetEnumConfiguration> valueSetEnumConfigurations = new ArrayList<>();
        for (ValueSetEnum valueSetEnum : valueSetEnums) {
            valueSetEnumConfigurations.add(ValueSetEnumConfiguration.builder()
                    .withValueSet(valueSetEnum.getValueSet())
                    .withTargetNamespace(Optional.ofNullable(valueSetEnum.getTargetNamespace()))
                    .withEnumName(valueSetEnum.getEnumName())
                    .build());
        }
        
        ArrayList<StructureDefinitionClassConfiguration> structureDefinitionClassConfigurations = new ArrayList<>();
        for (StructureDefinitionClass structureDefinitionClass : structureDefinitionClasses) {
            // The builder is kept open so that nested classes can be added to it one at a time
            // before build is called.
            StructureDefinitionClassConfiguration.StructureDefinitionClassConfigurationBuilder classBuilder = StructureDefinitionClassConfiguration.builder()
                .withStructureDefinition(structureDefinitionClass.getStructureDefinition())
                .withTargetNamespace(Optional.ofNullable(structureDefinitionClass.getTargetNamespace()))
                .withClassName(structureDefinitionClass.getClassName())
                .withInstantiation(convertInstantiationMode(structureDefinitionClass.getInstantiation()));
            
            // nestedClasses starts as an empty list, so a class without nested entries runs this
            // loop zero times.
            for (NestedClass nestedClass : structureDefinitionClass.getNestedClasses()) {
                classBuilder.withNestedClass(NestedClassConfiguration.builder()
                        .withElementId(nestedClass.getElementId())
                        .withClassName(nestedClass.getClassName())
                        .withSuperClass(nestedClass.getSuperClass())
                        .withInstantiation(convertInstantiationMode(nestedClass.getInstantiation()))
                        .build());
            }
            
            structureDefinitionClassConfigurations.add(classBuilder.build());
        }
        
        final ProcessConfiguration config = ProcessConfiguration.builder()
                .withFhirVersion(fhirVersion)
                .withOutputPath(outputPath)
                .withDefaultNamespace(Optional.ofNullable(defaultNamespace))
                .withPackageSources(packageSourceConfigurations)
                .withValueSetEnums(valueSetEnumConfigurations)
                .withStructureDefinitionClasses(structureDefinitionClassConfigurations)
                .build();
        
        return logger.exit(config);
    }
    
    /**
     * null or "" yields DEFAULT without calling fromString, while any other text, even " ", is
     * passed to fromString unchanged.
     */
    private StructureClassInstantiation convertInstantiationMode(String mode) {
        logger.entry(mode);
        final StructureClassInstantiation instantiationEnum = Strings.isNullOrEmpty(mode) ? StructureClassInstantiation.DEFAULT : StructureClassInstantiation.fromString(mode);
        return logger.exit(instantiationEnum);
    }
}
