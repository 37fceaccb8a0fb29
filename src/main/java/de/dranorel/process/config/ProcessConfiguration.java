package de.dranorel.process.config;

import ca.uhn.fhir.context.FhirVersionEnum;

import java.util.List;
import java.util.Optional;

import lombok.Builder;
import lombok.Value;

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
