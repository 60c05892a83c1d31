package com.android.devlib.model;

import java.io.Serializable;

/**
 * Root of the app's data beans. Serializable, so a bean can travel in an Intent or a Bundle.
 */
public class BaseBean implements Serializable {
}
