package ch.elexis.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the host program's persistence: each object has an id and named text fields, and
 * all objects are kept in memory, in the order made, for the life of the JVM, found by id or by a
 * field's value.
 */
public abstract class PersistentObject {
	private static final Map<String, PersistentObject> store = new LinkedHashMap<>();
	
	private final String id = UUID.randomUUID().toString();
	private final Map<String, String> fields = new LinkedHashMap<>();
	
	protected PersistentObject(){
		store.put(id, this);
	}
	
	public String getId(){
		return id;
	}
	
	public String get(String field){
		return fields.get(field);
	}
	
	public void set(String field, String value){
		if (value == null) {
			fields.remove(field);
		} else {
			fields.put(field, value);
		}
	}
	
	/** The object of this type with this id, or null. */
	public static <T extends PersistentObject> T load(Class<T> type, String id){
		PersistentObject object = id == null ? null : store.get(id);
		return type.isInstance(object) ? type.cast(object) : null;
	}
	
	/** The objects of this type whose field has this value; all of them when field is null. */
	public static <T extends PersistentObject> List<T> query(Class<T> type, String field,
		String value){
		List<T> found = new ArrayList<>();
		for (PersistentObject object : store.values()) {
			if (type.isInstance(object) && (field == null || value.equals(object.get(field)))) {
				found.add(type.cast(object));
			}
		}
		return found;
	}
}
