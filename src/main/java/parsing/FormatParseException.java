package parsing;

/**
 * Thrown when media data does not follow its format.
 */
public class FormatParseException extends Exception {

    public FormatParseException(String message) {
        super(message);
    }
}
