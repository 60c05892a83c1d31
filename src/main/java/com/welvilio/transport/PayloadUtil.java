/*
 * Runs a ByteStore's bytes through DeliverableFilter or StorableFilter. A null store, or one with
 * no data, is rejected without consulting either filter.
 */
package com.welvilio.transport;

import com.welvilio.deliver.DeliverableFilter;
import com.welvilio.store.StorableFilter;

public final class PayloadUtil {
	public static boolean isDeliverable(ByteStore byteStore) {
		if (hasPayload(byteStore)) {
			return DeliverableFilter.accept(byteStore.getData());
		}
		return false;
	}

	public static boolean isStorable(ByteStore byteStore) {
		if (hasPayload(byteStore)) {
			return StorableFilter.accept(byteStore.getData());
		}
		return false;
	}

	private static boolean hasPayload(ByteStore byteStore) {
		return (byteStore != null) && (byteStore.getData() != null);
	}
}
