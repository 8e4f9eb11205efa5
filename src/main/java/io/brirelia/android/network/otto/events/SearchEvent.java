/*
 * Bus event that carries one search query string and nothing else.
 */
package io.brirelia.android.network.otto.events;

public class SearchEvent {
    public final String query;

    public SearchEvent(String query) {
        this.query = query;
    }
}
