/*
 * Defines the named line styles and their base patterns, where a null pattern stands for a
 * continuous line. Four predefined instances are registered in LINE_TYPES by the static block.
 * getLineType resolves an id through that registry, and getLineTypeNames lists the names in the
 * same order.
 */
package se.privafen.what;

import java.util.ArrayList;
import java.util.List;

import se.privafen.PrivafenException;
import se.privafen.ui.FieldsToStringAbstract;

/**
 * The class holds how lines are represented.
 */
public class LineType extends FieldsToStringAbstract
{
  public static final LineType LINE_TYPE_CONTINUOUS  = new LineType(1, "Continuous", null);
  public static final LineType LINE_TYPE_HIDDEN      = new LineType(2, "Hidden", new float[] {4, 1});
  public static final LineType LINE_TYPE_CENTER      = new LineType(3, "Center", new float[] {6, 1, 1, 1});
  public static final LineType LINE_TYPE_CUTTING_PLANE = new LineType(4, "Cutting Plane", new float[] {6, 1, 1, 1, 1, 1});
  
  /**
   * These ids repeat the ids given to the predefined instances above, so they can be passed to
   * getLineType.
   */
  public static final int ID_CONTINUOUS = 1;
  public static final int ID_HIDDEN     = 2;
  public static final int ID_CENTER     = 3;
  public static final int ID_CUTTING_PLANE = 4;
  
  /**
   * Registration order sets the array order in getLineTypeNames, so names[i] belongs to
   * LINE_TYPES.get(i).
   */
  public static final List<LineType> LINE_TYPES = new ArrayList<LineType>();
  static {
    LINE_TYPES.add(LINE_TYPE_CONTINUOUS);
    LINE_TYPES.add(LINE_TYPE_HIDDEN);
    LINE_TYPES.add(LINE_TYPE_CENTER);
    LINE_TYPES.add(LINE_TYPE_CUTTING_PLANE);
  }
  
  private final int id;
  private final String name;
  /**
   * Null here marks a continuous line, as for LINE_TYPE_CONTINUOUS.
   */
  private float[] patternBase;
  
  public LineType(int id, String name, float[] patternBase)
  {
    this.id = id;
    this.name = name;
    this.patternBase = patternBase;
  }

  public int getId()
  {
    return id;
  }

  public String getName()
  {
    return name;
  }

  public boolean same(LineType lineType) {
    return id == lineType.id && name.equals(lineType.name);
  }
  
  /**
   * Get the base pattern.
   * A null value means continuous line.
   * @return Pattern array
   */
  public float[] getBasePattern() {
    return patternBase;
  }
  
  
  /**
   * Linear search of LINE_TYPES; an id such as 5 matches nothing and throws PrivafenException
   * rather than returning null.
   */
  public static LineType getLineType(int id)
  {
    for (LineType lt : LINE_TYPES) {
      if (id == lt.getId()) {
        return lt;
      }
    }
    throw new PrivafenException("Failed to find line type " + id);
  }
  
  public static String[] getLineTypeNames()
  {
    String[] names = new String[LINE_TYPES.size()];
    for (int i = 0; i < names.length; i++) {
      names[i] = LINE_TYPES.get(i).getName();
    }
    return names;
  }
}
