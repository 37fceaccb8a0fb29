/*
 * Describes one static nested class: matched element id, name, superclass, modifiers.
 */
package de.dranorel.process.config;

import lombok.*;

@Value
@Builder(setterPrefix = "with")
public class NestedClassConfiguration {

    String elementId;

    String className;

    String superClass;

    StructureClassInstantiation instantiation;
}
