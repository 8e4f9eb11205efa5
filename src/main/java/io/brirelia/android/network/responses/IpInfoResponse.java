/*
 * Plain holder for an IP lookup reply, one string per reported field.
 */
package io.brirelia.android.network.responses;

@SuppressWarnings("unused")
public class IpInfoResponse {
    public String city;
    public String region;
    public String country;
    public String ip;
    public String postal;
    public String hostnam;
    public String loc;
    public String org;
}
