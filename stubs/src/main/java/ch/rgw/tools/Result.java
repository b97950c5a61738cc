package ch.rgw.tools;

/**
 * Stand-in for the host program's result of an operation: a severity, a code, a text and an
 * object.
 */
public class Result<T> {
	public enum SEVERITY {
		OK, ERROR
	}
	
	private final SEVERITY severity;
	private final T object;
	
	public Result(SEVERITY severity, int code, String text, T object, boolean log){
		this.severity = severity;
		this.object = object;
	}
	
	public boolean isOK(){
		return severity == SEVERITY.OK;
	}
	
	public T get(){
		return object;
	}
}
