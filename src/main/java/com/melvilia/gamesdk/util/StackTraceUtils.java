package com.melvilia.gamesdk.util;

public class StackTraceUtils {
	
	public static String buildStackTrace(Throwable t) {
		StringBuffer sb = new StringBuffer();
		try {
			// the current call stack is recorded, each line followed by the given throwable's text
			StackTraceElement[] stackTrace = (new Throwable()).getStackTrace();
			if(stackTrace == null) {
				return "";
			}
			for (int i = 0; i < stackTrace.length; i++) {
				sb.append("class: ").append(stackTrace[i].getClassName()).append("; method: ").append(stackTrace[i].getMethodName()).append("; number: ").append(stackTrace[i].getLineNumber()).append(t.toString()).append("\n");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
