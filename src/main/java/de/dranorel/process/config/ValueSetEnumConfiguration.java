/*
 * Names the value set URL to expand, the enum's name and its optional package.
 */
package de.dranorel.process.config;

import java.net.URI;
import java.util.Optional;

import lombok.*;

@Value
@Builder(setterPrefix = "with")
public class ValueSetEnumConfiguration {

    URI valueSet;

    Optional<String> targetNamespace;

    String enumName;
}
