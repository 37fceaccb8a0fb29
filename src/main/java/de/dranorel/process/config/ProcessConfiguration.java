/*
 * Immutable settings for one processor run: FHIR version, output directory, fallback package,
 * package sources, and the enums and classes to generate, built through with-prefixed builder
 * methods.
 */
package de.dranorel.process.config;

import ca.uhn.fhir.context.FhirVersionEnum;

import java.util.*;

import lombok.*;

@Value
@Builder(setterPrefix = "with")
public class ProcessConfiguration {

    FhirVersionEnum fhirVersion;

    String outputPath;

    Optional<String> defaultNamespace;

    List<PackageSourceConfiguration> packageSources;

    List<ValueSetEnumConfiguration> valueSetEnums;

    List<StructureDefinitionClassConfiguration> structureDefinitionClasses;
}
