package com.zenretec.data.model;

/**
 * The caller's IP address and its location, as the server sees them.
 */
public class AddressInfo {
    public String ip;
    public String address;
}
