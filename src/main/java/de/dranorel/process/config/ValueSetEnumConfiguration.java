package de.dranorel.process.config;

import java.net.URI;
import java.util.Optional;

import lombok.Builder;
import lombok.Value;

@Value
@Builder(setterPrefix = "with")
public class ValueSetEnumConfiguration {

    URI valueSet;

    Optional<String> targetNamespace;

    String enumName;
}
