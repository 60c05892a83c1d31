/*
 * Holds one traced method call: its class, method, source file, signature, line range, call-stack
 * depth, and start and end times. The constructor sets the identity fields, and only the two times
 * have setters afterwards. A static baseTime is shared by all instances through its static
 * accessors. The object travels through an Android Parcel by writing the strings, then the times,
 * the lines and the depth, and the private Parcel constructor reads them back in that same order.
 */
package com.welvilio.trace;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 方法实体， 类、方法、源文件、签名、开始行信息、结束行信息、调用栈深度、调用开始时间、调用结束时间
 * 
 */

public class MethodTrace implements android.os.Parcelable {

	/**
	 * Lifecycle method names, exposed as public static fields.
	 */
	public static String onCreateEvent = "onCreate";
	public static String onStartEvent = "onStart";
	public static String onResumeEvent = "onResume";
	public static String onCreateViewEvent = "onCreateView";

	/** 全局基准时间 */
	private static long baseTime = 0;

	/**
	 * 类名
	 */
	private String className = "";
	private String methodName = "";
	/** 源文件 */
	private String sourceFile = "";
	/** 方法签名 */
	private String signature = "";
	/** 开始行 */
	private int startLine = 0;
	/** 结束行 */
	private int endLine = 0;
	/** 调用栈深度 */
	private int depth = 0;
	/** 开始时间 */
	private long startTime = 0;
	/** 结束时间 */
	private long endTime = 0;

	/**
	 * 方法实体构造函数
	 * 
	 * @param className
	 *            类
	 * @param methodName
	 *            方法
	 * @param sourceFile
	 *            源文件
	 * @param signature
	 *            签名
	 * @param startLine
	 *            开始行
	 * @param endLine
	 *            结束行
	 * @param depth
	 *            调用栈深度
	 */
	public MethodTrace(String className, String methodName, String sourceFile, String signature, int startLine, int endLine, int depth) {
		this.className = className;
		this.methodName = methodName;
		this.sourceFile = sourceFile;
		this.signature = signature;
		this.startLine = startLine;
		this.endLine = endLine;
		this.depth = depth;
	}

	public static long getBaseTime() {
		return baseTime;
	}

	/**
	 * The value is static, so setting it changes what getBaseTime returns for every caller in the
	 * process.
	 */
	public static void setBaseTime(long time) {
		MethodTrace.baseTime = time;
	}

	// ==========================================getter&setter==========================================

	/**
	 * 获取类名，可能为空
	 * 
	 * @return
	 */
	public String getClassName() {
		return className;
	}

	/**
	 * 获取调用栈深度
	 * 
	 * @return
	 */
	public int getDepth() {
		return depth;
	}

	/**
	 * 设置结束时间
	 * 
	 * @param endTime
	 */
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	/**
	 * 设置开始时间
	 * 
	 * @param time
	 */
	public void setStartTime(long time) {
		this.startTime = time;
	}

	/**
	 * 获取开始时间
	 * 
	 * @return
	 */
	public long getStartTime() {
		return startTime;
	}

	/**
	 * 获取结束时间
	 * 
	 * @return
	 */
	public long getEndTime() {
		return endTime;
	}

	/**
	 * 获取方法名
	 * 
	 * @return
	 */
	public String getMethodName() {
		return methodName;
	}

	/**
	 * 获取源文件
	 * 
	 * @return
	 */
	public String getSourceFile() {
		return sourceFile;
	}

	/**
	 * 获取方法起始行
	 * 
	 * @return
	 */
	public int getStartLine() {
		return startLine;
	}

	/**
	 * 获取方法结束行
	 * 
	 * @return
	 */
	public int getEndLine() {
		return endLine;
	}

	/**
	 * 获取方法签名
	 * 
	 * @return
	 */
	public String getSignature() {
		return signature;
	}

	/**
	 * 以类名/方法名形式 展示方法名称
	 * 
	 * @return
	 */
	public String getShortName() {
		// With no dot in the name, "Foo" gives "Foo/run", but "Foo-1" contains a hyphen and gives
		// just "run". A null className, which the constructor or a Parcel can supply, throws
		// NullPointerException here.
		if (!className.contains(".")) {
			// have not packageName
			if (!className.contains("-")) {
				return className + "/" + methodName;
			}
			return methodName;
		}
		// have packageName
		String[] arrays = className.split("\\.");
		// For "com.a.Foo" the split yields ["com","a","Foo"], giving "Foo/run"; trailing empty
		// parts are dropped, so "a.b." also ends in "b".
		String shortClassName = arrays[arrays.length - 1];

		return shortClassName + "/" + methodName;
	}

	@Override
	public String toString() {
		// Signature and depth are left out of this text, so two traces that differ only in those
		// fields print the same.
		return this.getClass().getSimpleName() + "{" + className + "_" + methodName + "_" + sourceFile + "_" + startLine + "_" + endLine + "_" + startTime + "_"
				+ endTime + "}";
	}

	@Override
	public int describeContents() {
		// Returning 0 declares that the parcel contains no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here is the wire format: strings, then times, then lines, then depth,
		// and it must stay in step with the Parcel constructor.
		dest.writeString(className);
		dest.writeString(methodName);
		dest.writeString(sourceFile);
		dest.writeString(signature);

		dest.writeLong(startTime);
		dest.writeLong(endTime);
		dest.writeInt(startLine);
		dest.writeInt(endLine);

		dest.writeInt(depth);
	}

	/**
	 * Android rebuilds parceled instances through this static CREATOR field, which Parcelable
	 * requires to exist under this exact name.
	 */
	public static final Parcelable.Creator<MethodTrace> CREATOR = new Parcelable.Creator<MethodTrace>() {

		@Override
		public MethodTrace[] newArray(int size) {
			return new MethodTrace[size];
		}

		@Override
		public MethodTrace createFromParcel(Parcel source) {
			return new MethodTrace(source);
		}
	};

	/**
	 * Each read must mirror writeToParcel field for field; swapping two reads of the same type
	 * would silently mix up their values.
	 */
	private MethodTrace(Parcel source) {
		className = source.readString();
		methodName = source.readString();
		sourceFile = source.readString();
		signature = source.readString();

		startTime = source.readLong();
		endTime = source.readLong();
		startLine = source.readInt();
		endLine = source.readInt();

		depth = source.readInt();
	}
}
