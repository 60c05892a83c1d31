/*
 * Records one network exchange: its type, timing, byte counts, codes and flags, plus the request
 * and response Packets seen. addRequest and addResponse create their queue on first use and keep
 * each packet once by equals. On every call, duplicate or not, they notify ListenerDispatcher's
 * data or completion listeners. The network details are captured once, at construction.
 */
package com.welvilio.transport;

import com.welvilio.agent.android.net.backup.NetRecordWriter;
import com.welvilio.listener.ListenerDispatcher;
import com.welvilio.network.NetworkStatus;
import com.welvilio.packet.Packet;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A Transaction holds request and response packets.
 */
public class Transaction {
	private long latency;
	/**
	 * Snapshot of network type, subtype, carrier and local address taken in the constructor; it
	 * stays null when NetRecordWriter.enabled is set.
	 */
	private NetworkInfo metrics;

	/**
	 * Both queues stay null until the first add, so getRequestQueue and getResponseQueue may
	 * return null.
	 */
	Queue<Packet> requestQueue = null;
	Queue<Packet> responseQueue = null;

	private int resultCode;
	private short type = 0;
	private long startTime = 0L;
	private long endTime = 0L;
	private int bytesSent = 0;
	private int bytesReceived = 0;
	private int errorCode;
	private short flags = 0;
	private String url = null;
	private int retryCount = 0;
	private boolean enabled = true;
	private boolean finished;

	public Transaction(short type, long startTime, long endTime, long latency) {
		this.type = type;
		this.startTime = startTime;
		this.endTime = endTime;
		this.latency = latency;
		if (!NetRecordWriter.enabled)
			this.metrics = new NetworkInfo(NetworkStatus.networkType(),
					NetworkStatus.networkSubtype(), NetworkStatus.carrier(),
					NetworkStatus.localAddress());
	}

	public NetworkInfo getMetrics() {
		return this.metrics;
	}

	public long getStartTime() {
		return this.startTime;
	}

	public long getEndTime() {
		return this.endTime;
	}

	/**
	 * End time plus latency, e.g. endTime 1000 and latency 250 give 1250.
	 */
	public long getCompletionTime() {
		return this.endTime + this.latency;
	}

	/**
	 * type is stored as a short and widened to int here.
	 */
	public int getType() {
		return this.type;
	}

	public int getBytesSent() {
		return this.bytesSent;
	}

	public void setBytesSent(int bytesSent) {
		this.bytesSent = bytesSent;
	}

	public int getBytesReceived() {
		return this.bytesReceived;
	}

	public void setBytesReceived(int bytesReceived) {
		this.bytesReceived = bytesReceived;
	}

	public long getLatency() {
		return this.latency;
	}

	public void setLatency(long latency) {
		this.latency = latency;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public int getErrorCode() {
		return this.errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void addRequest(Packet packet) {
		if (packet == null) {
			return;
		}
		if (this.requestQueue == null) {
			this.requestQueue = new ConcurrentLinkedQueue<Packet>();
		}
		// contains is a linear scan, so a packet equal to one already queued is not added again,
		// yet the listeners below still hear of it.
		if (!this.requestQueue.contains(packet)) {
			this.requestQueue.offer(packet);
		}
		ListenerDispatcher.getInstance().notifyData(this, packet);
	}

	/**
	 * Works like addRequest, but notifies the completion listeners.
	 */
	public void addResponse(Packet packet) {
		if (packet == null) {
			return;
		}

		if (this.responseQueue == null) {
			this.responseQueue = new ConcurrentLinkedQueue<Packet>();
		}
		if (!this.responseQueue.contains(packet)) {
			this.responseQueue.offer(packet);
		}
		ListenerDispatcher.getInstance().notifyCompletion(this, packet);
	}

	public Queue<Packet> getRequestQueue() {
		return this.requestQueue;
	}

	public Queue<Packet> getResponseQueue() {
		return this.responseQueue;
	}

	public void setFlags(short flags) {
		this.flags = flags;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isFinished() {
		return this.finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}
}
