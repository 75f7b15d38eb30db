/*
 * Converts board items and layers to and from generic Tag trees, and gives typed access to tag
 * attributes. Subclasses register one TagItemConverter per tag name in idToTagItemConverter and
 * set tagLayerConverter. newInstance and newTag then dispatch on the tag name or on the item's tag
 * id, and item converters call back through newInstanceH and newTagH for nested items. Every
 * attribute read and write goes through getAttributeString and addAttributeString, so all stored
 * values share the same quote escaping. The TagAttributeType classes give each attribute a field
 * type and a field name, and read and write its value as text, boolean, list id, length or angle.
 */
package se.privafen.io;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import se.privafen.ctrl.Container;
import se.privafen.ctrl.ViewAndWindow;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Layer;
import se.privafen.what.LayerHandler;
import se.privafen.what.ValueType;

public abstract class BoardTagConverter {

	/**
	 * BoardTagConverterV1 uses this namespace for the root tag and for every child tag it writes.
	 */
	public static final Namespace NAMESPACE 			= new Namespace("tns", "http://se.privafen");
	
	private Container				container;
	
	/**
	 * Maps a tag name to the converter that builds and writes items of that kind. It is empty here
	 * and filled by subclass constructors.
	 */
	protected Map<String, TagItemConverter>	idToTagItemConverter;
	/**
	 * Set by the subclass constructor and null until then.
	 */
	protected TagLayerConverter tagLayerConverter;
	
    public BoardTagConverter(Container container) {
    	this.container					= container;
    	idToTagItemConverter			= new HashMap<String, TagItemConverter>();
    }

    // Interaction methods
    public Container getContainer() {
    	return container;
    }
    
	/**
	 * Dispatches on the tag's element name. A name with no registered converter gets null from the
	 * map, so the call throws NullPointerException; BoardTagConverterV1.loadBoardWithTag catches
	 * and logs this for each item.
	 */
	public BoardItem newInstance(Tag tag, Board board) {
		return idToTagItemConverter.get(tag.getName()).newInstance(tag, board);
	}

	/**
	 * Dispatches on the item's tag id rather than its class, so each item must report the id its
	 * converter was registered under.
	 */
	public Tag newTag(BoardItem item, Namespace ns) {
		TagItemConverter		conv = idToTagItemConverter.get(item.getTagId());
		return 					conv.newTag(item, ns);
	}

	public TagItemConverter getTagItemConverter(String tagId) {
		return idToTagItemConverter.get(tagId);
	}
	
	// Tag attribute methods
    public void addAttributeInteger(Tag tag, String name, int value) {
    	addAttributeString(tag, name, new Integer(value).toString());
    }

    /**
     * Writes nothing when value equals the default, so a reader must pass the same default to get
     * it back. For example, value 10 with default 10 leaves the attribute absent.
     */
    public void addAttributeInteger(Tag tag, String name, int value, int defaultValue) {
    	if(value != defaultValue) {
        	addAttributeInteger(tag, name, value);
    	}
    }

    /**
     * A missing attribute reaches Integer.parseInt as null and throws NumberFormatException.
     */
    public int getAttributeInteger(Tag tag, String name) {
    	return Integer.parseInt(getAttributeString(tag, name));
    }

    public int getAttributeInteger(Tag tag, String name, int defaultInt) {
    	String				value 	= getAttributeString(tag, name); 
    	return value != null 		? Integer.parseInt(value) : defaultInt;
    }

    public void addAttributeDouble(Tag tag, String name, double value) {
    	addAttributeString(tag, name, new Double(value).toString());
    }

    /**
     * Will throw NFE if format is not right.
     * @param tag
     * @param name
     * @return
     */
    public double getAttributeDouble(Tag tag, String name) {
    	// A missing attribute passes null to Double.parseDouble, which throws
    	// NullPointerException.
    	return Double.parseDouble(getAttributeString(tag, name));
    }

    public double getAttributeDouble(Tag tag, String name, double defaultValue) {
    	// Only absence selects the default; a present but malformed value still throws.
    	return tag.hasAttribute(name) ? getAttributeDouble(tag, name) : defaultValue;
    }

    public void addAttributeBoolean(Tag tag, String name, boolean value) {
    	addAttributeString(tag, name, new Boolean(value).toString());
    }

    public boolean getAttributeBoolean(Tag tag, String name) {
    	// Boolean.parseBoolean reads a missing attribute (null) as false, and also any text other
    	// than "true" in any letter case.
    	return Boolean.parseBoolean(getAttributeString(tag, name));
    }

    public boolean getAttributeBoolean(Tag tag, String name, boolean defaultValue) {
    	return tag.hasAttribute(name) ? getAttributeBoolean(tag, name) : defaultValue;
    }

    /**
     * Reverses the escaping done in addAttributeString by turning each {inch} back into a double
     * quote. For example, a stored 12{inch} reads back as 12".
     */
    public String getAttributeString(Tag tag, String attributeName) {
    	String				s;
    	if(tag.hasAttribute(attributeName)) {
        	String				value = tag.getAttributes().get(attributeName);
        	s = replace(value, "{inch}", "\"");
    	} else {
    		s = null;
    	}
    	return s;
    }

    public void addAttributeString(Tag tag, String name, String value) {
    	// Double quotes are stored as the marker {inch}. A literal {inch} already in the value is
    	// not told apart from an escaped quote and reads back as a double quote.
    	String s = replace(value, "\"" , "{inch}");
    	tag.getAttributes().put(name, s);
    }

    /**
     * Return String value of attribute. If that attribute is not set for the
     * tag, return the given default value. Note: If attribute is set to an empty string
     * and default value is non null, method will return the the empty string and not
     * the provided default value.
     * @param tag
     * @param attributeName
     * @param defaultValue
     * @return
     */
    public String getAttributeString(Tag tag, String attributeName, String defaultValue) {
    	String				value = getAttributeString(tag, attributeName);
        return value != null 		? value : defaultValue;
    }
    
    /**
     * Returns null for null input. After each substitution the search resumes just past the
     * inserted text, so inserted text that contains the search string is not replaced again. For
     * example, replacing " with {inch} in a"b" gives a{inch}b{inch}.
     */
    private String replace(String value, String replace, String with) {
    	String				s;
		if(value == null) {
			s = null;
		} else {
			int p 					= value.indexOf(replace);
			while(p >= 0) {
				value				= value.substring(0, p) + with + value.substring(p + replace.length());
				p 					= value.indexOf(replace, p + with.length());
			}
			s = value;
		}
		return s;
    }

	// Conversion to/from tag methods
	abstract public String getVersion();

	/**
	 * Builds a root tag that holds the board's layers and items.
	 */
	abstract public Tag convertBoardToTag(Board board);

	/**
	 * Replaces the board's content with the content of docTag. As BoardTagConverterV1 shows, vaw
	 * may be null when loading without a view.
	 */
	abstract public void loadBoardWithTag(Board board, ViewAndWindow vaw, Tag docTag);
	
	/**
	 * Finds the layer, among the board's layers, that an item tag refers to.
	 */
	abstract public Layer getLayer(Tag tag, LayerHandler layers);
	
	// Helper classes to convert from tag to object
	public abstract static class TagItemConverter {
		protected BoardTagConverter 		converter;
		protected Map<String, TagAttributeType>				attributeTypes;
		
		public TagItemConverter(BoardTagConverter converter) {
			this.converter					= converter;
			this.attributeTypes 			= new HashMap<String, TagAttributeType>();
			// The layer choices are rebuilt from the container's current board on every getIds
			// call. They therefore follow layers added or removed after this converter was built.
			this.attributeTypes.put("layer", 				new TagAttributeTypeList(converter, "layer", "Layer") {
				@Override
				public List<String> getIds() {
					List<String>	layerNames = new ArrayList<String>();
					for(Layer layer : TagItemConverter.this.converter.getContainer().getInteractionDraw().getBoard().getLayerHandler().getLayers()) {
						layerNames.add(layer.getName());
					}
					return layerNames;
				}});
		}
		
		public void addAttributeType(TagAttributeType aType) {
			attributeTypes.put(aType.getAttributeName(), aType);
		}
		
		public BoardTagConverter getBoardTagConverter() {
			return converter;
		}
		
		/**
		 * A name with no registered type falls back to a new text type on each call. That fallback
		 * is not stored in the map.
		 */
		public TagAttributeType getAttributeType(String attributeName) {
			TagAttributeType	tat = attributeTypes.get(attributeName);
			if(tat == null) {
				tat = new TagAttributeTypeText(converter, attributeName);
			}
			return tat;
		}

		public abstract BoardItem newInstance(Tag tag, Board board);

		public abstract Tag newTag(BoardItem item, Namespace ns);
		
		/**
		 * Child tags are sent back through the owning converter's name dispatch, so a child can be
		 * any registered kind.
		 */
		public BoardItem newInstanceH(Tag tag, Board board) {
			return converter.newInstance(tag, board);
		}
		
		public Tag newTagH(BoardItem item, Namespace ns) {
			return converter.newTag(item, ns);
		}

		/**
		 * Return attribute keys from both the tag and the attribute types set
		 * in this converter.
		 * @param tag
		 * @return
		 */
		public SortedSet<String> getAttributeKeys(Tag tag) {
			// The TreeSet merges names found both on the tag and among the declared types, and
			// keeps them sorted. Declared attributes therefore appear even when the tag lacks
			// them.
			SortedSet<String> 	atts = new TreeSet<String>();
			if(tag.hasAttributes()) {
				atts.addAll(tag.getAttributeKeys());
			}
			atts.addAll(attributeTypes.keySet());
			return atts;
		}
	}
	
	/**
	 * Builds Layer objects from layer tags and layer tags from Layer objects. The subclass stores
	 * one instance in tagLayerConverter.
	 */
	public abstract static class TagLayerConverter {
		public abstract Layer newInstance(Tag tag);

		public abstract Tag newTag(Layer layer, Namespace ns);
	}
	
	public abstract static class TagAttributeType {
		/**
		 * Codes returned by getFieldType that tell callers which kind of value an attribute holds.
		 */
		public static final int FIELD_TYPE_TEXT 	= 0;
		public static final int FIELD_TYPE_BOOLEAN 	= 1;
		public static final int FIELD_TYPE_LIST 	= 2;
		public static final int FIELD_TYPE_LENGTH 	= 3;
		public static final int FIELD_TYPE_ANGLE 	= 4;

		private BoardTagConverter						converter;
		private String					attributeName;
		private String					fieldName;
		
		/**
		 * attributeName is the key used on the tag; fieldName is kept as a separate name for the
		 * field.
		 */
		public TagAttributeType(BoardTagConverter converter, String attributeName, String fieldName) {
			this.converter 				= converter;
			this.fieldName 				= fieldName;
			this.attributeName			= attributeName;
		}
		
		/**
		 * Uses the attribute name as the field name too.
		 */
		public TagAttributeType(BoardTagConverter converter, String attributeName) {
			this(converter, attributeName, attributeName);
		}
		
		public Container getContainer() {
			return getConverter().getContainer();
		}
		
		public BoardTagConverter getConverter() {
			return converter;
		}
		
		public String getAttributeName() {
			return attributeName;
		}
		
		public String getFieldName() {
			return fieldName;
		}
		
		public abstract int getFieldType();
		
	}
	
	/**
	 * Plain string attribute. getAttributeType falls back to this type for names that were not
	 * declared.
	 */
	public static class TagAttributeTypeText extends TagAttributeType {
		public TagAttributeTypeText(BoardTagConverter converter, String attributeName) {
			super(converter, attributeName);
		}
		
		public TagAttributeTypeText(BoardTagConverter converter, String attributeName, String fieldName) {
			super(converter, attributeName, fieldName);
		}
		
		@Override
		public int getFieldType() {
			return TagAttributeType.FIELD_TYPE_TEXT;
		}
		
		public void setTextValue(Tag t, String value) {
			this.getConverter().addAttributeString(t, getAttributeName(), value);
		}
		
		public String getTextValue(Tag t) {
			return this.getConverter().getAttributeString(t, getAttributeName());
		}
	}
	
	public static class TagAttributeTypeBoolean extends TagAttributeType {
		public TagAttributeTypeBoolean(BoardTagConverter converter, String attributeName, String fieldName) {
			super(converter, attributeName, fieldName);
		}
		
		@Override
		public int getFieldType() {
			return TagAttributeType.FIELD_TYPE_BOOLEAN;
		}
		
		public void setBooleanValue(Tag t, boolean value) {
			this.getConverter().addAttributeBoolean(t, getAttributeName(), value);
		}
		
		public boolean getBooleanValue(Tag t) {
			// A missing attribute reads as false.
			return this.getConverter().getAttributeBoolean(t, getAttributeName());
		}
	}
	
	/**
	 * Length stored on the tag as a plain double and shown in the length unit set in the
	 * container's interaction settings. getTextValue reads the stored number as meters.
	 */
	public static class TagAttributeTypeLength extends TagAttributeTypeText {
		public TagAttributeTypeLength(BoardTagConverter converter, String attributeName, String fieldName) {
			super(converter, attributeName, fieldName);
		}
		
		@Override
		public int getFieldType() {
			return TagAttributeType.FIELD_TYPE_LENGTH;
		}
		
		@Override
		public void setTextValue(Tag t, String value) {
			// The text is parsed in the current length unit, and the converted double is written
			// with Double.toString, so the tag never holds unit text.
			double				attTagValue = getContainer().getInteractionSettings().getLengthType().convertFromValueTypeText(value);
			this.getConverter().addAttributeString(t, getAttributeName(), Double.toString(attTagValue));
		}
		
		@Override
		public String getTextValue(Tag t) {
			String				attTagValue = this.getConverter().getAttributeString(t, getAttributeName());
			// A missing attribute gives null instead of a converted value; a malformed stored
			// number throws NumberFormatException.
			return attTagValue == null 		? 
					null 						: 
					getContainer().getInteractionSettings().getLengthType().convertFromMeterToType(
					Double.parseDouble(attTagValue));
		}
		
	}
	
	/**
	 * Angle version of the length type: the value is stored as a double that getTextValue reads as
	 * radians and converts to the configured degree type.
	 */
	public static class TagAttributeTypeDegree extends TagAttributeTypeText {
		public TagAttributeTypeDegree(BoardTagConverter converter, String attributeName, String fieldName) {
			super(converter, attributeName, fieldName);
		}
		
		@Override
		public int getFieldType() {
			return TagAttributeType.FIELD_TYPE_ANGLE;
		}
		
		@Override
		public void setTextValue(Tag t, String value) {
			// The degree type is the one set at write time. Changing that setting later changes
			// how the stored number is shown, not the number itself.
			ValueType			valueType = getContainer().getInteractionSettings().getDegreeType();
			double				attTagValue = valueType.convertFromValueTypeText(value);
			this.getConverter().addAttributeString(t, getAttributeName(), Double.toString(attTagValue));
		}
		
		@Override
		public String getTextValue(Tag t) {
			String				attTagValue = this.getConverter().getAttributeString(t, getAttributeName());
			return attTagValue == null 		? 
					null 						: 
					getContainer().getInteractionSettings().getDegreeType().convertFromRadianToType(
					Double.parseDouble(attTagValue));
		}
		
	}

	/**
	 * Attribute whose value is one id from the list given by getIds. getId returns defaultId,
	 * which may be null, when the tag lacks the attribute.
	 */
	public static abstract class TagAttributeTypeList extends TagAttributeType {
		private String defaultId;
		
		public TagAttributeTypeList(BoardTagConverter converter, String attributeName, String fieldName, String defaultId) {
			super(converter, attributeName, fieldName);
			this.defaultId = defaultId;
		}
		
		public TagAttributeTypeList(BoardTagConverter converter, String attributeName, String fieldName) {
			this(converter, attributeName, fieldName, null);
		}

		@Override
		public int getFieldType() {
			return TagAttributeType.FIELD_TYPE_LIST;
		}
		
		/**
		 * Return id of list item associated with the attribute, taken from the value of the attribute.
		 * If the attribute is not set, provided default id will be returned.
		 * @param t				Tag
		 * @return
		 */
		public String getId(Tag t) {
			return this.getConverter().getAttributeString(t, getAttributeName(), defaultId);
		}

		/**
		 * Return the values of the list items. Default implementation just
		 * returns the list of ids.
		 * @return
		 */
		public List<String> getValues() {
			return getIds();
		}
		
		public abstract List<String> getIds();

		/**
		 * Stores the id as given; nothing here checks that it is one of getIds.
		 */
		public void setId(Tag t, String value) {
			this.getConverter().addAttributeString(t, getAttributeName(), value);
		}
	}


}
