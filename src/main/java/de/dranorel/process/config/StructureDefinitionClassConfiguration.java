package de.dranorel.process.config;

import java.net.URI;
import java.util.List;
import java.util.Optional;

import lombok.Builder;
import lombok.Singular;
import lombok.Value;

@Value
@Builder(setterPrefix = "with")
public class StructureDefinitionClassConfiguration {

    URI structureDefinition;

    Optional<String> targetNamespace;

    String className;

    StructureClassInstantiation instantiation;

    @Singular
    List<NestedClassConfiguration> nestedClasses;
}
