package com.welvilio.packet;

/**
 * One request or response packet of a Transaction, as a Channel sends and receives it.
 */
public class Packet {
}
