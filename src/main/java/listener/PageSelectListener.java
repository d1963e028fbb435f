package listener;

/**
 * Told the page number (from 1) picked in the page jump dialog.
 */
public interface PageSelectListener {
    void onPageSelected(int page);
}
