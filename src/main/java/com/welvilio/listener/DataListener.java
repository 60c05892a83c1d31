package com.welvilio.listener;

import com.welvilio.packet.Packet;
import com.welvilio.transport.Transaction;

/**
 * Listener that is notified when a packet is added to a Transaction.
 */
public interface DataListener {
	/**
	 * Receives the owning transaction and the single packet just added to it.
	 */
	void onTransactionEvent(Transaction transaction,
			Packet packet);
}
