/*
 * Numbers the node types from 1 to 7 and keeps a list of the types the static block registers.
 */
package com.torvenia.ourjiangsu.model;

import java.util.ArrayList;
import java.util.List;

public class NodeType {
    public final static int Node = 1;
    public final static int HasSubNode = 2;
    public final static int Link = 3;
    public final static int Feature = 4;
    public final static int Live = 5;
    public final static int CITY = 6;
    public final static int PRESS = 7;


    /**
     * Filled once, in the order 1 to 6, when the class loads. PRESS is not added, so a contains
     * check on this list returns false for 7.
     */
    public static List<Integer> nodeTypes;

    static {
        nodeTypes = new ArrayList<>();
        nodeTypes.add(Node);
        nodeTypes.add(HasSubNode);
        nodeTypes.add(Link);
        nodeTypes.add(Feature);
        nodeTypes.add(Live);
        nodeTypes.add(CITY);
    }


}
