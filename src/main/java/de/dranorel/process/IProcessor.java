package de.dranorel.process;

import de.dranorel.process.config.ProcessConfiguration;

/**
 * The generation core. Maven injects its implementation into the mojo.
 */
public interface IProcessor {

    void execute(ProcessConfiguration config) throws ProcessException;
}
