/*
 * Posted by LocationZipCodeFragment with the nearest code once it is shown.
 */
package io.brirelia.android.network.otto.events;

import io.brirelia.android.network.beans.PostalCode;

public class ZipFoundEvent {
    public final PostalCode postalCode;

    public ZipFoundEvent(PostalCode postalCode) {
        this.postalCode = postalCode;
    }
}
