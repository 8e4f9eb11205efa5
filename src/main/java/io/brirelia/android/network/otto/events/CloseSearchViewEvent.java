/*
 * A bus event with no fields; its type alone is the message.
 */
package io.brirelia.android.network.otto.events;

public class CloseSearchViewEvent {
}
