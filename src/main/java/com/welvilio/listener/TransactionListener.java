package com.welvilio.listener;

import com.welvilio.transport.Transaction;

/**
 * Listener that is notified with a Transaction.
 */
public interface TransactionListener {
	/**
	 * Invoked by ListenerDispatcher.notifyTransaction with the transaction it was given.
	 */
	void onTransaction(Transaction transaction);
}
