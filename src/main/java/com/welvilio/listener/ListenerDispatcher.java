/*
 * Fans transaction events out to three listener lists held by one shared instance.
 * notifyTransaction goes to TransactionListeners; notifyData and notifyCompletion go to
 * DataListeners, and Transaction calls them from addRequest and addResponse. A null list means
 * nothing is registered, and the notify call returns without work. Listeners run in list order on
 * the caller's thread, and an exception from one stops the rest and reaches the caller.
 */
package com.welvilio.listener;

import com.welvilio.packet.Packet;
import com.welvilio.transport.Transaction;

import java.util.List;

public final class ListenerDispatcher {
    List<TransactionListener> transactionListeners;
    List<DataListener> dataListeners;
    List<DataListener> completionListeners;

    private ListenerDispatcher() {
        transactionListeners = null;
        dataListeners = null;
        completionListeners = null;
    }

    private static class Holder {
        private static final ListenerDispatcher INSTANCE = new ListenerDispatcher();
    }

    public static final ListenerDispatcher getInstance() {
        return Holder.INSTANCE;
    }

    public void notifyTransaction(Transaction transaction) {
        // The field is read into a local once, so reassigning it during dispatch cannot swap lists
        // under the loop.
        List<TransactionListener> listeners = transactionListeners;
        if (listeners == null) {
            return;
        }
        for (TransactionListener transactionListener : listeners) {
            transactionListener.onTransaction(transaction);
        }
    }

    public void notifyData(Transaction transaction,
                           Packet data) {
        List<DataListener> listeners = dataListeners;
        if (listeners == null) {
            return;
        }
        for (DataListener dataListener : listeners) {
            dataListener.onTransactionEvent(transaction, data);
        }
    }

    public void notifyCompletion(Transaction transaction,
                                 Packet data) {
        List<DataListener> listeners = completionListeners;
        if (listeners == null) {
            return;
        }
        for (DataListener completionListener : listeners) {
            completionListener.onTransactionEvent(transaction, data);
        }
    }
}
