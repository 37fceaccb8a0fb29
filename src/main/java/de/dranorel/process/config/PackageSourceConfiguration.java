/*
 * Holds the optional file of one FHIR NPM package archive.
 */
package de.dranorel.process.config;

import java.io.File;
import java.util.Optional;

import lombok.*;

@Value
@Builder(setterPrefix = "with")
public class PackageSourceConfiguration {

    Optional<File> sourceFile;
}
