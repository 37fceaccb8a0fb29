/*
 * Configuration for one enum generated from a value set; an unset targetNamespace reaches the
 * processor as Optional.empty().
 */
package de.dranorel.maven.plugin;

import java.net.URI;

import lombok.Data;

import org.apache.maven.plugins.annotations.Parameter;

@Data
public class ValueSetEnum {
    
    @Parameter(name = "valueSet", required = true)
    private URI valueSet = null;

    @Parameter(name = "targetNamespace")
    private String targetNamespace = null;

    @Parameter(name = "enumName", required = true)
    private String enumName = null;
}
