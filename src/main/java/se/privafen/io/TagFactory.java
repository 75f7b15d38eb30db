/*
 * Turns a Tag tree into indented UTF-8 XML and parses XML back into Tags. Encoding first walks the
 * whole tree to collect every namespace and declares them all on the root element. It then writes
 * tags recursively with two spaces per depth level. Decoding uses a namespace-aware DOM parser,
 * drops xmlns attributes and non-element nodes, and wraps any failure in a Privafen exception.
 */
package se.privafen.io;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import se.privafen.PrivafenException;

/**
 * Writes and reads a Tag tree as XML, each tag an element with its namespace's prefix.
 */
public final class TagFactory {

	private TagFactory() {}

	public static void encodeToStream(Tag root, OutputStream os) {
		try {
			Writer w = new OutputStreamWriter(os, StandardCharsets.UTF_8);
			w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			// A TreeSet with no comparator needs Namespace to be Comparable; it drops duplicates
			// and gives a stable declaration order.
			TreeSet<Namespace> namespaces = new TreeSet<Namespace>();
			collectNamespaces(root, namespaces);
			write(w, root, namespaces, 0);
			// The OutputStreamWriter buffers, so flushing is needed before returning; the stream
			// itself is left open for the caller.
			w.flush();
		} catch (Exception e) {
			throw new PrivafenException("Failed to encode drawing", e);
		}
	}

	private static void collectNamespaces(Tag tag, TreeSet<Namespace> namespaces) {
		if (tag.getNamespace() != null) {
			namespaces.add(tag.getNamespace());
		}
		for (Tag child : tag.getChildren()) {
			collectNamespaces(child, namespaces);
		}
	}

	private static void write(Writer w, Tag tag, TreeSet<Namespace> namespaces, int depth)
			throws Exception {
		String name = tag.getNamespace() == null ? tag.getName()
				: tag.getNamespace().getPrefix() + ":" + tag.getName();
		for (int i = 0; i < depth; i++) {
			w.write("  ");
		}
		w.write("<" + name);
		// Because every namespace was collected up front, declaring them once on the root covers
		// all descendants.
		if (depth == 0) {
			for (Namespace ns : namespaces) {
				w.write(" xmlns:" + ns.getPrefix() + "=\"" + escape(ns.getNamespace()) + "\"");
			}
		}
		for (Map.Entry<String, String> att : tag.getAttributes().entrySet()) {
			// Attributes with null values are left out entirely.
			if (att.getValue() != null) {
				w.write(" " + att.getKey() + "=\"" + escape(att.getValue()) + "\"");
			}
		}
		// A tag without children is written self-closing, as in <p:Point x="1"/>.
		if (tag.getChildren().isEmpty()) {
			w.write("/>\n");
			return;
		}
		w.write(">\n");
		for (Tag child : tag.getChildren()) {
			write(w, child, namespaces, depth + 1);
		}
		for (int i = 0; i < depth; i++) {
			w.write("  ");
		}
		w.write("</" + name + ">\n");
	}

	private static String escape(String s) {
		// The & replacement runs first so the entities added afterwards are not escaped again;
		// "a<b" becomes "a&lt;b", not "a&amp;lt;b".
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public static Tag decodeStream(InputStream is, String fileName) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Namespace awareness fills getLocalName and getNamespaceURI; without it getLocalName
			// returns null and read falls back to the full tag name.
			factory.setNamespaceAware(true);
			Element root = factory.newDocumentBuilder().parse(is).getDocumentElement();
			return read(root);
		} catch (Exception e) {
			// The file name is put into the message so the failing file can be identified.
			throw new PrivafenExceptionParsePrivafenFile("Failed to parse file '" + fileName + "'", e);
		}
	}

	private static Tag read(Element element) {
		// For "fp:Wall" the local name "Wall" becomes the tag name, and the prefix is kept in the
		// Namespace.
		String name = element.getLocalName() != null ? element.getLocalName() : element.getTagName();
		Namespace ns = element.getNamespaceURI() == null ? null
				: new Namespace(element.getPrefix(), element.getNamespaceURI());
		Tag tag = new Tag(name, ns);
		NamedNodeMap atts = element.getAttributes();
		for (int i = 0; i < atts.getLength(); i++) {
			Attr att = (Attr) atts.item(i);
			// Namespace declarations are skipped because each element carries its own namespace;
			// encodeToStream recreates them from the collected set.
			if (!att.getName().equals("xmlns") && !att.getName().startsWith("xmlns:")) {
				tag.getAttributes().put(att.getName(), att.getValue());
			}
		}
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			// Text, whitespace and comment nodes are skipped; only elements become child tags.
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				tag.addChild(read((Element) n));
			}
		}
		return tag;
	}
}
