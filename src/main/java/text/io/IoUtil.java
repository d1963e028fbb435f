package text.io;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Charset of the journal lines {@link LineReader} reads.
 */
public final class IoUtil {
    public static final Charset CHARSET = StandardCharsets.US_ASCII;

    private IoUtil() {
    }
}
