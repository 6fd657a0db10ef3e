package com.zenretec.data.model;

/**
 * One entry of the saved common-tools list (CleanCommonTools, stored as JSON through Gson).
 */
public class CommonTool {
}
