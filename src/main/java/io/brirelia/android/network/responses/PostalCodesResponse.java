/*
 * Holds a postal code lookup reply as a list of PostalCode.
 */
package io.brirelia.android.network.responses;

import io.brirelia.android.network.beans.PostalCode;

import java.util.List;

@SuppressWarnings("unused")
public class PostalCodesResponse {
    public List<PostalCode> postalCodes;
}
