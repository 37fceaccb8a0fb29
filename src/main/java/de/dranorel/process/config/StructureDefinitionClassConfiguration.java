/*
 * Describes one class to generate from a structure definition URL, with optional package and
 * nested classes; @Singular adds per-item and whole-list builder methods.
 */
package de.dranorel.process.config;

import java.net.URI;
import java.util.*;

import lombok.*;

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
