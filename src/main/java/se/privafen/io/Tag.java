/*
 * Holds one node of the tree that the board converters build and read and that TagFactory writes
 * as XML; the name and namespace are fixed at construction, while attributes and children change
 * through the live collections the getters return.
 */
package se.privafen.io;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A node of a drawing file: a name in a namespace, attributes in the order they were added, and
 * children in document order.
 */
public class Tag {
	private final String name;
	private final Namespace namespace;
	/**
	 * LinkedHashMap keeps insertion order, so TagFactory writes attributes in the order they were
	 * added.
	 */
	private final Map<String, String> attributes = new LinkedHashMap<String, String>();
	private final List<Tag> children = new ArrayList<Tag>();

	public Tag(String name, Namespace namespace) {
		this.name = name;
		this.namespace = namespace;
	}

	public String getName() {
		return name;
	}

	public Namespace getNamespace() {
		return namespace;
	}

	/**
	 * Returns the live map; TagFactory.read fills attributes by putting into it directly.
	 */
	public Map<String, String> getAttributes() {
		return attributes;
	}

	public boolean hasAttribute(String key) {
		return attributes.containsKey(key);
	}

	public boolean hasAttributes() {
		return !attributes.isEmpty();
	}

	public Set<String> getAttributeKeys() {
		return attributes.keySet();
	}

	public void addChild(Tag child) {
		children.add(child);
	}

	/**
	 * Returns the live list; converters read children by index, so order matters.
	 */
	public List<Tag> getChildren() {
		return children;
	}
}
