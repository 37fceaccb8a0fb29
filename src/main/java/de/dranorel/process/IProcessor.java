/*
 * Runs one code generation pass for a configuration, failing with ProcessException.
 */
package de.dranorel.process;

import de.dranorel.process.config.ProcessConfiguration;

public interface IProcessor {

    void execute(ProcessConfiguration config) throws ProcessException;
}
