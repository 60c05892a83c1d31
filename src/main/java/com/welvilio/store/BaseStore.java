/*
 * Common base giving each store an enabled flag, false by default.
 */
package com.welvilio.store;

class BaseStore
{
    boolean enabled = false;
}
