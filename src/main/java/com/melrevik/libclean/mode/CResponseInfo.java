package com.melrevik.libclean.mode;

/**
 * Response info of the clean-library request.
 */
public class CResponseInfo {
}
