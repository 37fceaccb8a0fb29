/*
 * Holds one package source file, which CodeGeneratorMojo wraps with Optional.of, so it must be
 * set.
 */
package de.dranorel.maven.plugin;

import java.io.File;

import lombok.Data;

import org.apache.maven.plugins.annotations.Parameter;

@Data
public class PackageSource {
    
    @Parameter(name = "sourceFile")
    private File sourceFile = null;
}
