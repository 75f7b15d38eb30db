/*
 * Stores board attribute values URL-encoded in UTF-8 and decodes them on read, inheriting all
 * other conversion from the version 2 converter. StorageFile selects it for files whose version
 * attribute is "3.0". For example, "a b&c" is stored as "a+b%26c" and read back as "a b&c".
 */
package se.privafen.io;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import se.privafen.PrivafenException;
import se.privafen.ctrl.Container;

public class BoardTagConverterV3 extends BoardTagConverterV2 {

	public static final String CODING_SCHEME = "UTF-8";
	
	public BoardTagConverterV3(Container container) {
		super(container);
	}

	@Override
	public String getVersion() {
		// StorageFile uses this string as the map key that picks this converter when loading.
		return "3.0";
	}

	@Override
	public String getAttributeString(Tag tag, String attributeName) {
		// Stays null when the tag lacks the attribute, so callers get null rather than an empty
		// string.
		String s = null;
		if (tag.hasAttribute(attributeName)) {
			String value = tag.getAttributes().get(attributeName);
			try {
				s = URLDecoder.decode(value, CODING_SCHEME);
			} catch (UnsupportedEncodingException e) {
				throw new PrivafenException("Failed to decode value " + value, e);
			}
		}
		return s;
	}

	@Override
	public void addAttributeString(Tag tag, String name, String value) {
		try {
			String encodedValue = URLEncoder.encode(value, CODING_SCHEME);
			tag.getAttributes().put(name, encodedValue);
		} catch (UnsupportedEncodingException e) {
			throw new PrivafenException("Failed to encode value " + value, e);
		}
	}

}
