/*
 * Renders an object's non-static fields as indented name = value lines through reflection.
 * toStringAll writes the runtime class name, then toStringAllField walks that class and its
 * superclasses. A field whose declared type is FieldsToStringAbstract or a subclass is expanded in
 * place one level deeper instead of being printed with toString.
 */
package se.privafen.ui;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import se.privafen.PrivafenException;

public class FieldsToStringAbstract
{
  public String toStringAll(String prefix)
  {
    try
    {
      StringBuilder sb = new StringBuilder();
      sb.append(prefix).append(getClass().getName()).append("\n");
      toStringAllField(sb, getClass(), this, prefix);
      return sb.toString();
    }
    catch (Exception e)
    {
      // Any reflection failure during the walk is rethrown as this one unchecked exception.
      throw new PrivafenException("Failed toStringAll on object.", e);
    }
  }

  @SuppressWarnings("unchecked")
  private void toStringAllField(StringBuilder sb, Class clazz, Object object, String prefix) throws IllegalAccessException
  {
    if (!clazz.equals(Object.class))
    {
      // Recursing before the loop prints the topmost superclass's fields first; reaching Object
      // ends the walk.
      toStringAllField(sb, clazz.getSuperclass(), object, prefix);
    }

    for (Field field : clazz.getDeclaredFields())
    {
      field.setAccessible(true);
      if (!Modifier.isStatic(field.getModifiers()))
      {
        Class<FieldsToStringAbstract> c = FieldsToStringAbstract.class;
        Class fieldClass = field.getType();
        // Expansion follows the field's declared type, so extra fields of a subclass value are not
        // listed.
        if (c.isAssignableFrom(fieldClass))
        {
          Object fieldObject;
          try
          {
            fieldObject = getObject(field, object);
          }
          catch (Exception e)
          {
            sb.append(prefix).append("  ").append(toString(field.getName())).append(" = ").append("[Field could not be accessed]").append("\n");
            continue;
          }
          // A null value has no fields to expand.
          if (fieldObject == null)
          {
            sb.append(prefix).append("  ").append(field.getName()).append(" = null").append("\n");
            continue;
          }
          sb.append(prefix).append("  ").append(field.getName()).append("\n");
          // Nested lines gain three leading spaces: at prefix "" a field prints as "  a" and its
          // own fields as "     x = 1".
          toStringAllField(sb, fieldClass, fieldObject, "   " + prefix);
        }
        else
          sb.append(prefix).append("  ").append(toString(field.getName())).append(" = ").append(toString(field.get(object))).append("\n");
      }
    }
  }

  /**
   * Reads the field directly and, if that throws, calls a public no-argument method named get plus
   * the field name, such as getfoo for foo.
   */
  private Object getObject(Field field, Object object) throws Exception
  {
    Object o;
    try
    {
      o = field.get(object);
    }
    catch (Exception e)
    {
      String getMethodName = "get" + field.getName();
      o = object.getClass().getMethod(getMethodName, null).invoke(object, null);
    }
    return o;
  }


  private static String toString(Object obj)
  {
    return obj == null ? "null" : obj.toString();
  }
}
