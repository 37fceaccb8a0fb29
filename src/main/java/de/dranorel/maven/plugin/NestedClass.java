/*
 * Holds one nested class entry of a structure definition class; the getters generated by Lombok's
 * @Data are what CodeGeneratorMojo reads.
 */
package de.dranorel.maven.plugin;

import lombok.Data;

import org.apache.maven.plugins.annotations.Parameter;

@Data
public class NestedClass {
    
    @Parameter(name = "elementId", required = true)
    private String elementId = null;

    @Parameter(name = "className", required = true)
    private String className = null;

    @Parameter(name = "superClass", required = true)
    private String superClass = null;
    
    @Parameter(name = "instantiation")
    private String instantiation;
}
