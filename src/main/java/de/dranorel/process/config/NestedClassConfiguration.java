package de.dranorel.process.config;

import lombok.Builder;
import lombok.Value;

@Value
@Builder(setterPrefix = "with")
public class NestedClassConfiguration {

    String elementId;

    String className;

    String superClass;

    StructureClassInstantiation instantiation;
}
