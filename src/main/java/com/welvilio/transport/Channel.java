/*
 * Declares a packet channel: getters for the outgoing and incoming Packet, plus send and receive
 * calls, each with a variant that takes an extra int flag.
 */
package com.welvilio.transport;

import com.welvilio.packet.Packet;

public interface Channel {
	public Packet getOutgoing();

	public void sendPacket(int type, long l1, long l2,
			byte[] data);

	public void sendPacketSized(int type, long l1, long l2,
			byte[] data, int flag);

	public Packet getIncoming();

	public void receivePacket(int type, long l1, long l2,
			byte[] data);

	public void receivePacketSized(int type, long l1, long l2,
			byte[] data, int flag);
}
