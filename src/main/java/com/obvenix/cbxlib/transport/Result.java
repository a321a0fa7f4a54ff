/*
 * Carries a code and a message text. toString gives, for example, "&code=200&msg=ok", with "null"
 * in place of the text when no message is set.
 */
package com.obvenix.cbxlib.transport;

public abstract class Result {
	
	private static final String TAG = "com.obvenix.cbxlib.b.b.j";
	
    public int code;
    public String message;

    public Result() {
    	
    }

    @Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("&code=");
		builder.append(code);
		builder.append("&msg=");
		builder.append(message);
		
		return builder.toString();
	}
}
