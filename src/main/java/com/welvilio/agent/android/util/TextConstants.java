package com.welvilio.agent.android.util;

/**
 * Texts shared by the agent's records.
 */
public class TextConstants {
    /** Separates the entries of a trail (user actions, lifecycle calls). */
    public static final String SEPARATOR = "|";
}
