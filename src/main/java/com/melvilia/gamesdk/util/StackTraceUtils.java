package com.melvilia.gamesdk.util;

public class StackTraceUtils {
	
	public static String buildStackTrace(Throwable t) {
		StringBuffer sb = new StringBuffer();
		try {
			// the given throwable's text, then one line for each frame of its own stack
			StackTraceElement[] stackTrace = t.getStackTrace();
			if(stackTrace == null) {
				return "";
			}
			sb.append(t.toString()).append("\n");
			for (int i = 0; i < stackTrace.length; i++) {
				sb.append("class: ").append(stackTrace[i].getClassName()).append("; method: ").append(stackTrace[i].getMethodName()).append("; number: ").append(stackTrace[i].getLineNumber()).append("\n");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
