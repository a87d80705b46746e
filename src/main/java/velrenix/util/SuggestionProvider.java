/*
 * Content provider that stores and serves recent search queries through the platform's
 * recent-suggestions base class.
 */
package velrenix.util;

import android.content.SearchRecentSuggestionsProvider;

/**
 * Recent searches of the vehicle list. Authority and mode match MainActivity's
 * SearchRecentSuggestions and res/xml/searchable.xml.
 */
public class SuggestionProvider extends SearchRecentSuggestionsProvider {

    public static final String AUTHORITY = "com.velrenix.SuggestionProvider";
    /**
     * Two-line mode keeps a second display line with each query; callers save each query with that
     * line or with null.
     */
    public static final int MODE = DATABASE_MODE_QUERIES | DATABASE_MODE_2LINES;

    public SuggestionProvider() {
        setupSuggestions(AUTHORITY, MODE);
    }
}
