/*
 * Calls tuning methods of dalvik.system.VMRuntime by reflection, so the code compiles and runs
 * where that class does not exist. Both public methods go through call, which does nothing when
 * any step fails.
 */
package com.pridavan.go2.utils;

import java.lang.reflect.Method;

/**
 * 通过反射调用dalvik.system.VMRuntime，没有该类时不做任何事
 */
public class VMRuntimeUtil {

	private static void call(String name, Class<?> type, Object value) {
		try {
			Class<?> c = Class.forName("dalvik.system.VMRuntime");
			// getRuntime is static, so it is invoked with a null receiver; the runtime object it
			// returns then receives the named method.
			Object runtime = c.getMethod("getRuntime").invoke(null);
			// The parameter type must match exactly; for example, passing long.class finds the
			// primitive-long overload, not one taking Long.
			Method m = c.getMethod(name, type);
			// Any failure is swallowed by the Throwable catch: a missing class, a missing method,
			// or an exception thrown inside the method.
			m.invoke(runtime, value);
		} catch (Throwable e) {
			// 当前系统不支持
		}
	}

	/** 堆内存利用率 */
	public static void setTargetHeapUtilization(float value) {
		call("setTargetHeapUtilization", float.class, value);
	}

	/** 最小堆内存 */
	public static void setMinHeapSize(long size) {
		call("setMinimumHeapSize", long.class, size);
	}
}
