/*
 * Pairs a prefix with a namespace string and orders pairs by the two joined together.
 */
package se.privafen.io;

public class Namespace implements Comparable {
	private String _prefix;
	private String _namespace;
	
	public Namespace(String prefix, String namespace) {
		_prefix = prefix;
		_namespace = namespace;
	}
	
	public String getPrefix() {
		return _prefix;
	}
	
	public String getNamespace() {
		return _namespace;
	}
	
	public int compareTo(Object o) {
		// Pairs ("a","bc") and ("ab","c") both join to "abc" and compare as equal.
		return (_prefix + _namespace).compareTo(((Namespace)o).getPrefix() + ((Namespace)o).getNamespace());
	}
}
