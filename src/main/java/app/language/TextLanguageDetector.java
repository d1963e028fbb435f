package app.language;

/** app.dns.LanguageChecker under the name the VOD category, filter and detail parsers use. */
public class TextLanguageDetector extends app.dns.LanguageChecker {
}
