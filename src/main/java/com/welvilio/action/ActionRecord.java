/*
 * Holds one recorded user action. The private constructor sets its fields only from a Builder, and
 * toString renders them into the text form of the action trail. Fields left unset on the Builder
 * stay null, or 0 for the timestamp.
 */
package com.welvilio.action;

class ActionRecord {
	private String name;
	private String type;
	private String id;
	private String parent;
	private long timestamp;

	private ActionRecord(Builder builder) {
		this.name = builder.name;
		this.type = builder.type;
		this.id = builder.id;
		this.parent = builder.parent;
		this.timestamp = builder.timestamp;
	}

	/**
	 * Renders the name, then an optional (parent,type#id), then (timestamp). For example, name
	 * onClicked, parent OK, type 0xff, id save and timestamp 1500 give
	 * onClicked(OK,0xff#save)(1500), and a name evt alone gives evt(1500).
	 */
	@Override
	public String toString() {
		StringBuffer str = new StringBuffer();
		str.append(this.name);
		boolean hasParent = false;
		if (this.parent != null) {
			hasParent = true;
			str.append("(").append(this.parent).append(",");
		}

		if (this.type != null)
			str.append(this.type);

		if (this.id != null) {
			str.append("#").append(this.id);
		}

		if (hasParent) {
			str.append(")");
		}

		str.append("(").append(this.timestamp).append(")");

		return str.toString();
	}

	static class Builder {
		private String name;
		private String type;
		private String id;
		private String parent;
		private long timestamp;

		public Builder() {
		}

		public Builder setName(String name) {
			this.name = name;
			return this;
		}

		public Builder setType(String type) {
			this.type = type;
			return this;
		}

		public Builder setId(String id) {
			this.id = id;
			return this;
		}

		public Builder setTimestamp(long timestamp) {
			this.timestamp = timestamp;
			return this;
		}

		public Builder setParent(String parent) {
			this.parent = parent;
			return this;
		}

		public ActionRecord build() {
			return new ActionRecord(this);
		}
	}
}
