package de.dranorel.process.config;

/**
 * Whether a generated class is concrete (DEFAULT) or abstract, to be extended by hand-written code.
 */
public enum StructureClassInstantiation {
    DEFAULT,
    ABSTRACT;

    /**
     * Ignores case, so users may write the mode in lower case.
     */
    public static StructureClassInstantiation fromString(String mode) {
        for (StructureClassInstantiation instantiation : values()) {
            if (instantiation.name().equalsIgnoreCase(mode)) {
                return instantiation;
            }
        }
        throw new IllegalArgumentException("Unknown instantiation: " + mode);
    }
}
