package translationdb;

/** database.DatabaseHolder under the name the dalsalix parsers use. */
public class DatabaseHolder extends database.DatabaseHolder {
}
