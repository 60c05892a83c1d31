/*
 * Comparator that orders objects by their toString() text without regard to letter case; a null
 * element makes compare throw a NullPointerException.
 */
package com.android.devlib.util;

import java.util.Comparator;

public class MyComparator<T> implements Comparator<T> {


    @Override
    public int compare(T lhs, T rhs) {
        //按 toString() 忽略大小写升序比较
        return lhs.toString().compareToIgnoreCase(rhs.toString());
    }


}
