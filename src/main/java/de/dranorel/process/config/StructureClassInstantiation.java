/*
 * Chooses whether a generated class is plain public or public abstract; fromString matches names
 * case-insensitively, so abstract gives ABSTRACT and sometimes throws IllegalArgumentException.
 */
package de.dranorel.process.config;

// ABSTRACT classes are left to hand-written code to extend.
public enum StructureClassInstantiation {
    DEFAULT,
    ABSTRACT;

    public static StructureClassInstantiation fromString(String mode) {
        for (StructureClassInstantiation instantiation : values()) {
            if (instantiation.name().equalsIgnoreCase(mode)) {
                return instantiation;
            }
        }
        throw new IllegalArgumentException("Unknown instantiation: " + mode);
    }
}
