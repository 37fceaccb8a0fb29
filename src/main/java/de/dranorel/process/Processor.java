package de.dranorel.process;

import ca.uhn.fhir.context.FhirContext;
import ca.uhn.fhir.parser.DataFormatException;

import de.dranorel.process.config.PackageSourceConfiguration;
import de.dranorel.process.config.ProcessConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.inject.Named;
import javax.inject.Singleton;

import org.hl7.fhir.common.hapi.validation.support.PrePopulatedValidationSupport;
import org.hl7.fhir.utilities.npm.NpmPackage;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Named, so that Maven finds it through the Sisu index and injects it into the mojo.
 */
@Named
@Singleton
public class Processor implements IProcessor {

    private static final XLogger logger = XLoggerFactory.getXLogger(Processor.class);

    @Override
    public void execute(ProcessConfiguration config) throws ProcessException {
        logger.entry(config);

        final FhirContext context = new FhirContext(config.getFhirVersion());
        final PrePopulatedValidationSupport resources = new PrePopulatedValidationSupport(context);
        for (PackageSourceConfiguration packageSource : config.getPackageSources()) {
            readPackage(context, packageSource.getSourceFile().get(), resources);
        }

        logger.exit();
    }

    /**
     * Keeps the package's conformance resources, which the generators look up by canonical URL.
     */
    private void readPackage(FhirContext context, File sourceFile, PrePopulatedValidationSupport resources) throws ProcessException {
        logger.entry(sourceFile);
        try (InputStream input = new FileInputStream(sourceFile)) {
            final NpmPackage npmPackage = NpmPackage.fromPackage(input);
            for (String resourceFile : npmPackage.listResources("CodeSystem", "ValueSet", "StructureDefinition")) {
                try (InputStream resource = npmPackage.loadResource(resourceFile)) {
                    resources.addResource(context.newJsonParser().parseResource(resource));
                }
            }
        } catch (IOException | DataFormatException e) {
            throw new ProcessException("Cannot read package " + sourceFile + ": " + e.getMessage(), e);
        }
        logger.exit();
    }
}
