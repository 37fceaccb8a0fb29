package de.dranorel.process;

// Checked, so that the mojo turns every processing failure into a build error.
public class ProcessException extends Exception {

    private static final long serialVersionUID = 1L;

    public ProcessException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying I/O error as the cause, so the build log shows it.
     */
    public ProcessException(String message, Throwable cause) {
        super(message, cause);
    }
}
