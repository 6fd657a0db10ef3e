package com.cytaro;

/**
 * All three counts start at zero; nothing here bounds or relates them.
 */
public class CountHolder {
    public int first;
    public int second;
    public int third;
    /** Export results: files copied, files that failed, files skipped (already exported). */
    public int successCount;
    public int failedCount;
    public int skippedCount;
}
