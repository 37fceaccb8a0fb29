/*
 * Configuration for one class generated from a structure definition, read by CodeGeneratorMojo
 * through the accessors generated by Lombok's @Data.
 */
package de.dranorel.maven.plugin;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import org.apache.maven.plugins.annotations.Parameter;

@Data
public class StructureDefinitionClass {
    
    @Parameter(name = "structureDefinition", required = true)
    private URI structureDefinition = null;

    @Parameter(name = "targetNamespace")
    private String targetNamespace = null;

    @Parameter(name = "className", required = true)
    private String className = null;
    
    /**
     * When left blank, this maps to StructureClassInstantiation.DEFAULT.
     */
    @Parameter(name = "instantiation")
    private String instantiation;

    /**
     * Defaults to an empty list, so omitting it adds no nested classes.
     */
    @Parameter(name = "nestedClasses", required = false)
    private final List<NestedClass> nestedClasses = new ArrayList<>();
}
