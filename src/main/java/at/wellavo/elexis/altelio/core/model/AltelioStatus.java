package at.wellavo.elexis.altelio.core.model;

import ch.elexis.data.PersistentObject;

import java.util.Collections;
import java.util.List;

/**
 * One status of an Altelio entry: when, what, the explanation, the messages (one a line) and the
 * answer file it was read from, if any.
 */
public class AltelioStatus extends PersistentObject {
	public static final String FLD_ALTELIO_ID = "AltelioId";
	public static final String FLD_TIME = "Time";
	public static final String FLD_TYPE = "Type";
	public static final String FLD_EXPLANATION = "Explanation";
	public static final String FLD_MESSAGES = "Messages";
	public static final String FLD_FILE = "File";
	
	/**
	 * Stored by name, so renaming a constant changes the stored values, and records already
	 * written under the old name no longer match it.
	 */
	public enum StatusType {
		SENT, PENDING, REJECTED, ACCEPTED
	}
	
	public AltelioStatus(String altelioId, String time, StatusType type, String explanation,
		String message, String file){
		// A null message is joined as the text "null".
		this(altelioId, time, type, explanation, Collections.singletonList(message), file);
	}
	
	/**
	 * Messages are joined one per line, so a message with a line break of its own reads back as
	 * two. An empty list records an empty string.
	 */
	public AltelioStatus(String altelioId, String time, StatusType type, String explanation,
		List<String> messages, String file){
		set(FLD_ALTELIO_ID, altelioId);
		set(FLD_TIME, time);
		set(FLD_TYPE, type.name());
		set(FLD_EXPLANATION, explanation);
		set(FLD_MESSAGES, String.join("\n", messages));
		set(FLD_FILE, file);
	}
	
	/**
	 * One message as it is recorded: the code, a colon and the text, or the text alone when
	 * there is no code.
	 */
	public static String createStatusMessage(String code, String text){
		// The code must not be null. For example, "22" and "Bad" give "22: Bad", while "" and
		// "Bad" give "Bad".
		return code.isEmpty() ? text : code + ": " + text;
	}
}
